// Stand-in for the ShareSDK platform API: UIHandler, which hands a message to a
// Handler.Callback on the main thread. Written from the app's callers only.
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

	private UIHandler() {
	}

	/** Queues callback.handleMessage(msg) on the main thread; true once queued. */
	public static boolean sendMessage(final Message msg, final Handler.Callback callback) {
		if (msg == null || callback == null) {
			return false;
		}
		return new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.handleMessage(msg);
			}
		});
	}
}
