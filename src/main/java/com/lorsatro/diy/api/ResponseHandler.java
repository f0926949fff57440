/*
 * Delivers the outcome of a request to overridable callbacks on the thread that built the handler.
 * Each send method posts a Message whose arg1 is a STATUS_ code. handleMessage parses STATUS_OK
 * bodies with JsonHandler and then calls onSucceed; other codes go to onStart, onFinish or
 * onFailed. Subclasses override the callbacks, and by default onFailed shows a toast.
 */
package com.lorsatro.diy.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.WgcApp;

import org.json.JSONObject;

public class ResponseHandler {

	public static final int STATUS_OK = 0;
	public static final int STATUS_SERVER_ERROR = 1;
	public static final int STATUS_NETWORK_ERROR = 2;
	public static final int STATUS_AUTH_FAILED = 3;
	public static final int STATUS_START = 4;
	public static final int STATUS_FINISH = 5;

	private Handler mHandler;

	public ResponseHandler() {
		// mHandler is created only when the constructing thread has a Looper. Every send method
		// uses it, so this must be built on such a thread, for example the main thread.
		if (Looper.myLooper() != null) {
			// 线程中是否含有Looper
			mHandler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					if (msg.arg1 == STATUS_OK) {
						String response = (String) msg.obj;
						JSONObject content = JsonHandler.parse(response);
						// A result code of zero or more counts as success; a negative code is
						// reported as STATUS_AUTH_FAILED.
						if (JsonHandler.getResult(content) >= 0) {
							onSucceed(content);
						} else {
							onFailed(STATUS_AUTH_FAILED);
						}
					} else if (msg.arg1 == STATUS_START) {
						onStart();
					} else if (msg.arg1 == STATUS_FINISH) {
						onFinish();
					} else {
						// Any other arg1, such as STATUS_SERVER_ERROR or STATUS_NETWORK_ERROR,
						// reaches onFailed unchanged.
						onFailed(msg.arg1);
					}
					return true;
				}
			});
		}
	}

	void sendResponseMessage(int status) {
		sendResponseMessage(status, null);
	}

	void sendResponseMessage(int status, String response) {
		Message msg = mHandler.obtainMessage();
		msg.arg1 = status;
		msg.obj = response;
		mHandler.sendMessage(msg);
	}

	void sendStartMessage() {
		Message msg = mHandler.obtainMessage();
		msg.arg1 = STATUS_START;
		mHandler.sendMessage(msg);
	}

	void sendFinishMessage() {
		Message msg = mHandler.obtainMessage();
		msg.arg1 = STATUS_FINISH;
		mHandler.sendMessage(msg);
	}

	public void onSucceed(JSONObject response) {

	}

	public void onFailed(int status) {
		int msg;

		if (status == STATUS_AUTH_FAILED) {
			msg = R.string.common_auth_error;
		} else if (status == STATUS_SERVER_ERROR) {
			msg = R.string.common_server_error;
		} else if (status == STATUS_NETWORK_ERROR) {
			msg = R.string.common_network_error;
		} else {
			// Codes with no match of their own fall to the generic message. The toast uses the
			// application instance, so it does not depend on an open activity.
			msg = R.string.common_unknown_error;
		}
		Toast.makeText(WgcApp.getInstance(), msg, Toast.LENGTH_SHORT).show();

	}

	public void onStart() {

	}

	public void onFinish() {

	}

}
