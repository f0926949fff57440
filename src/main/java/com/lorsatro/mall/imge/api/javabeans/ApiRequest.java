package com.lorsatro.mall.imge.api.javabeans;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.api.ApiClient;

/**
 * A call to the server. toUrl() gives the host (the app's api_host setting unless one is set),
 * then the method name ("m=...&a=...&"), then each field of the request that is not null as
 * name=value&, URL-encoded. Subclasses only declare the fields they send.
 */
public class ApiRequest extends ApiPacket {

	private transient String methodName;
	private transient String hostUrl;
	private String access_token;

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	/**
	 * A null host means the default one.
	 */
	public void setHostUrl(String hostUrl) {
		this.hostUrl = hostUrl;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String toUrl() {
		String host = hostUrl != null ? hostUrl : ApiClient.getInstance().getContext().getString(R.string.api_host);
		StringBuilder url = new StringBuilder(host);
		if (methodName != null) {
			url.append(methodName);
		}
		for (Class<?> c = getClass(); c != ApiPacket.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
					continue;
				}
				field.setAccessible(true);
				Object value;
				try {
					value = field.get(this);
				} catch (IllegalAccessException e) {
					continue;
				}
				if (value != null) {
					url.append(field.getName()).append('=').append(encode(String.valueOf(value))).append('&');
				}
			}
		}
		return url.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
