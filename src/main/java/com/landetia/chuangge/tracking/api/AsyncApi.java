/*
 * Declares the non-blocking form of the tracking API: each call takes its request arguments, a
 * caller-owned params map that the implementation hands back to the callback as given, and an
 * ApiCallback that later receives onSuccess with the result or onError with an ApiException.
 * Unlike the synchronous interface, no method takes a token; the implementation keeps the token
 * from login and supplies it to the other calls itself, so login should succeed before those calls
 * are made.
 */
package com.landetia.chuangge.tracking.api;

import java.util.Map;

/**
 * API服务异步接口， 每个接口方法都需要提供参数列表和回调处理函数
 */
public interface AsyncApi {

	/**
	 * Returns the token stored by the last successful login, or null if none has succeeded yet.
	 */
	String getToken();

	/**
	 * 在默认线程池中执行网络查询
	 */
	public void login(String username, String passwd,
                      Map<String, Object> params, ApiCallback callback);

	/**
	 * 获取更新信息
	 */
	public void getUpdateInfo(String type, Map<String, Object> params,
			ApiCallback callback);

	/**
	 * 在默认线程池中执行网络查询
	 */
	public void getMessageList(int off, int length,
			Map<String, Object> params, ApiCallback callback);

	/**
	 * 在默认线程池中执行网络查询
	 */
	public void getTraceGroupList(int groupId,
			Map<String, Object> params, ApiCallback callback);

	/**
	 * 在默认线程池中执行网络查询
	 */
	public void getTraceGroupUsers(int groupId,
			Map<String, Object> params, ApiCallback callback);

	/**
	 * 在默认线程池中执行网络查询
	 */
	public void setTraceConfig(String beginDate, String endDate,
			int interval, int deviceId, Map<String, Object> params,
			ApiCallback callback);

	/**
	 * 在默认线程池中执行网络查询
	 */
	public void registerMobile(String baiduUserId, String user,
			Map<String, Object> params, ApiCallback callback);

	/**
	 * 在默认线程池中执行网络查询
	 */
	public void setDeviceFence(int radius, int deviceId,
			Map<String, Object> params, ApiCallback callback);

	/**
	 * 在默认线程池中执行网络查询
	 */
	public void setCheckInConfig(int deviceId, String checkInDate,
			int frequency, Map<String, Object> params, ApiCallback callback);

	/**
	 * 获取追车配置
	 */
	public void getTraceStatus(int deviceId, Map<String, Object> params,
			ApiCallback callback);

	/**
	 * 获取设备定位
	 */
	public void getDeviceGps(int deviceId, Map<String, Object> params,
			ApiCallback callback);

	/**
	 * 获取签到配置
	 */
	public void getCarCheckin(int deviceId, Map<String, Object> params,
			ApiCallback callback);

	/**
	 * 取消追车
	 */
	public void cancelTraceConfig(int deviceId, Map<String, Object> params,
			ApiCallback callback);

	/**
	 * 在默认线程池中执行网络查询
	 */
	public void getDeviceGpsList(String beginDate, String endDate,
			int deviceId, Map<String, Object> params, ApiCallback callback);

}
