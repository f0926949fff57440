// Stand-in for the ShareSDK platform API: the WhatsApp platform (name "WhatsApp").
// Written from the app's callers only; it behaves like every platform, see Platform.
package cn.sharesdk.whatsapp;

import cn.sharesdk.framework.Platform;

public class WhatsApp extends Platform {

	public static final String NAME = "WhatsApp";

	public WhatsApp() {
		super(NAME);
	}
}
