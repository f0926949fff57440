// Stand-in for the ShareSDK platform API: the Tencent Weibo platform (name "TencentWeibo").
// Written from the app's callers only; it behaves like every platform, see Platform.
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {

	public static final String NAME = "TencentWeibo";

	public TencentWeibo() {
		super(NAME);
	}
}
