// Stand-in for the ShareSDK platform API: the QQ platform (name "QQ").
// Written from the app's callers only; it behaves like every platform, see Platform.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ() {
		super(NAME);
	}
}
