// Stand-in for the ShareSDK platform API: the Sina Weibo platform (name "SinaWeibo").
// Written from the app's callers only; it behaves like every platform, see Platform.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
		super(NAME);
	}
}
