/*
 * Bridges the tracking screen and a TrackingPresenter instance used as its model. Request methods
 * pass straight to the model with this object as the callback, and each callback relays its result
 * to the attached TrackingView. Every callback first checks getView, so results that arrive after
 * detachView or after the view is collected are dropped silently. Most result and error callbacks
 * hide the loading indicator before handing over. The suggestion callbacks clear old suggestions
 * instead, while the update, alarm, message and user-info error callbacks leave loading untouched.
 */
package com.landetia.chuangge.tracking.base;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.landetia.chuangge.tracking.bean.AlarmMsg;
import com.landetia.chuangge.tracking.bean.GpsInfo;
import com.landetia.chuangge.tracking.bean.UpdateInfo;
import com.landetia.chuangge.tracking.bean.UserInfo;
import com.landetia.chuangge.tracking.bean.Users;

import java.util.List;

public class TrackingPresenter2 extends BasePresenter<TrackingView>
        implements MapCallbacks.RouteCallback, MapCallbacks.GeoCodeCallback,
        MapCallbacks.AlarmCallback,MapCallbacks.UpdateCallback,
        MapCallbacks.GpsCallback, MapCallbacks.UserInfoCallback,
        MapCallbacks.UsersCallback, MapCallbacks.ToggleCallback,
        MapCallbacks.PoiCallback, MapCallbacks.PoiDetailCallback,
        MapCallbacks.ReverseGeoCallback, MapCallbacks.SuggestionCallback {
    /**
     * Created once in the constructor and given this presenter, so the model can report back
     * through the MapCallbacks interfaces implemented here.
     */
    private TrackingPresenter model;

    public TrackingPresenter2() {
        model = new TrackingPresenter(this);
    }

    @Override
    public void onRouteError() {
        // Hides loading before showing the empty-route state, so a failed route search does not
        // leave the indicator up.
        if (getView() != null) {
            getView().hideLoading();
            getView().showNoRoute();
        }
    }

    public void loadUsers(int groupId) {
        // This presenter is the callback, so results come back through onUsersLoaded or
        // onUsersError.
        model.loadUsers(groupId, this);
    }

    /**
     * The ids and the user list go to the model unchanged; nothing is checked here.
     */
    public void loadUserInfo(int userId, int deviceId, List<Users.UserBean> users) {
        model.loadUserInfo(userId, deviceId, users, this);
    }

    @Override
    public void onGeoResult(GeoCodeResult result) {
        if (getView() != null) {
            getView().hideLoading();
            getView().onGeoCodeResult(result);
        }
    }

    public void reverseGeocode(GeoCoder mGeoCoder,LatLng latLng) {
        // The GeoCoder belongs to the caller; results come back through onReverseGeoResult or
        // onReverseGeoError.
        model.reverseGeocode(mGeoCoder,latLng,this);
    }

    @Override
    public void onReverseGeoResult(ReverseGeoCodeResult result) {
        if (getView() != null) {
            getView().hideLoading();
            getView().onReverseGeoCodeResult(result);
        }
    }

    @Override
    public void onPoiDetail(PoiDetailResult detail) {
        if (getView() != null) {
            getView().hideLoading();
            getView().onPoiDetailResult(detail);
        }
    }

    @Override
    public void onPoiResult(PoiResult result) {
        if (getView() != null) {
            getView().hideLoading();
            getView().onPoiResult(result);
        }
    }

    @Override
    public void onRouteResult(DrivingRouteResult result) {
        if (getView() != null) {
            getView().hideLoading();
            getView().onDrivingRouteResult(result);
        }
    }

    @Override
    public void onSuggestionResult(SuggestionResult result) {
        if (getView() != null) {
            getView().clearSuggestions();
            getView().onSuggestionResult(result);
        }
    }

    @Override
    public void onUpdateInfo(UpdateInfo updateInfo) {
        if (getView() != null) {
            getView().onUpdateInfo(updateInfo);
        }
    }

    @Override
    public void onUserInfo(UserInfo userInfo) {
        if (getView() != null) {
            getView().hideLoading();
            getView().onUserInfo(userInfo);
        }
    }

    /**
     * Generic model messages are shown as fatal errors and do not hide loading, so a request that
     * is still loading keeps its indicator.
     */
    @Override
    public void onMessage(String message) {
        if (getView() != null) {
            getView().onFatalError(message);
        }
    }

    public void queryTrack(String beginDate,String endDate, int deviceId) {
        // Loading is shown here and hidden again by onGpsList or onGpsEmpty; without a view, the
        // query still runs.
        if (getView() != null) {
            getView().showLoading();
        }
        model.loadGpsInfo(beginDate,endDate, deviceId, this);
    }

    @Override
    public void onAlarmMessages(List<AlarmMsg.MsgListBean> messages) {
        if (getView() != null) {
            getView().onAlarmMessages(messages);
        }
    }

    public void toggleSatellite(boolean on) {
        // This presenter is passed as the callback, and onTrue and onFalse switch the map type.
        model.notifyToggle(on, this);
    }

    @Override
    public void onGeoError() {
        if (getView() != null) {
            getView().hideLoading();
            getView().showNoGeoCodeResult();
        }
    }

    @Override
    public void onUserInfoError(String error) {
        if (getView() != null) {
            getView().onFatalError(error);
        }
    }

    @Override
    public void onGpsList(List<GpsInfo.GpsListBean> gpsList) {
        if (getView() != null) {
            getView().hideLoading();
            getView().onGpsList(gpsList);
        }
    }

    @Override
    public void onGpsEmpty() {
        if (getView() != null) {
            getView().hideLoading();
            getView().showNoTrack();
        }
    }

    /**
     * With no cars to show, a first load falls back to the phone's own position.
     */
    @Override
    public void onUsersError(String error) {
        if (getView() != null) {
            getView().hideLoading();
            getView().showNoCars();
            getView().onFatalError(error);
        }
    }

    @Override
    public void onUsersLoaded(List<Users.UserBean> userBeen) {
        if (getView() != null) {
            getView().hideLoading();
            getView().onUserList(userBeen);
        }
    }

    /**
     * True shows the satellite map and false the normal map; neither hides loading.
     */
    @Override
    public void onTrue() {
        if (getView() != null) {
            getView().showSatelliteMap();
        }
    }

    @Override
    public void onFalse() {
        if (getView() != null) {
            getView().showNormalMap();
        }
    }

    @Override
    public void onPoiError() {
        if (getView() != null) {
            getView().hideLoading();
            getView().showNoPoiResult();
        }
    }

    @Override
    public void onPoiDetailError() {
        if (getView() != null) {
            getView().hideLoading();
            getView().showNoPoiDetail();
        }
    }

    @Override
    public void onReverseGeoError() {
        if (getView() != null) {
            getView().hideLoading();
            getView().showNoAddress();
        }
    }

    /**
     * Like onSuggestionResult, this clears the suggestions rather than hiding loading.
     */
    @Override
    public void onSuggestionError() {
        if (getView() != null) {
            getView().clearSuggestions();
            getView().showNoSuggestion();
        }
    }

    public void checkAppVersion() {
        // No callback is passed; the model reports through the presenter it was given in the
        // constructor.
        model.checkAppVersion();
    }
}
