// Stand-in for the Umeng analytics SDK: its settings (the install channel).
// Written from the app's callers only. Does nothing observable.
package com.umeng.analytics;

public class AnalyticsConfig {

	private AnalyticsConfig() {
	}

	public static void setChannel(String channel) {
	}
}
