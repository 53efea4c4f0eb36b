package com.landetia.chuangge.tracking.api;

import java.util.Map;

/**
 * 异步API调用的回调接口
 */
public interface ApiCallback {

	/**
	 * 当执行成功时被调用
	 */
	void onSuccess(Map<String, Object> params, Object result);

	/**
	 * 当执行出错时被调用
	 */
	void onError(Map<String, Object> params, ApiException error);
}
