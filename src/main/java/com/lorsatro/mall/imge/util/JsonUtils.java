package com.lorsatro.mall.imge.util;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * JSON 转换
 */
public class JsonUtils {

	private final Gson gson = new Gson();

	public JsonUtils() {
	}

	/**
	 * The map a share platform answers with (nested maps and lists included) as JSON text, to be
	 * read back with org.json.
	 */
	public String fromHashMap(HashMap<String, Object> map) {
		return gson.toJson(map);
	}
}
