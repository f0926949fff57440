// Stand-in for the ShareSDK platform API: the Instagram platform (name "Instagram").
// Written from the app's callers only; it behaves like every platform, see Platform.
package cn.sharesdk.instagram;

import cn.sharesdk.framework.Platform;

public class Instagram extends Platform {

	public static final String NAME = "Instagram";

	public Instagram() {
		super(NAME);
	}
}
