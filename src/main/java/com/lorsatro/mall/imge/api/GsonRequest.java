/*
 * Volley request that parses the response body as JSON into the class given at construction and
 * hands the object to one success listener. Each request sends a fixed header set in which only
 * model and brand come from the device, both URL-encoded as UTF-8.
 */
package com.lorsatro.mall.imge.api;

import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 自定义Gson Request泛型类,方便于单参数请求
 */
public class GsonRequest<T> extends Request<T> {

	private final Gson mGson;
	private final Class<T> mClass;
	private final Response.Listener<T> mListener;

	public GsonRequest(int method, String url, Class<T> clazz,
			Response.Listener<T> listener,Response.ErrorListener errorlistener) {
		super(method, url, errorlistener);
		this.mClass = clazz;
		this.mListener = listener;
		mGson = new Gson();
	}

	@Override
    public Map<String, String> getHeaders() throws AuthFailureError {
		 Map<String, String> headers = new HashMap<String, String>();
		headers.put("imei", "fsfsf");
		headers.put("soft_v_code", "1");
		// If encoding fails, the header is left out and the request still goes out.
		try {
			headers.put("model",
					URLEncoder.encode(Build.MODEL + "", "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		headers.put("resolution", "df");
		headers.put("release", "sdf");
		headers.put("network_type", "dsf");
		headers.put("operator_name", "sdfsf");
		try {
			headers.put("brand", URLEncoder.encode(Build.BRAND + "", "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		headers.put("channel", "sdf");
		headers.put("source", "wgc_android");
		headers.put("Content-Type", "text/xml;charset=UTF-8");

		return headers;
	}
	 

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> result;
		try {
			// The body bytes are decoded with the charset named in the response headers, falling
			// back to Volley's default when none is given.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// The cache entry is built from the response's cache headers; an unknown charset or
			// malformed JSON becomes a ParseError for the error listener instead.
			result = Response.success(mGson.fromJson(json, mClass),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}
}
