// Stand-in for the Getui push SDK: push registration, tags and receipts.
// Written from the app's callers only. Push is not rebuilt: the calls are accepted, nothing
// is sent or stored, and nothing is ever delivered to the app's receiver.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	/** The code setTag answers with: the push service can't be reached. */
	private static final int SET_TAG_FAILED = -1;

	private static final PushManager INSTANCE = new PushManager();

	private PushManager() {
	}

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
	}

	public int setTag(Context context, Tag[] tags) {
		return SET_TAG_FAILED;
	}

	/** false: the receipt is not sent. */
	public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		return false;
	}
}
