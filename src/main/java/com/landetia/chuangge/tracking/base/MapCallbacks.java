/*
 * Declares the listener interfaces that TrackingPresenter uses to hand results back to views; the
 * outer interface has no methods of its own and only groups them. Most nested interfaces pair a
 * method that receives a Baidu search result or server data with one for failure or no data, so an
 * implementer handles both paths.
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

public interface MapCallbacks {
    interface PoiDetailCallback{
        void onPoiDetail(PoiDetailResult result);
        void onPoiDetailError();
    }

    interface PoiCallback{
        void onPoiResult(PoiResult result);
        void onPoiError();
    }

    interface SuggestionCallback{
        void onSuggestionResult(SuggestionResult result);
        void onSuggestionError();
    }
    interface ReverseGeoCallback{
        void onReverseGeoResult(ReverseGeoCodeResult result);
        void onReverseGeoError();
    }
    interface GeoCodeCallback{
        void onGeoResult(GeoCodeResult result);
        void onGeoError();
    }
    interface RouteCallback{
        void onRouteResult(DrivingRouteResult result);
        void onRouteError();
    }
    /**
     * Picks between the two branches of a boolean, as dispatched by
     * TrackingPresenter.notifyToggle.
     */
    interface ToggleCallback{
        void onTrue();
        void onFalse();
    }
    interface UsersCallback{
        void onUsersLoaded(List<Users.UserBean> items);
        void onUsersError(String message);
    }
    interface UserInfoCallback{
        void onUserInfo(UserInfo result);
        void onUserInfoError(String message);
    }
    /**
     * onGpsEmpty covers both an empty track list and a failed request, so implementers cannot tell
     * the two apart.
     */
    interface GpsCallback{
        void onGpsList(List<GpsInfo.GpsListBean> items);
        void onGpsEmpty();
    }
    /**
     * onMessage receives the error detail text when the alarm request fails.
     */
    interface AlarmCallback{
        void onAlarmMessages(List<AlarmMsg.MsgListBean> items);
        void onMessage(String message);

    }
    /**
     * Has no failure method, so a failed version check reaches no callback.
     */
    interface UpdateCallback{
        void onUpdateInfo(UpdateInfo info);
    }
}
