/*
 * Activity that shows a Baidu map with the user's own position and tracked cars. initViews takes
 * the MapView and its BaiduMap. initData then registers click, marker, long-click and touch
 * listeners, turns on the my-location layer in NORMAL mode, starts a LocationClient and asks the
 * presenter to check the app version. Each location fix updates the my-location layer and the
 * stored city, while presenter callbacks through TrackingView redraw the car overlay, draw POI
 * results or toast an empty result. onDestroy stops location, disables the layer and destroys the
 * MapView; onPause and onResume forward to it.
 */
package com.landetia.chuangge.tracking.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.landetia.chuangge.tracking.R;
import com.landetia.chuangge.tracking.bean.AlarmMsg;
import com.landetia.chuangge.tracking.bean.GpsInfo;
import com.landetia.chuangge.tracking.bean.UpdateInfo;
import com.landetia.chuangge.tracking.bean.UserInfo;
import com.landetia.chuangge.tracking.bean.Users;
import com.landetia.chuangge.tracking.map.overlay.CarOverlayManager;
import com.landetia.chuangge.tracking.map.overlay.PoiOverlay;
import com.landetia.chuangge.tracking.map.overlay.PoiOverlayBase;
import com.landetia.chuangge.tracking.module.main.ui.TrackingFragment;
import com.landetia.chuangge.tracking.util.LogUtil;

import java.util.List;

/**
 * 内部含有百度地图的Activity
 */
