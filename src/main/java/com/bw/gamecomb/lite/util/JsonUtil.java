/*
 * Converts objects to JSON and back with one shared Gson. fromJson returns Object, so callers cast
 * it to the type they asked for.
 */
package com.bw.gamecomb.lite.util;

import com.google.gson.Gson;

public final class JsonUtil {
	private static final Gson gson = new Gson();

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}

	public static Object fromJson(String json, Class<?> type) {
		return gson.fromJson(json, type);
	}
}
