// Stand-in for the SMS verification SDK: sending verification codes by SMS.
// Written from the app's callers only. The service is not rebuilt: getVerificationCode
// answers every registered handler with event 2 (get code), result 0 (failure) and an
// IOException as data (VerifyPhoneActivity casts data to Throwable), on the main thread.
// The handler list belongs to one application context and starts over when another one
// shows up (a fresh process or test).
package cn.smssdk;

import java.io.IOException;
import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SMSSDK {

	private static final int EVENT_GET_VERIFICATION_CODE = 2;
	private static final int RESULT_ERROR = 0;

	private static final ArrayList<EventHandler> handlers = new ArrayList<EventHandler>();
	private static Context appContext;

	private SMSSDK() {
	}

	public static synchronized void initSDK(Context context, String appKey, String appSecret) {
		Context app = context == null ? null : context.getApplicationContext();
		if (app == null) {
			app = context;
		}
		if (app != appContext) {
			appContext = app;
			handlers.clear();
		}
	}

	public static synchronized void registerEventHandler(EventHandler handler) {
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public static synchronized void unregisterAllEventHandler() {
		handlers.clear();
	}

	public static void getVerificationCode(String country, String phone) {
		final ArrayList<EventHandler> targets;
		synchronized (SMSSDK.class) {
			targets = new ArrayList<EventHandler>(handlers);
		}
		final IOException error = new IOException("SMS verification service can't be reached");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (EventHandler h : targets) {
					h.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, error);
				}
			}
		});
	}
}