public class BaseMapActivity extends BaseActivity
        implements BDLocationListener, BaiduMap.OnMapClickListener,
        BaiduMap.OnMapLongClickListener, BaiduMap.OnMarkerClickListener,
        TrackingView {

    /**
     * Log tag for the LogUtil calls in this class.
     */
    private static final String TAG = "BaseMapActivity";

    /**
     * Set in initViews and nulled in onDestroy; onReceiveLocation, onPause and onResume check it
     * for null.
     */
    protected MapView mapView;
    protected BaiduMap baiduMap;
    /**
     * Last non-empty city name from a location fix; stays null until one arrives.
     */
    protected String city;
    /**
     * True while a car info window is open.
     */
    protected boolean infoWindowShown;
    /**
     * Created by startLocation from initData; onDestroy unregisters and stops it when set.
     */
    protected LocationClient locationClient;
    /**
     * Overwritten by the latest marker tap, POI result or car info window, whichever happened
     * last.
     */
    protected LatLng selectedLatLng;
    /**
     * Replaced on every onUserList; the old one is removed from the map first.
     */
    private CarOverlayManager carOverlay;

    //  car overlay 第一次加载在地图上,使其保持在地图正中央
    private boolean firstLoad = true;
    //  第一次地图移到至中心位置
    private boolean firstZoom = true;

    //  百度地图POI检索
    protected PoiSearch poiSearch = null;
    //  百度地图反地址编码
    protected GeoCoder geoCoder = null;

    /**
     * This routes BaseActivity's presenter factory to createMapPresenter, so subclasses override
     * that method instead. initData casts presenter to TrackingPresenter2, so an override must
     * return that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createMapPresenter();
    }

    /**
     * 返回GPS设备的状态
     * @param status 0表示离线，否则在线
     */
    public String getStatusString(int status){
        // 0 maps to offline and any other value, negatives included, to online; showCarInfoWindow
        // uses it for the ACC state, so an ACC of 1 reads as online.
        return getString(status == 0 ? R.string.offline : R.string.online);
    }

    @Override
    public void onGeoCodeResult(GeoCodeResult result) {
        // Only logs the address; nothing is drawn.
        LogUtil.debug(TAG, "showGeoCoderSuccess....address" + result.getAddress());
    }

    @Override
    public void onReverseGeoCodeResult(ReverseGeoCodeResult result) {

    }

    @Override
    public void onPoiDetailResult(PoiDetailResult result) {

    }

    @Override
    public void onPoiResult(PoiResult result) {
        //  显示POI邻域信息
        showPoiResult(result);
        // The first POI of the result becomes the selected point after the overlay is drawn.
        selectedLatLng = result.getAllPoi().get(0).location;
    }

    @Override
    public void onDrivingRouteResult(DrivingRouteResult result) {

    }

    @Override
    public void onSuggestionResult(SuggestionResult result) {

    }

    @Override
    public void onUpdateInfo(UpdateInfo info) {

    }

    @Override
    public void onUserInfo(UserInfo info) {

    }

    //  显示车辆详细信息
    public void showCarInfoWindow(Object obj, String poiAddress) {
        LogUtil.info(TAG, "poi address = " + poiAddress);
        // obj must be a Users.UserBean, or this cast throws ClassCastException.
        Users.UserBean userBean = (Users.UserBean) obj;
        //  显示car info view
        View view = View.inflate(this, R.layout.map_info_window, null);
        ImageView closeBtn = (ImageView) view.findViewById(R.id.close_btn);
        TextView carNum = (TextView) view.findViewById(R.id.car_num);
        TextView serialNumber = (TextView) view.findViewById(R.id.serial_number);
        TextView carLocation = (TextView) view.findViewById(R.id.car_location);
        TextView status = (TextView) view.findViewById(R.id.car_status);
        TextView time = (TextView) view.findViewById(R.id.car_time);
        TextView acc = (TextView) view.findViewById(R.id.car_acc);
        TextView locationMode = (TextView) view.findViewById(R.id.location_mode);
        TextView username = (TextView) view.findViewById(R.id.username);
        TextView fullName = (TextView) view.findViewById(R.id.full_name);
        TextView phone = (TextView) view.findViewById(R.id.user_phone);
        TextView brand = (TextView) view.findViewById(R.id.car_brand);
        TextView bodyNum = (TextView) view.findViewById(R.id.body_num);

        carNum.setText(userBean.getCarInfo().getLicense());
        carLocation.setText(poiAddress);
        String mode;
        //  车辆位置
        LatLng latLng;
        //  判断是否使用GPS定位
        if (!TrackingFragment.useGpsLocation) {
            // Base-station mode: the label carries the station's error range in metres, and the
            // point comes from the last base-station latitude and longitude.
            mode = getString(R.string.location_mode) + "基站(误差范围" +
                    userBean.getDevice().getDeviceGps().getLastBaseStationRange() + "米)";
            double baseStationLat = userBean.getDevice().getDeviceGps().getLastBaseStationLat();
            double baseStationLon = userBean.getDevice().getDeviceGps().getLastBaseStationLon();
            latLng = new LatLng(baseStationLat, baseStationLon);
        } else {
            // 如果获取GPS定位失败则退出
            if (userBean.getDevice().getDeviceGps().getLastRealDate().isEmpty()) {
                // An empty last GPS date ends the method here, so no window opens and
                // selectedLatLng and infoWindowShown keep their old values.
                mode = getString(R.string.location_mode) + "定位失败";
                return;
            } else {
                // GPS mode uses the last real fix.
                mode = getString(R.string.location_mode) + "GPS";
                double realLat = userBean.getDevice().getDeviceGps().getLastRealLat();
                double realLon = userBean.getDevice().getDeviceGps().getLastRealLon();
                latLng = new LatLng(realLat, realLon);
            }
        }
        String mStatus = getString(R.string.status) + userBean.getDevice().getDeviceGps().getLastRealSpeed() + " km/h";
        // In GPS mode the date is known to be non-empty by now, so the unknown-time text only
        // appears in base-station mode.
        String mTime = TextUtils.isEmpty(userBean.getDevice().getDeviceGps().getLastRealDate()) ?
                getString(R.string.time) + "未知" :
                getString(R.string.time) + userBean.getDevice().getDeviceGps().getLastRealDate();
        int accState = userBean.getDevice().getDeviceGps().getAcc();
        // ACC is shown as online or offline through getStatusString.
        String mAcc = getString(R.string.acc) + getStatusString(accState);
        String userName = getString(R.string.user_name_info) + userBean.getUser().getUserName();
        String fullNameStr = getString(R.string.full_name) + userBean.getUser().getFullName();
        String phoneStr = getString(R.string.user_phone) + userBean.getUser().getPhone();
        String brandStr = getString(R.string.car_brand) + userBean.getCarInfo().getBrandSeries();
        String bodyNumStr = getString(R.string.body_num) + userBean.getCarInfo().getCarBodyNum();
        serialNumber.setText(getString(R.string.device_id) + userBean.getDevice().getSerialNumber());
        status.setText(mStatus);
        time.setText(mTime);
        acc.setText(mAcc);
        locationMode.setText(mode);
        username.setText(userName);
        fullName.setText(fullNameStr);
        phone.setText(phoneStr);
        brand.setText(brandStr);
        bodyNum.setText(bodyNumStr);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baiduMap.hideInfoWindow();
                infoWindowShown = false;
            }
        });
        // The window is anchored at the car's point with a y offset of 0 pixels.
        selectedLatLng = latLng;
        //  显示InfoWindow
        InfoWindow infoWindow = new InfoWindow(view, selectedLatLng, 0);
        baiduMap.showInfoWindow(infoWindow);
        // In this class, onMapClick and the close button set this back to false.
        infoWindowShown = true;
    }

    @Override
    public void onGpsList(List<GpsInfo.GpsListBean> list) {

    }

    @Override
    public void onUserList(List<Users.UserBean> list) {
        // Removing the previous overlay first keeps cars from an older list off the map.
        if (null != carOverlay){
            carOverlay.removeFromMap();
        }

        carOverlay = new CarOverlayManager(baiduMap);
        // The car overlay joins the marker click listeners, after this activity's own.
        baiduMap.setOnMarkerClickListener(carOverlay);
        carOverlay.setData(list);
        // 刷新car overlay
        carOverlay.addToMap();
        // 将所有的car overlay显示在地图上
        if (firstLoad) {
            carOverlay.zoomToSpan();
            firstLoad = false;
        }

    }


    @Override
    public void onFatalError(String msg) {
        /*do nothing*/
    }

    /**
     * 是否打开路况
     *
     * @param isOpen 是否打开标志位
     */
    public void setTrafficVisible(boolean isOpen) {
        // Toggles the traffic layer and confirms with a short toast.
        baiduMap.setTrafficEnabled(isOpen);
        Toast.makeText(this, isOpen ? "路况已打开" : "路况已关闭", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void initViews() {
        // The layout must contain R.id.map_view; baiduMap is null until this runs, and initData
        // needs it.
        mapView = (MapView) findViewById(R.id.map_view);
        baiduMap = mapView.getMap();
        //  显示百度地图比例尺
        mapView.showScaleControl(true);
        //  关闭3D建筑
        baiduMap.setBuildingsEnabled(false);
    }

    @Override
    public void onAlarmMessages(List<AlarmMsg.MsgListBean> list) {

    }

    /**
     * 显示POI邻域信息或搜索结果等
     *
     * @param result result
     */
    public void showPoiResult(PoiResult result) {
        // Each call makes a new PoiOverlay, draws the result and zooms the map to fit all its
        // points.
        PoiOverlayBase poiOverlay = new PoiOverlay(this, baiduMap);
        // The POI overlay joins the marker click listeners, after those set before it.
        baiduMap.setOnMarkerClickListener(poiOverlay);
        poiOverlay.setData(result);
        poiOverlay.addToMap();
        poiOverlay.zoomToSpan();
    }

    @Override
    public void showNoCars() {
        // With no cars on first load, the camera goes to the user's own location instead; this
        // shares firstLoad with onUserList, so only the first of the two moves the camera.
        if (firstLoad) {
            moveToCurrentLocation();
            firstLoad = false;
        }
    }

    @Override
    public void showNoPoiResult() {
        // Each of these empty-result callbacks shows a long toast; showNoTrack and
        // clearSuggestions do nothing.
        Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
    }

    @Override
    public void showNoGeoCodeResult() {
        Toast.makeText(this, "未找到相关结果", Toast.LENGTH_LONG).show();
    }

    @Override
    public void showNoAddress() {
        Toast.makeText(this, "未找到相关结果", Toast.LENGTH_LONG).show();
    }

    @Override
    public void showNoSuggestion() {
        Toast.makeText(this, "未找到相关结果", Toast.LENGTH_LONG).show();
    }

    @Override
    public void showNoPoiDetail() {
        Toast.makeText(this, "未找到相关结果", Toast.LENGTH_LONG).show();
    }

    @Override
    public void showNoRoute() {
        Toast.makeText(this, "未找到相关结果", Toast.LENGTH_LONG).show();
    }

    @Override
    public void showNoTrack() {

    }

    @Override
    public void clearSuggestions() {

    }

    /**
     * Applies the same NORMAL configuration that initData and the touch listener use, leaving the
     * COMPASS mode set by moveToCurrentLocation.
     */
    public void resetLocationMode() {
        MyLocationConfiguration configuration = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL,
                true,
                null);
        baiduMap.setMyLocationConfigeration(configuration);
    }

    @Override
    protected void initData() {
        // This activity is the first marker listener; onUserList and showPoiResult later pass
        // their overlays to the same setter.
        baiduMap.setOnMapClickListener(this);
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapLongClickListener(this);
        //  触摸地图时恢复普通定位模式
        BaiduMap.OnMapTouchListener touchListener = new BaiduMap.OnMapTouchListener() {

            @Override
            public void onTouch(MotionEvent motionEvent) {
                //  滑动地图时去掉车标罗盘
                MyLocationConfiguration configuration = new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.NORMAL,
                        true,
                        null);
                baiduMap.setMyLocationConfigeration(configuration);
            }

        };
        // Any touch on the map returns from the COMPASS mode set by moveToCurrentLocation to
        // NORMAL mode.
        baiduMap.setOnMapTouchListener(touchListener);
        // Enabled before startLocation, so the first fix from onReceiveLocation can be drawn.
        baiduMap.setMyLocationEnabled(true);
        //  定位模式设置为Normal
        MyLocationConfiguration configuration = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL,
                true,
                null);
        baiduMap.setMyLocationConfigeration(configuration);
        // Location starts only after the map listeners and the layer are set up; each call creates
        // a new LocationClient.
        startLocation();
        ((TrackingPresenter2) presenter).checkAppVersion();
    }

    /**
     * 创建地图页面使用的Presenter
     */
    protected TrackingPresenter2 createMapPresenter() {
        return new TrackingPresenter2();
    }

    protected void startLocation() {
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(this);
        // bd09ll coordinates match the Baidu map, so fixes are drawn without conversion. A scan
        // span of 1000 ms asks for a fix about every second, and address data is needed for the
        // city that onReceiveLocation keeps.
        LocationClientOption clientOption = new LocationClientOption();
        clientOption.setOpenGps(true);
        clientOption.setCoorType("bd09ll");
        clientOption.setIsNeedAddress(true);
        clientOption.setNeedDeviceDirect(true);
        clientOption.setIsNeedLocationDescribe(true);
        clientOption.setScanSpan(1000);
        locationClient.setLocOption(clientOption);
        locationClient.start();
    }

    @Override
    public void showSatelliteMap() {
        // showNormalMap switches satellite imagery off again.
        baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        Toast.makeText(this, "卫星图已打开", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showNormalMap() {
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        Toast.makeText(this, "卫星图已关闭", Toast.LENGTH_SHORT).show();
    }

    public void moveToCurrentLocation() {
        //  定位模式COMPASS，以箭头方向显示
        MyLocationConfiguration configuration = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.COMPASS,
                true,
                null);
        baiduMap.setMyLocationConfigeration(configuration);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(getCurrentLatLng());
        // Zoom 18 is applied only on the first call; later calls only recentre and keep the
        // current zoom.
        if (firstZoom){
            builder.zoom(18.0f);
            firstZoom = false;
        }
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
        baiduMap.animateMapStatus(mapStatusUpdate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //  保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The keep-screen-on flag is added before super.onCreate, so it is on the window before
        // the layout and the hooks run.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Location updates stop first, then the layer and the MapView are torn down. mapView is
        // nulled so that onReceiveLocation ignores a late fix, and super.onDestroy runs last and
        // detaches the presenter.
        if (null != locationClient) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }

        if (null != baiduMap) {
            baiduMap.setMyLocationEnabled(false);
        }

        if (mapView != null) {
            mapView.onDestroy();
        }
        mapView = null;
        super.onDestroy();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        LogUtil.debug(TAG, "onMapClick....");
        // A tap on an empty part of the map closes any open info window.
        baiduMap.hideInfoWindow();
        infoWindowShown = false;
    }

    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        LogUtil.debug(TAG, "onMapPoiClick....name = " + mapPoi.getName());
        // Returning false leaves the POI tap to the map's default handling.
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Recentres on the tapped marker without changing the zoom; returning true marks the tap
        // as handled.
        selectedLatLng = marker.getPosition();
        LogUtil.debug(TAG, "onMarkerClick....title = " + marker.getTitle());
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(selectedLatLng);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
        baiduMap.animateMapStatus(mapStatusUpdate);
        return true;
    }

    @Override
    protected void onPause() {
        // MapView lifecycle calls are forwarded before super.onPause and skipped once onDestroy
        // has nulled mapView.
        if (null != mapView) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        //  mapView 销毁后不在处理定位请求
        if (bdLocation != null && mapView != null) {

            // Each fix sets the accuracy radius, direction and position on the my-location layer.
            MyLocationData locationData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(bdLocation.getDirection())
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .build();
            baiduMap.setMyLocationData(locationData);
            // A fix without a city keeps the previous value.
            if (!TextUtils.isEmpty(bdLocation.getCity())){
                city = bdLocation.getCity();
            }

        }
    }

    @Override
    protected void onResume() {
        // Forwarded before super.onResume; skipped when mapView is null.
        if (null != mapView) {
            mapView.onResume();
        }
        super.onResume();
    }

    public void onViewClick(View view) {

    }

    protected LatLng getCurrentLatLng() {
        // Returns null until the my-location layer has received data from onReceiveLocation.
        MyLocationData locationData = baiduMap.getLocationData();
        if (null != locationData) {
            return new LatLng(locationData.latitude, locationData.longitude);
        }
        return null;
    }

}
