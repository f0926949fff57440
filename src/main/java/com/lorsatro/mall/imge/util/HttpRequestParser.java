package com.lorsatro.mall.imge.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 解析链接中的参数, e.g. the wgc:// links that open a screen:
 * "wgc://searchresult?keyword=%E6%89%8B%E6%9C%BA" gives keyword "手机".
 */
public class HttpRequestParser {

	private final Map<String, String> parameters = new HashMap<String, String>();

	/**
	 * Reads the query of url (after the first '?', up to a '#'), decoding names and values in
	 * charset. Never throws: a null url, or one without a query, gives no parameters.
	 */
	public static Request parse(String url, String charset) {
		Request request = new Request();
		if (url == null) {
			return request;
		}
		int start = url.indexOf('?');
		if (start < 0) {
			return request;
		}
		Map<String, String> parameters = ((HttpRequestParser) request).parameters;
		String query = url.substring(start + 1);
		int hash = query.indexOf('#');
		if (hash >= 0) {
			query = query.substring(0, hash);
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq), charset);
			String value = eq < 0 ? "" : decode(pair.substring(eq + 1), charset);
			// The first value of a repeated name is the one kept.
			if (!parameters.containsKey(name)) {
				parameters.put(name, value);
			}
		}
		return request;
	}

	/**
	 * A badly encoded part is kept as it was written.
	 */
	private static String decode(String s, String charset) {
		try {
			return URLDecoder.decode(s, charset);
		} catch (UnsupportedEncodingException e) {
			return s;
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/**
	 * The decoded value of the first parameter called name; null when there is none.
	 */
	public String getParameter(String name) {
		return parameters.get(name);
	}

	/**
	 * What parse returns; the screens hold it under either name.
	 */
	public static class Request extends HttpRequestParser {
	}
}
