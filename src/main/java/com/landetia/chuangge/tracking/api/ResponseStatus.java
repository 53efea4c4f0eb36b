/*
 * Reads the integer status field of a response, giving 0 when it is absent.
 */
package com.landetia.chuangge.tracking.api;

import org.json.JSONObject;

/**
 * 解析Http响应内容中的状态码
 */
public class ResponseStatus {

	/**
	 * 从一个HttpResponse的内容中解析出状态码
	 */
	public static int parseStatus(JSONObject obj) {
		return JsonUtil.getInt(obj, "status");
	}

}
