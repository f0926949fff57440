// Stand-in for the ShareSDK platform API: the WeChat friends platform (name "Wechat").
// Written from the app's callers only; it behaves like every platform, see Platform.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat() {
		super(NAME);
	}
}
