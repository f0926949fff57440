// Stand-in for the ShareSDK platform API: the e-mail platform (name "Email").
// Written from the app's callers only; it behaves like every platform, see Platform.
package cn.sharesdk.system.email;

import cn.sharesdk.framework.Platform;

public class Email extends Platform {

	public static final String NAME = "Email";

	public Email() {
		super(NAME);
	}
}
