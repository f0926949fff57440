// Stand-in for the Baidu statistics SDK: page and event statistics.
// Written from the app's callers only. Records nothing and sends nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	private StatService() {
	}

	public static void setOn(Context context, int flags) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onEvent(Context context, String eventId, String label, int count) {
	}
}
