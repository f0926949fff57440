// Stand-in for the ShareSDK platform API: the QZone platform (name "QZone").
// Written from the app's callers only; it behaves like every platform, see Platform.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone() {
		super(NAME);
	}
}
