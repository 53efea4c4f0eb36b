/*
 * Carries an API failure as a message plus an integer code: -1 and -2 are the shared network and
 * parse failures, other codes come from the server status, and getDetail falls back to the
 * message.
 */
package com.landetia.chuangge.tracking.api;

public class ApiException extends Exception {

	public static final ApiException NETWORK_ERROR = new ApiException("网络不可达", -1);

	public static final ApiException PROTOCOL_ERROR = new ApiException("协议解析错", -2);

	private int code;
	private String detail;

	public ApiException(String message, int code) {
		super(message);
		this.code = code;
	}

	public ApiException(String message, int code,String detail) {
		super(message);
		this.code = code;
		this.detail = detail;
	}

	public int getCode() {
		return code;
	}

	public String getDetail() {
		if (detail == null) {
			return getMessage();
		}
		return detail;
	}

}
