package com.lorsatro.mall.imge.api;

import com.android.volley.RequestQueue;

/**
 * The request queue shared by WgcApiManager and the screens that cancel their requests by tag.
 */
public class RequestManager {

	public static RequestQueue getRequestQueue() {
		return ApiClient.getInstance().getRequestQueue();
	}
}
