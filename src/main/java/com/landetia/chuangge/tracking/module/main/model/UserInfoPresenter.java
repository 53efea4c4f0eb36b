/*
 * Builds a UserInfo for one device entirely from an already loaded user list and delivers it at
 * once, without a network request. The class also acts as an API callback. A device-GPS response
 * refreshes the stored UserInfo's position and base-station fields in place. Any other successful
 * response is taken to be a UserInfo and passed straight to the callback. Errors always go to
 * onFail with the server's detail text.
 */
package com.landetia.chuangge.tracking.module.main.model;

import com.landetia.chuangge.tracking.api.ApiCallback;
import com.landetia.chuangge.tracking.api.ApiException;
import com.landetia.chuangge.tracking.base.CachedBase;
import com.landetia.chuangge.tracking.bean.DeviceGps;
import com.landetia.chuangge.tracking.bean.UserInfo;
import com.landetia.chuangge.tracking.bean.Users;

import java.util.List;
import java.util.Map;

public class UserInfoPresenter extends CachedBase implements ApiCallback, UserInfoContract {

    /**
     * Holds the last UserInfo built by getUserInfo; onSuccess edits this object for device-GPS
     * responses.
     */
    private UserInfo userInfo = null;
    private UserInfoCallback callback;
    private final String deviceGpsTag = "tag_get_device_gps";

    @Override
    public void getUserInfo(int userId, int deviceId, List<Users.UserBean> users,
                            UserInfoCallback callback) {
        // Stored before the search, so later API responses report to this callback even if no user
        // matches.
        this.callback = callback;
        for (Users.UserBean user : users) {
            // The first matching device wins; with no match, the callback is never called.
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
                // Unlike TracePresenter, base-station data is copied straight from the list rather
                // than fetched afterwards.
                userInfo.setBaseStationDate(user.getDevice().getDeviceGps().getLastBaseStationDate());
                userInfo.setBaseStationLat(user.getDevice().getDeviceGps().getLastBaseStationLat());
                userInfo.setBaseStationLon(user.getDevice().getDeviceGps().getLastBaseStationLon());
                userInfo.setBaseStationRange(user.getDevice().getDeviceGps().getLastBaseStationRange());
                this.callback.onUserInfo(userInfo);
                break;
            }
        }
    }


    @Override
    public void onError(Map map, ApiException error) {
        callback.onFail(error.getDetail());
    }

    @Override
    public void onSuccess(Map map, Object object) {
        // In this branch the position is updated without calling onUserInfo.
        if (map.get("http_tag").equals(deviceGpsTag)) {
            DeviceGps deviceGps = (DeviceGps) object;
            userInfo.setLat(deviceGps.getDeviceGps().getLastRealLat());
            userInfo.setLon(deviceGps.getDeviceGps().getLastRealLon());
            userInfo.setBaseStationDate(deviceGps.getDeviceGps().getLastBaseStationDate());
            userInfo.setBaseStationLat(deviceGps.getDeviceGps().getLastBaseStationLat());
            userInfo.setBaseStationLon(deviceGps.getDeviceGps().getLastBaseStationLon());
            userInfo.setBaseStationRange(deviceGps.getDeviceGps().getLastBaseStationRange());
        } else {
            UserInfo info = (UserInfo) object;
            callback.onUserInfo(info);
        }
    }
}
