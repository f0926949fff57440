/*
 * Part of the stand-in server (see StubServer): one request, with its query and form parameters,
 * its headers and the user it comes from.
 */
package com.lorsatro.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

public class Call {

	/** Thrown where a route needs a login the request does not carry. */
	public static class NotLoggedIn extends Exception {
	}

	private final StubServer server;
	private final HttpExchange exchange;
	private final Map<String, String> params = new HashMap<String, String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	Call(StubServer server, HttpExchange exchange) throws IOException {
		this.server = server;
		this.exchange = exchange;
		parse(exchange.getRequestURI().getRawQuery());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readAll(exchange.getRequestBody());
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body, "UTF-8"));
		} else if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
		}
	}

	/** Multipart parts: text parts join the parameters, file parts (with a filename) the files. */
	private void parseMultipart(byte[] body, String boundary) throws UnsupportedEncodingException {
		byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headersFrom = start + delimiter.length + 2;
			int headersTo = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), headersFrom);
			int next = indexOf(body, delimiter, headersFrom);
			if (headersTo < 0 || next < 0) {
				return;
			}
			String headers = new String(body, headersFrom, headersTo - headersFrom, "UTF-8");
			byte[] content = new byte[Math.max(0, next - 2 - (headersTo + 4))];
			System.arraycopy(body, headersTo + 4, content, 0, content.length);
			String name = attribute(headers, "name");
			if (name != null) {
				if (attribute(headers, "filename") != null) {
					files.put(name, content);
				} else {
					params.put(name, new String(content, "UTF-8"));
				}
			}
			start = next;
		}
	}

	private static String attribute(String headers, String key) {
		int at = headers.indexOf("; " + key + "=\"");
		if (at < 0) {
			return null;
		}
		int from = at + key.length() + 4;
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private void parse(String query) throws UnsupportedEncodingException {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			params.put(key, value);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public StubServer server() {
		return server;
	}

	public Store store() {
		return server.store();
	}

	/** A parameter, or null when absent. */
	public String param(String name) {
		return params.get(name);
	}

	/** A parameter where 0 or empty means "not given", as the app sends unset numbers. */
	public String given(String name) {
		String value = params.get(name);
		return value == null || value.isEmpty() || value.equals("0") ? null : value;
	}

	/** The bytes of an uploaded file part, or null when absent. */
	public byte[] file(String name) {
		return files.get(name);
	}

	/** The rows from the offset parameter on, at most limit of them (all when limit is not given). */
	public <T> List<T> page(List<T> rows) {
		int offset = given("offset") == null ? 0 : Integer.parseInt(given("offset"));
		int limit = given("limit") == null ? rows.size() : Integer.parseInt(given("limit"));
		return new ArrayList<T>(rows.subList(Math.min(offset, rows.size()), Math.min(offset + limit, rows.size())));
	}

	public String header(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}

	/** The user of access_token if given, else of the userid header; null if none. */
	public Map<String, Object> user() {
		String token = param("access_token");
		if (token != null && !token.isEmpty()) {
			return store().userByToken(token);
		}
		String id = header("userid");
		return id == null || id.isEmpty() ? null : store().find("users", "user_id", id);
	}

	public Map<String, Object> requireUser() throws NotLoggedIn {
		Map<String, Object> user = user();
		if (user == null) {
			throw new NotLoggedIn();
		}
		return user;
	}
}
