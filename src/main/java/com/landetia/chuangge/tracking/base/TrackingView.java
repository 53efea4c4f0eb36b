/*
 * Callbacks a tracking screen implements so its presenter can hand over map search results, user
 * and GPS data, alarm messages and map-mode changes. The search results are the map SDK's own
 * result objects, passed through unchanged.
 */
package com.landetia.chuangge.tracking.base;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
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

public interface TrackingView extends BaseView {
    void onGeoCodeResult(GeoCodeResult result);

    void onReverseGeoCodeResult(ReverseGeoCodeResult result);

    void onPoiDetailResult(PoiDetailResult result);

    void onPoiResult(PoiResult result);

    void onDrivingRouteResult(DrivingRouteResult result);

    void onSuggestionResult(SuggestionResult result);

    void onUpdateInfo(UpdateInfo updateInfo);

    void onUserInfo(UserInfo userInfo);

    void onUserList(List<Users.UserBean> userBeanList);

    void onGpsList(List<GpsInfo.GpsListBean> gpsList);

    /**
     * TrackingPresenter2 calls this for model messages and for failures loading users or user
     * info, not only for crashes.
     */
    void onFatalError(String errorMsg);

    void onAlarmMessages(List<AlarmMsg.MsgListBean> messages);

    void showSatelliteMap();

    void showNormalMap();

    void showNoPoiResult();

    void showNoGeoCodeResult();

    void showNoAddress();

    void showNoSuggestion();

    void showNoPoiDetail();

    void showNoRoute();

    /**
     * TrackingPresenter2 calls this ahead of each suggestion result and each suggestion error.
     */
    void clearSuggestions();

    /**
     * Called together with onFatalError when the user list fails to load.
     */
    void showNoCars();

    void showNoTrack();
}
