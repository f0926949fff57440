package com.lorsatro.mall.imge.api;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the application context and the one Volley queue every request goes through.
 * The Application calls init before any request is made.
 */
public class ApiClient {

	private static ApiClient sInstance;

	private final Context context;
	private final RequestQueue requestQueue;

	private ApiClient(Context context) {
		this.context = context.getApplicationContext();
		this.requestQueue = Volley.newRequestQueue(this.context);
	}

	public static synchronized void init(Context context) {
		if (sInstance == null) {
			sInstance = new ApiClient(context);
		}
	}

	public static ApiClient getInstance() {
		return sInstance;
	}

	public Context getContext() {
		return context;
	}

	RequestQueue getRequestQueue() {
		return requestQueue;
	}

	/**
	 * Cancels the queued requests that carry this tag.
	 */
	public void cancelAll(String tag) {
		requestQueue.cancelAll(tag);
	}
}
