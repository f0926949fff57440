package com.lorsatro.mall.imge.api;

import java.lang.reflect.Type;

import com.google.gson.Gson;

/**
 * Turns the server's JSON into the response type of a request.
 */
public class SerializerUtils {

	private static final Gson GSON = new Gson();

	public static <T> T fromJson(String json, Type type) {
		return GSON.fromJson(json, type);
	}
}
