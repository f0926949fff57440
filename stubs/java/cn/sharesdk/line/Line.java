// Stand-in for the ShareSDK platform API: the Line platform (name "Line").
// Written from the app's callers only; it behaves like every platform, see Platform.
package cn.sharesdk.line;

import cn.sharesdk.framework.Platform;

public class Line extends Platform {

	public static final String NAME = "Line";

	public Line() {
		super(NAME);
	}
}
