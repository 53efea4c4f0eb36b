/*
 * Sends tracking requests for a device and reports each outcome to one callback fixed at
 * construction. Every public method tags a fresh parameter map with an http_tag and passes it to
 * the API manager; onSuccess and onError then switch on that tag to pick the callback method.
 * loadUserInfo works in two stages: it builds a UserInfo from the cached user list, then requests
 * the device's latest GPS fix and completes that object when the response arrives. Failed check-in
 * reads are silent, while other tagged failures reach onFail with a readable message.
 */
package com.landetia.chuangge.tracking.module.main.model;

import android.text.TextUtils;

import com.landetia.chuangge.tracking.api.ApiCallback;
import com.landetia.chuangge.tracking.api.ApiException;
import com.landetia.chuangge.tracking.base.CachedBase;
import com.landetia.chuangge.tracking.bean.CarCheckin;
import com.landetia.chuangge.tracking.bean.DeviceGps;
import com.landetia.chuangge.tracking.bean.TraceStatus;
import com.landetia.chuangge.tracking.bean.UserInfo;
import com.landetia.chuangge.tracking.bean.Users;
import com.landetia.chuangge.tracking.util.ErrorUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TracePresenter extends CachedBase implements ApiCallback, TraceContract {

    private TraceCallback callback;
    /**
     * Set by loadUserInfo, then reassigned from the request map when the GPS response arrives.
     */
    private UserInfo userInfo = null;

    public TracePresenter(TraceCallback callback) {
        this.callback = callback;
    }


    @Override
    public void cancelTrace(int deviceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("http_tag", "cancel_trace");
        apiManager.cancelTraceConfig(deviceId, params, TracePresenter.this);
    }

    @Override
    public void loadGroups(int groupId, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("http_tag", "get_groups");
        apiManager.getTraceGroupList(groupId, params, TracePresenter.this);
    }

    @Override
    public void setCheckin(int deviceId, String checkInDate, int frequency) {
        Map<String, Object> params = new HashMap<>();
        params.put("http_tag", "set_checkin");
        apiManager.setCheckInConfig(deviceId, checkInDate, frequency, params, TracePresenter.this);
    }

    @Override
    public void loadUserInfo(int deviceId, List<Users.UserBean> userBeans) {
        // Only the first user whose device id matches is used; with no match, no request is sent
        // and no callback fires.
        for (Users.UserBean user : userBeans) {
            if (deviceId == user.getDevice().getId()) {
                userInfo = new UserInfo();
                userInfo.setAccStatus(user.getDevice().getDeviceGps().getAcc());
                userInfo.setDirection((float) user.getDevice().getDeviceGps().getLastRealDirection());
                userInfo.setLastGpsAt(user.getDevice().getDeviceGps().getLastRealDate());
                userInfo.setLat(user.getDevice().getDeviceGps().getLastRealLat());
                userInfo.setLicense(user.getCarInfo().getLicense());
                userInfo.setLon(user.getDevice().getDeviceGps().getLastRealLon());
                userInfo.setName(user.getUser().getUserName());
                userInfo.setPhone(user.getUser().getPhone());
                userInfo.setSerialNumber(user.getDevice().getSerialNumber());
                userInfo.setSpeed((int) user.getDevice().getDeviceGps().getLastRealSpeed());
                Map<String, Object> params = new HashMap<>();
                params.put("http_tag", "get_device_gps");
                // The object travels with the request, so the GPS response completes the instance
                // built here even if a later call has replaced the field.
                params.put("user_info", userInfo);
                apiManager.getDeviceGps(deviceId, params, TracePresenter.this);
                break;
            }
        }
    }

    @Override
    public void setTrace(String beginDate, String endDate, int interval, int deviceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("http_tag", "set_trace");
        apiManager.setTraceConfig(beginDate, endDate, interval, deviceId, params, TracePresenter.this);
    }

    @Override
    public void onError(Map map, ApiException error) {
        String tag = map.get("http_tag").toString();
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        switch (tag) {
            // A failed check-in read is dropped, so no failure message is shown for it.
            case "get_checkin":
                // 忽略
                break;
            default:
                // When the server gives no detail, ErrorUtil turns the error code into a message.
                String errDetail = TextUtils.isEmpty(error.getDetail()) ? ErrorUtil.getErrorMessage(error.getCode()) : error.getDetail();
                callback.onFail(errDetail);
                break;
        }
    }

    @Override
    public void onSuccess(Map map, Object object) {
        String tag = map.get("http_tag").toString();
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // Tags not listed here fall through to default and are ignored.
        switch (tag) {
            case "get_groups":
                callback.onGroupsLoaded();
                break;
            case "set_checkin":
                callback.onCheckinSet();
                break;
            case "set_trace":
                callback.onTraceSet();
                break;
            case "cancel_trace":
                callback.onTraceCancelled();
                break;
            case "get_trace":
                callback.onTrace((TraceStatus) object);
                break;
            case "get_checkin":
                callback.onCheckin((CarCheckin) object);
                break;
            case "get_device_gps":
                // Overwrites the position with the new fix and adds base-station data to the
                // userInfo that loadUserInfo built for this request, then delivers it.
                userInfo = (UserInfo) map.get("user_info");
                DeviceGps deviceGps = (DeviceGps) object;
                // Direction, speed, ACC status and last GPS time keep the values taken from the
                // user list.
                userInfo.setLat(deviceGps.getDeviceGps().getLastRealLat());
                userInfo.setLon(deviceGps.getDeviceGps().getLastRealLon());
                userInfo.setBaseStationDate(deviceGps.getDeviceGps().getLastBaseStationDate());
                userInfo.setBaseStationLat(deviceGps.getDeviceGps().getLastBaseStationLat());
                userInfo.setBaseStationLon(deviceGps.getDeviceGps().getLastBaseStationLon());
                userInfo.setBaseStationRange(deviceGps.getDeviceGps().getLastBaseStationRange());
                callback.onUserInfo(userInfo);
                break;
            case "get_userinfo":
                // This local shadows the userInfo field for the rest of the switch block; the
                // get_device_gps case above comes before this declaration, so it assigns the
                // field.
                UserInfo userInfo = (UserInfo) object;
                callback.onUserInfo(userInfo);
                break;

            default:
                break;
        }
    }

    @Override
    public void getTrace(int deviceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("http_tag", "get_trace");
        apiManager.getTraceStatus(deviceId, params, TracePresenter.this);
    }

    @Override
    public void getCheckin(int deviceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("http_tag", "get_checkin");
        apiManager.getCarCheckin(deviceId, params, TracePresenter.this);
    }
}
