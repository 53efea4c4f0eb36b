/*
 * Performs each API call as a blocking HTTP request. Each method fills a Hashtable of string
 * parameters, passes it with a fixed endpoint to executeRequest, and turns the returned JSON into
 * a bean, a status or a message. executeRequest is the single place where transport errors, parse
 * errors and any response status other than 1 become an ApiException, so a method here returns
 * only for an accepted response. Hashtable rejects null values, so any string argument stored
 * directly, such as the token before login, must be non-null.
 */
package com.landetia.chuangge.tracking.api.impl;

import com.landetia.chuangge.tracking.api.ApiException;
import com.landetia.chuangge.tracking.api.JsonUtil;
import com.landetia.chuangge.tracking.api.ResponseStatus;
import com.landetia.chuangge.tracking.api.SyncApi;
import com.landetia.chuangge.tracking.app.ChuangGeTrackingApp;
import com.landetia.chuangge.tracking.bean.CarCheckin;
import com.landetia.chuangge.tracking.bean.DeviceGps;
import com.landetia.chuangge.tracking.bean.GpsInfo;
import com.landetia.chuangge.tracking.bean.LoginResponse;
import com.landetia.chuangge.tracking.bean.MessageList;
import com.landetia.chuangge.tracking.bean.TraceStatus;
import com.landetia.chuangge.tracking.bean.UpdateInfo;
import com.landetia.chuangge.tracking.bean.UserGroup;
import com.landetia.chuangge.tracking.bean.Users;
import com.landetia.chuangge.tracking.http.HttpClient;
import com.landetia.chuangge.tracking.log.Logger;
import com.landetia.chuangge.tracking.util.DeviceInfo2;
import com.landetia.chuangge.tracking.util.codec.ByteEncoder;
import com.landetia.chuangge.tracking.util.codec.Cipher;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncApiImpl implements SyncApi {

	private static Logger logger = Logger.getLogger(SyncApiImpl.class);

	/**
	 * Maps failures to codes. An IOException becomes the shared NETWORK_ERROR (-1), a
	 * JSONException becomes PROTOCOL_ERROR (-2), and a parsed body whose status is not 1 becomes a
	 * new exception whose code is that status and whose detail is the body's msg. Example: a body
	 * with status 0 and no msg gives code 0, and its detail falls back to the message text. A body
	 * with no status field is also read as 0 and rejected the same way.
	 */
	private JSONObject executeRequest(String url, Map<String, String> params)
			throws ApiException {
		JSONObject jsonObject = null;
		try {
			jsonObject = HttpClient.request(url, params);
		} catch (IOException e) {
			logger.error("网络异常", e);
			// The same static instance is thrown on every network failure, so callers can
			// recognise it by identity or by code -1.
			throw ApiException.NETWORK_ERROR;
		} catch (JSONException e) {
			logger.error("API响应数据解析异常", e);
			throw ApiException.PROTOCOL_ERROR;
		}
		// Only status 1 counts as success.
		int status = ResponseStatus.parseStatus(jsonObject);
		if (status != 1) {
			throw new ApiException("API响应码错:status="+status, status, JsonUtil.getString(jsonObject, "msg"));
		}
		return jsonObject;
	}

	@Override
	public LoginResponse login(String username, String passwd)
			throws ApiException {
		// No token is sent, because this is the call that obtains one.
		Map<String, String> params = new Hashtable<String, String>();
		params.put("user", username);
		// Only the password is transformed before sending; the user name is sent as given.
		params.put("pwd", Cipher.encrypt(ByteEncoder.encode(passwd, "UTF-8")));
		JSONObject jsonObject = executeRequest("https://gps.tracker.example:8080/mobile/zhuiche/v100/Login", params);
		// The whole accepted body, status included, is re-serialized and handed to the bean's
		// objectFromData; the other bean-returning methods follow the same pattern.
		return LoginResponse.objectFromData(jsonObject.toString());
	}

	@Override
	public UpdateInfo getUpdateInfo(String type) throws ApiException {
		Map<String,String> params = new Hashtable<String,String>();
		params.put("type", type);
        // Needs no token, so it can run before login.
        JSONObject jsonObject = executeRequest("https://gps.tracker.example:8080/mobile/zhuiche/v100/GetVersion",params);
		// If version is missing or is not an object, this is null. Each getString below then
		// catches the failure and returns null, so the UpdateInfo comes back with all four fields
		// null instead of an exception.
		JSONObject versionJSON = JsonUtil.getJsonObject(jsonObject,"version");
        UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.setVersionCode(JsonUtil.getString(versionJSON,"versionCode"));
        updateInfo.setVersionName(JsonUtil.getString(versionJSON,"versionName"));
        updateInfo.setVersionIntroduction(JsonUtil.getString(versionJSON,"desc"));
        updateInfo.setVersionUrl(JsonUtil.getString(versionJSON,"url"));
        return updateInfo;

	}

	@Override
	public MessageList getMessageList(String token, int off, int length)
			throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		// Numbers are sent as decimal strings; for example, off 20 and length 10 are sent as "20"
		// and "10".
		params.put("off", String.valueOf(off));
		params.put("length", String.valueOf(length));
		JSONObject jsonObject = executeRequest("https://gps.tracker.example:8080/mobile/zhuiche/v100/GetMessageList", params);
		return MessageList.objectFromData(jsonObject.toString());
	}

	@Override
	public UserGroup getTraceGroupList(String token, int groupId)
			throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		// A null token would make Hashtable.put throw NullPointerException before any request is
		// sent.
		params.put("token", token);
		params.put("groupId", String.valueOf(groupId));
		JSONObject jsonObject = executeRequest("https://gps.tracker.example:8080/mobile/zhuiche/v100/GetTraceGroupList",
				params);
		return UserGroup.objectFromData(jsonObject.toString());
	}

	@Override
	public Users getTraceGroupUsers(String token, int groupId)
			throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		params.put("groupId", String.valueOf(groupId));
		JSONObject jsonObject = executeRequest("https://gps.tracker.example:8080/mobile/zhuiche/v100/GetTraceGroupUserList",
				params);
		// The user list comes from the same groupId parameter as getTraceGroupList, but from a
		// different endpoint.
		return Users.objectFromData(jsonObject.toString());
	}

	@Override
	public Integer setTraceConfig(String token, String beginDate,
			String endDate, int interval, int deviceId) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		// beginDate and endDate are stored directly, so they must be non-null.
		params.put("beginDate",beginDate);
		params.put("endDate",endDate);
		params.put("interval", String.valueOf(interval));
		params.put("deviceId", String.valueOf(deviceId));
		JSONObject jsonObject = executeRequest("https://gps.tracker.example:8080/mobile/zhuiche/v100/SetDeviceTraceConfig",
				params);
		// executeRequest has already thrown for every status but 1, so this always returns 1.
		int status = ResponseStatus.parseStatus(jsonObject);
		return status;
	}

	@Override
	public Integer registerMobile(String baiduUserId, String username)
			throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
        // Describes the phone through DeviceInfo2; mobileId needs ChuangGeTrackingApp.appContext
        // to be set before this runs.
        params.put("mType", DeviceInfo2.getModel());
        params.put("sysVersion", DeviceInfo2.getSystemVersion());
        params.put("resolution", DeviceInfo2.getResolution());
        params.put("appVersion", DeviceInfo2.getAppVersion());
        // type and appType are fixed values sent on every call.
        params.put("type", "1");
        params.put("appType", "1");
        params.put("mobileId",DeviceInfo2.getMobileId(ChuangGeTrackingApp.appContext));
		// baiduUserId and username must be non-null, since Hashtable rejects null values.
		params.put("baiduUserId", baiduUserId);
		params.put("userId", username);
		JSONObject jsonObject = executeRequest("https://gps.tracker.example:8080/mobile/zhuiche/v100/SetMobileInfo", params);
		int status = ResponseStatus.parseStatus(jsonObject);
		return status;
	}

	@Override
	public String setDeviceFence(String token, int radius, int deviceId)
			throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		params.put("deviceId", String.valueOf(deviceId));
		params.put("radius", String.valueOf(radius));
		JSONObject jsonObject = executeRequest("https://gps.tracker.example:8080/mobile/zhuiche/v100/SetDeviceFence",
				params);
		int status = 0;
		try {
			status = JsonUtil.getInt(jsonObject, "status");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any status other than 1 has already become an ApiException, so a failure reaches the
		// caller as an exception rather than as the second string.
		if (1 == status)
			return "设置成功";
		else
			return "设置失败";
	}

	@Override
	public Integer setCheckInConfig(String token, int deviceId,
			String checkInDate, int frequency) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		params.put("deviceId", String.valueOf(deviceId));
		// checkInDate is stored directly and must be non-null.
		params.put("checkInDate", checkInDate);
		params.put("frequency", String.valueOf(frequency));
		JSONObject jsonObject = executeRequest(
				"https://gps.tracker.example:8080/mobile/zhuiche/v100/SetDeviceCheckInConfig", params);
		// As in setTraceConfig, only 1 can be returned here.
		int status = ResponseStatus.parseStatus(jsonObject);
		return status;
	}

	@Override
	public TraceStatus getTraceStatus(String token, int deviceId)
			throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		params.put("deviceId", String.valueOf(deviceId));
		JSONObject jsonObject = executeRequest(
				"https://gps.tracker.example:8080/mobile/zhuiche/v100/GetDeviceTraceConfig", params);
		// The trace configuration bean is built from the full response text.
		return TraceStatus.objectFromData(jsonObject.toString());
	}

	@Override
	public DeviceGps getDeviceGps(String token, int deviceId)
			throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		params.put("deviceId", String.valueOf(deviceId));
		JSONObject jsonObject = executeRequest("https://gps.tracker.example:8080/mobile/zhuiche/v100/GetDeviceGps",
				params);
		// The position bean is built from the full response text; a malformed field surfaces from
		// objectFromData, not from executeRequest.
		return DeviceGps.objectFromData(jsonObject.toString());
	}

	@Override
	public CarCheckin getCarCheckin(String token, int deviceId)
			throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		params.put("deviceId", String.valueOf(deviceId));
		JSONObject jsonObject = executeRequest("https://gps.tracker.example:8080/mobile/zhuiche/v100/GetDeviceCheckInConfig",
				params);
		// The check-in bean is built from the full response text.
		return CarCheckin.objectFromData(jsonObject.toString());
	}

	@Override
	public Integer cancelTraceConfig(String token, int deviceId)
			throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		params.put("deviceId", String.valueOf(deviceId));
		JSONObject jsonObject = executeRequest(
				"https://gps.tracker.example:8080/mobile/zhuiche/v100/CancelDeviceTraceConfig", params);
		// The returned status is always 1, for the same reason as in setTraceConfig.
		int status = ResponseStatus.parseStatus(jsonObject);
		return status;
	}

	@Override
	public GpsInfo getDeviceGpsList(String token, String beginDate, String endDate,
			int deviceId) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		// String.valueOf turns a null date into the text null instead of throwing, unlike
		// setTraceConfig, where a null date makes put throw.
		params.put("beginDate",String.valueOf(beginDate));
		params.put("endDate",String.valueOf(endDate));
		params.put("deviceId", String.valueOf(deviceId));
		JSONObject jsonObject = executeRequest("https://gps.tracker.example:8080/mobile/zhuiche/v100/GetDeviceGpsList",
				params);
		// The GPS list bean is built from the full response text.
		return GpsInfo.objectFromData(jsonObject.toString());
	}

}
