// Stand-in for the ShareSDK platform API: the WeChat moments platform (name "WechatMoments").
// Written from the app's callers only; it behaves like every platform, see Platform.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments() {
		super(NAME);
	}
}
