// Stand-in for the Umeng analytics SDK: the class the Application calls as b.a(false),
// taken to switch the SDK's debug logging. Written from the app's caller only; does nothing.
package com.umeng.analytics;

public class b {

	private b() {
	}

	public static void a(boolean enabled) {
	}
}
