/*
 * Sits between the map views and two asynchronous sources: Baidu search services, and the app's
 * server API reached through the inherited static apiManager. Server requests store the caller's
 * callback in a field, put an http_tag in a params map and pass this as the ApiCallback; onSuccess
 * and onError compare that tag to choose the reply's type and target. Baidu search replies arrive
 * through the listener methods, which check the result's error code before forwarding. One field
 * holds each kind of callback, so a new request of a kind replaces the listener of any earlier one
 * still pending.
 */
package com.landetia.chuangge.tracking.base;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.landetia.chuangge.tracking.api.ApiCallback;
import com.landetia.chuangge.tracking.api.ApiException;
import com.landetia.chuangge.tracking.bean.AlarmMsg;
import com.landetia.chuangge.tracking.bean.DeviceGps;
import com.landetia.chuangge.tracking.bean.GpsInfo;
import com.landetia.chuangge.tracking.bean.UpdateInfo;
import com.landetia.chuangge.tracking.bean.UserInfo;
import com.landetia.chuangge.tracking.bean.Users;
import com.landetia.chuangge.tracking.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackingPresenter extends CachedBase implements
        OnGetGeoCoderResultListener,
        OnGetPoiSearchResultListener,
        OnGetRoutePlanResultListener,
        OnGetSuggestionResultListener,
        ApiCallback,
        MapCallbacks{
    private static final String TAG = "TrackingPresenter";
    /**
     * Callback slots, one per request kind. Each reply method calls its slot directly, so the
     * matching request must have set it first.
     */
    private MapCallbacks.PoiCallback poiCallback;
    private MapCallbacks.SuggestionCallback suggestionCallback;
    private MapCallbacks.GeoCodeCallback geoCodeCallback ;
    private MapCallbacks.ReverseGeoCallback reverseGeoCallback;
    private MapCallbacks.RouteCallback routeCallback;
    private MapCallbacks.PoiDetailCallback poiDetailCallback;

    private MapCallbacks.UpdateCallback updateCallback;
    private MapCallbacks.UserInfoCallback userInfoCallback;
    private MapCallbacks.UsersCallback usersCallback;
    private MapCallbacks.AlarmCallback alarmCallback;
    private MapCallbacks.GpsCallback gpsCallback;
    /**
     * Built by loadUserInfo and finished by the get_device_gps reply in onSuccess. If no cached
     * bean matches, it keeps the previous call's object, or null on the first call.
     */
    private UserInfo userInfo;
    /**
     * Unlike the other callbacks, the update callback is fixed here and used for every version
     * check.
     */
    public TrackingPresenter(MapCallbacks.UpdateCallback updateCallback){
        this.updateCallback = updateCallback;
    }
    /**
     * The reply returns to onSuccess under get_app_version; onError has no branch for this tag, so
     * a failed check is only logged.
     */
    public void checkAppVersion(){
        Map params = new HashMap();
        params.put("http_tag", "get_app_version");
        apiManager.getUpdateInfo("35" , params , this);
    }

    /**
     * userBeans must not be null. The cached list is scanned for a bean whose user id and device
     * id both match; if several match, the last one wins. The request then fetches fresh device
     * GPS, and userInfoCallback is called only from that reply, with either the merged UserInfo or
     * the error detail.
     */
    public void loadUserInfo(int userId, int deviceId , List<Users.UserBean> userBeans, MapCallbacks.UserInfoCallback callback){
        userInfoCallback = callback;
        for(Users.UserBean userBean : userBeans){
            if(userId == userBean.getUser().getId() && deviceId == userBean.getDevice().getId()){
                userInfo = new UserInfo();
                userInfo.setAccStatus(userBean.getDevice().getDeviceGps().getAcc());
                // Direction is narrowed to float here; speed below is truncated to int, so 42.9
                // becomes 42.
                userInfo.setDirection( (float)userBean.getDevice().getDeviceGps().getLastRealDirection());
                userInfo.setLastGpsAt(userBean.getDevice().getDeviceGps().getLastRealDate());
                userInfo.setLat(userBean.getDevice().getDeviceGps().getLastRealLat());
                userInfo.setLon(userBean.getDevice().getDeviceGps().getLastRealLon());
                userInfo.setLicense(userBean.getCarInfo().getLicense());
                userInfo.setName(userBean.getUser().getUserName());
                userInfo.setPhone(userBean.getUser().getPhone());
                userInfo.setSerialNumber(userBean.getDevice().getSerialNumber());
                userInfo.setSpeed((int)userBean.getDevice().getDeviceGps().getLastRealSpeed());
            }
        }
        // This tag makes onSuccess merge the reply into userInfo and makes onError report to
        // userInfoCallback.
        Map params = new HashMap();
        params.put("http_tag", "get_device_gps");
        apiManager.getDeviceGps(deviceId, params, this);
    }

    /**
     * The reply arrives as Users and its user list goes to onUsersLoaded; a failure sends the
     * error detail to onUsersError.
     */
    public void loadUsers(int traceGroupId , MapCallbacks.UsersCallback callback){
        usersCallback = callback;
        LogUtil.d(TAG, "getUsers...."+"groupId="+traceGroupId);
        Map params = new HashMap();
        params.put("http_tag", "get_users");
        apiManager.getTraceGroupUsers(traceGroupId ,  params , this);
    }


    /**
     * Registers this presenter on the caller's GeoCoder on every call, so the reply comes to
     * onGetReverseGeoCodeResult and then to the callback stored here.
     */
    public void reverseGeocode(GeoCoder geoCoder, LatLng center, MapCallbacks.ReverseGeoCallback callback){
        reverseGeoCallback = callback;
        geoCoder.setOnGetGeoCodeResultListener(this);
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        option.location(center);
        geoCoder.reverseGeoCode(option);
    }


    /**
     * The dates go to the API unchanged. A non-empty track list reaches onGpsList; an empty list
     * and a failed request both reach onGpsEmpty.
     */
    public void loadGpsInfo(String beginDate , String endDate , int deviceId, MapCallbacks.GpsCallback callback){
        gpsCallback = callback;
        Map params = new HashMap();

        params.put("http_tag", "get_gps_info");
        apiManager.getDeviceGpsList(beginDate,  endDate ,deviceId ,  params , this);
    }
    /**
     * params must hold an http_tag, or the equals call throws NullPointerException. Failures
     * tagged get_user_info and get_device_gps both go to onUserInfoError; a tag with no branch is
     * only logged.
     */
    @Override
    public void onError(Map params, ApiException error) {
        final String errMsg = error.getDetail();
        LogUtil.d(TAG, "onFail...."+"errMsg = "+errMsg);
        if(params.get("http_tag").equals("get_users"))
            usersCallback.onUsersError(errMsg);
        else if(params.get("http_tag").equals("get_user_info"))
            userInfoCallback.onUserInfoError(errMsg);
        else if(params.get("http_tag").equals("get_gps_info"))
            gpsCallback.onGpsEmpty();
        else if(params.get("http_tag").equals("get_alarm_msg"))
            alarmCallback.onMessage(errMsg);
        else if(params.get("http_tag").equals("get_device_gps"))
            userInfoCallback.onUserInfoError(errMsg);
    }

    /**
     * Each tag fixes how result is cast and which callback receives it; a tag with no branch is
     * ignored.
     */
    @Override
    public void onSuccess(Map params, Object result) {
        if(params.get("http_tag").equals("get_users")) {
            List<Users.UserBean> items = ((Users) result).getUserList();
            LogUtil.d(TAG, "onSuccess...."+"result.size="+items.size());
            usersCallback.onUsersLoaded(items);
        }else if(params.get("http_tag").equals("get_user_info")) {
            userInfoCallback.onUserInfo( (UserInfo)result );
        }else if(params.get("http_tag").equals("get_gps_info")) {
            GpsInfo  item =  (GpsInfo)result ;
            // An empty list is reported through onGpsEmpty rather than as an empty onGpsList call.
            if(item.getGpsList().size() > 0)
                gpsCallback.onGpsList( item.getGpsList() );
            else
                gpsCallback.onGpsEmpty();
        }else if(params.get("http_tag").equals("get_alarm_msg")) {
            List<AlarmMsg.MsgListBean> items =  ((AlarmMsg)result).getMsgList();
            alarmCallback.onAlarmMessages(items);
        }else if(params.get("http_tag").equals("get_app_version")) {
            updateCallback.onUpdateInfo( (UpdateInfo)result);
        }else if(params.get("http_tag").equals("get_device_gps")) {
            // Overwrites the GPS fields that loadUserInfo copied from the cache with fresh values
            // and adds the base station's position, date and range, which TrackingMapFragment uses
            // when GPS is off. The same userInfo object is then passed on.
            DeviceGps deviceGps = (DeviceGps)result;
            userInfo.setLat(deviceGps.getDeviceGps().getLastRealLat());
            userInfo.setLon(deviceGps.getDeviceGps().getLastRealLon());
            userInfo.setLastGpsAt(deviceGps.getDeviceGps().getLastRealDate());
            userInfo.setBaseStationDate(deviceGps.getDeviceGps().getLastBaseStationDate());
            userInfo.setBaseStationLat(deviceGps.getDeviceGps().getLastBaseStationLat());
            userInfo.setBaseStationLon(deviceGps.getDeviceGps().getLastBaseStationLon());
            userInfo.setBaseStationRange(deviceGps.getDeviceGps().getLastBaseStationRange());
            userInfoCallback.onUserInfo(this.userInfo);
        }
    }

    /**
     * Dispatches synchronously on the calling thread; callback must not be null.
     */
    public void notifyToggle(boolean flag , MapCallbacks.ToggleCallback callback){
        if(flag)
            callback.onTrue();
        else
            callback.onFalse();
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // Any code other than NO_ERROR goes to onRouteError.
        if (drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            routeCallback.onRouteError();
            return;
        }
        routeCallback.onRouteResult(drivingRouteResult);

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // A null result and any error code both become onGeoError.
        if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            LogUtil.i(TAG, "onGetGeoCodeResult...no result ");
            geoCodeCallback.onGeoError();
            return;
        }
        geoCodeCallback.onGeoResult(geoCodeResult);
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        // Any code other than NO_ERROR becomes onPoiDetailError.
        if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
            poiDetailCallback.onPoiDetailError();
        } else {
            poiDetailCallback.onPoiDetail(poiDetailResult);

        }

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // Only a null result or RESULT_NOT_FOUND counts as an error here. NO_ERROR below logs each
        // POI's name and address and forwards the result, and any other code reaches neither
        // callback.
        if (result == null
                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            poiCallback.onPoiError();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            for(int i=0 ; i<result.getAllPoi().size(); i++)
                LogUtil.i(TAG, "onGetPoiResult..."+"name = " + result.getAllPoi().get(i).name  + result.getAllPoi().get(i).address);
            poiCallback.onPoiResult(result);
            return;
        }

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            LogUtil.i(TAG, "onGetReverseGeoCodeResult...no result ");
            reverseGeoCallback.onReverseGeoError();
            return;
        }
        // Logs the resolved address before handing the whole result to the callback.
        LogUtil.i(TAG, "onGetReverseGeoCodeResult..."+"address = "+reverseGeoCodeResult.getAddress());

        reverseGeoCallback.onReverseGeoResult(reverseGeoCodeResult);
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        // Only a null result or a null suggestion list counts as an error; an empty list still
        // goes to onSuggestionResult.
        if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
            suggestionCallback.onSuggestionError();
            return;
        }
        suggestionCallback.onSuggestionResult(suggestionResult);

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }
}
