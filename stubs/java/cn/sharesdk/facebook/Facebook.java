// Stand-in for the ShareSDK platform API: the Facebook platform (name "Facebook").
// Written from the app's callers only; it behaves like every platform, see Platform.
package cn.sharesdk.facebook;

import cn.sharesdk.framework.Platform;

public class Facebook extends Platform {

	public static final String NAME = "Facebook";

	public Facebook() {
		super(NAME);
	}
}
