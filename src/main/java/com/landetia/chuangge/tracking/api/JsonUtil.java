/*
 * Reads single fields from a JSONObject and turns any failure, such as a missing key, a wrong type
 * or a null object, into a default: null for strings and objects, 0 for ints.
 */
package com.landetia.chuangge.tracking.api;

import org.json.JSONObject;

public class JsonUtil {

	/**
	 * 从json中获取一个字符串
	 */
	public static String getString(JSONObject obj, String key) {
		try {
			return obj.getString(key);
		} catch (Exception e) {
			return null;
		}
	}

	public static int getInt(JSONObject obj, String key) {
		try {
			return obj.getInt(key);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 从json中获取一个JSONObject对象
	 */
	public static JSONObject getJsonObject(JSONObject obj, String key) {
		try {
			return (JSONObject) obj.get(key);
		} catch (Exception e) {
			return null;
		}
	}

}
