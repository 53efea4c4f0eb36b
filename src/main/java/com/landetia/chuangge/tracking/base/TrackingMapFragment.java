/*
 * Shows one tracked vehicle on a Baidu map alongside the phone's own position. initViews binds the
 * map view and sets the zoom. initData needs the baiduMap set there; it wires tap and touch
 * listeners and starts a LocationClient whose fixes reach onReceiveLocation and fill the
 * my-location layer that getCurrentLatLng reads back. onUserInfo redraws the car marker from the
 * presenter's data, choosing GPS or base-station coordinates by TrackingFragment.useGpsLocation,
 * and showInfoWindow makes the same choice for its popup. onDestroy releases the location client,
 * icon and map.
 */
package com.landetia.chuangge.tracking.base;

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
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.landetia.chuangge.tracking.R;
import com.landetia.chuangge.tracking.bean.AlarmMsg;
import com.landetia.chuangge.tracking.bean.GpsInfo;
import com.landetia.chuangge.tracking.bean.UpdateInfo;
import com.landetia.chuangge.tracking.bean.UserInfo;
import com.landetia.chuangge.tracking.bean.Users;
import com.landetia.chuangge.tracking.module.main.ui.TrackingFragment;
import com.landetia.chuangge.tracking.util.DisplayUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.List;

public class TrackingMapFragment extends BaseFragment implements BDLocationListener, BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener, TrackingView{
    protected TextureMapView mapView;
    protected BaiduMap baiduMap;
    protected LocationClient locationClient;
    /**
     * One bitmap shared by every car marker that onUserInfo draws; onDestroy recycles it, so no
     * marker can be drawn with it afterwards.
     */
    private BitmapDescriptor carIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_car_position);
    protected GeoCoder geoCoder = null;
    /**
     * Car position from the latest onUserInfo, in whichever coordinates it chose; null until the
     * first update, which makes resetToLastLocation a no-op before then.
     */
    private LatLng lastLocation;
    /**
     * True until the first onUserInfo centres the map; after that, updates redraw the marker
     * without moving the camera.
     */
    private boolean needsCenter = true;
    /**
     * Delegates to newPresenter, so a subclass can supply a different presenter by overriding that
     * method alone.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Animates the camera to center with a status that sets only the target. Callers pass
     * lastLocation or getCurrentLatLng(), and the latter is null until the first location fix.
     */
    public void moveMapTo(LatLng center) {
        MapStatus.Builder status = new MapStatus.Builder();
        status.target(center);
        this.baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status.build()));
    }

    @Override
    public void onGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

    }

    @Override
    public void onPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onPoiResult(PoiResult poiResult) {

    }

    @Override
    public void onDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

    }

    @Override
    public void onSuggestionResult(SuggestionResult suggestionResult) {

    }

    @Override
    public void onUpdateInfo(UpdateInfo info) {

    }

    /**
     * Shows a short toast saying, in Chinese, that no track exists for the chosen time period.
     */
    @Override
    public void showNoTrack() {
        Toast.makeText(getActivity(), "未获取到该时间段轨迹", Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears every overlay before adding the new marker, so repeated updates leave one car icon
     * instead of a trail; any other overlay on the map is removed as well.
     */
    @Override
    public void onUserInfo(final UserInfo item) {
        baiduMap.clear();
        // The GPS point is set first and is replaced by the base-station point when
        // TrackingFragment.useGpsLocation is false, so the marker, lastLocation and later
        // recentring all follow that flag.
        lastLocation = new LatLng(item.getLat(), item.getLon());
        // 非GPS定位时使用基站坐标
        if(!TrackingFragment.useGpsLocation ){lastLocation = new LatLng(item.getBaseStationLat(), item.getBaseStationLon());}
        // 居中
        if (needsCenter) {
            resetToLastLocation();
            // Cleared only after centring, so only the first update moves the camera.
            needsCenter = false;
        }
        // Rotation is 360 minus the reported direction, turning the icon opposite to the raw
        // angle: a direction of 90 gives 270, and 0 gives 360, a full turn that looks unrotated.
        // The centre anchor keeps the icon centred on the position and rotating about it.
        MarkerOptions options = new MarkerOptions()
                .position(lastLocation)
                .icon(carIcon)
                .rotate(360 - item.getDirection())
                .anchor(0.5f, 0.5f)
                .zIndex(0);
        baiduMap.addOverlay(options);
    }

    /**
     * obj must be a UserInfo, or the cast throws ClassCastException; address is displayed as
     * given, so the caller must resolve it. The popup repeats onUserInfo's choice between GPS and
     * base-station data, so it sits where the marker was drawn.
     */
    public void showInfoWindow( Object obj , final String address){
        final UserInfo  item = (UserInfo)obj;
        View view = View.inflate(getActivity(), R.layout.tracking_info_window, null);
        // The popup is three quarters of the screen width, e.g. 810 px on a 1080 px display, with
        // its height wrapped to the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels * 3 / 4, WindowManager.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        ImageView closeBtn = (ImageView) view.findViewById(R.id.close_btn);
        final TextView carNum = (TextView) view.findViewById(R.id.car_num);
        final TextView carLoc = (TextView) view.findViewById(R.id.car_location);
        final TextView carState = (TextView) view.findViewById(R.id.car_status);
        final TextView carTime = (TextView) view.findViewById(R.id.car_time);
        final TextView carAcc = (TextView) view.findViewById(R.id.car_acc);
        final TextView carMode = (TextView) view.findViewById(R.id.car_mode);

        // The close icon only hides the window; a tap on the map does the same through onMapClick.
        closeBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                baiduMap.hideInfoWindow();
            }
        });

        // GPS values are the defaults. The branch below swaps in the base station's position and
        // date, puts its accuracy range in metres into the mode text, and shows speed as "--
        // km/h".
        LatLng lastGpsLocation = new LatLng(item.getLat(), item.getLon());
        String lastGpsDate = getString(R.string.time) + item.getLastGpsAt();
        String locationMode = getString(R.string.location_mode)+"GPS";
        String lastGpsSpeed = getString(R.string.status) + item.getSpeed() + " km/h";
        if(!TrackingFragment.useGpsLocation ){
            lastGpsLocation = new LatLng(item.getBaseStationLat(), item.getBaseStationLon());
            locationMode = getString(R.string.location_mode)+"基站(误差范围"+item.getBaseStationRange()+"米)";
            lastGpsDate =  getString(R.string.time) + item.getBaseStationDate();
            lastGpsSpeed = getString(R.string.status) + "-- km/h";
        }
        carMode.setText(locationMode);
        carNum.setText(item.getName());
        carLoc.setText(address);
        carState.setText(lastGpsSpeed);
        DecimalFormat decimalFormat=new DecimalFormat("0.00");
        // Distance runs in metres from the phone's my-location point to the car; the start point
        // is null until the first location fix.
        double distance = DistanceUtil.getDistance(getCurrentLatLng(), lastGpsLocation);
        // Dividing by 1000 gives kilometres, and the 0.00 pattern keeps two decimals: 12345.6 m
        // becomes 12.35.
        String distanceStr = "距离："+decimalFormat.format(distance/1000) +"公里";
        carTime.setText(lastGpsDate);
        carAcc.setText(distanceStr);
        // Anchored at the same coordinates as the chosen marker position, with zero vertical
        // offset.
        InfoWindow mInfoWindow = new InfoWindow(view , lastGpsLocation , 0  );
        baiduMap.showInfoWindow(mInfoWindow );
    }

    @Override
    public void onUserList(List<Users.UserBean> items) {

    }

    @Override
    public void onAlarmMessages(List<AlarmMsg.MsgListBean> items) {

    }

    /**
     * Turns the traffic layer on or off and toasts, in Chinese, which state it is now in.
     */
    public void toggleTraffic(boolean isOpen){
        baiduMap.setTrafficEnabled(isOpen);
        if(isOpen)
            Toast.makeText(getActivity(),"路况已打开", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(getActivity(),"路况已关闭", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void showNoPoiResult() {

    }

    @Override
    public void showNoGeoCodeResult() {

    }

    @Override
    public void showNoAddress() {

    }

    @Override
    public void showNoSuggestion() {

    }

    @Override
    public void showNoPoiDetail() {

    }

    @Override
    public void showNoRoute() {

    }

    @Override
    public void clearSuggestions() {

    }

    /**
     * Binds the map view from the layout, shows the scale bar and animates to zoom level 15;
     * baiduMap must be set here before initData uses it.
     */
    @Override
    protected void initViews() {
        mapView = (TextureMapView) findView(R.id.map_view);
        baiduMap = mapView.getMap();
        mapView.showScaleControl(true);        // 显示比例尺
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.zoom(15.0f);    // 设置缩放级别
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

    }

    @Override
    public void onGpsList(List<GpsInfo.GpsListBean> items) {
    }

    /**
     * Registers this fragment for map and marker taps and enables the my-location layer that
     * onReceiveLocation feeds, before starting location updates last.
     */
    @Override
    protected void initData() {
        baiduMap.setOnMapClickListener(this);
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setMyLocationEnabled(true);
        // Any touch on the map sets the my-location mode back to NORMAL, leaving the COMPASS mode
        // that moveToCompass turns on.
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

            @Override
            public void onTouch(MotionEvent event) {
                MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,true, null);
                baiduMap.setMyLocationConfigeration(config);
            }
        });
        initLocation();
    }

    @Override
    public void onFatalError(String message) {

    }

    /**
     * Reads the user list cached as JSON under the user_bean_list key of userListPrefs. Returns
     * null when nothing is stored; Gson throws if the stored text does not parse as this type.
     */
    @Override
    protected List<Users.UserBean> getCachedUserBeans(){
        List<Users.UserBean> items = null;
        String json = userListPrefs.getString("user_bean_list", null);
        if(json != null){
            // The anonymous TypeToken subclass keeps the List<Users.UserBean> element type, which
            // a plain List class would lose to erasure, so Gson builds UserBean objects.
            Type type = new TypeToken<List<Users.UserBean>>(){}.getType();
            items = new Gson().fromJson(json , type);

        }
        return items;
    }
    protected TrackingPresenter2 newPresenter() {
        TrackingPresenter2 presenter = new TrackingPresenter2();
        return presenter;
    }

    /**
     * Switches the my-location layer to COMPASS mode and pans to the phone's position; before the
     * first fix that position is null.
     */
    public void moveToCompass(){
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.COMPASS,true, null);
        baiduMap.setMyLocationConfigeration(config);
        LatLng loc = getCurrentLatLng();
        moveMapTo(loc);
    }


    @Override
    public void showSatelliteMap() {
        // showNormalMap switches it back to the normal layer.
        baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        Toast.makeText(getActivity(),"卫星图已打开",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showNormalMap() {
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        Toast.makeText(getActivity(),"卫星图已关闭",Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing before the first onUserInfo; otherwise it leaves COMPASS mode for NORMAL and
     * pans back to the car.
     */
    public void resetToLastLocation() {
        if (lastLocation != null) {
            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,true, null);
            baiduMap.setMyLocationConfigeration(config);
            moveMapTo(lastLocation);
        }
    }

    /**
     * Registers this fragment as listener before start so the first fix is delivered, and asks for
     * GPS, address, device direction and a location description with each fix.
     */
    protected void initLocation() {
        locationClient = new LocationClient(getActivity());
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll is Baidu's own latitude/longitude system, the same one the map uses, so fixes
        // plot without conversion.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        option.setIsNeedLocationDescribe(true);
        // Requests a fresh fix every 1000 ms, so onReceiveLocation runs about once a second while
        // the client is started.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
    }
    /**
     * Reads back the data onReceiveLocation last set on the map; returns null until the first fix.
     */
    protected LatLng getCurrentLatLng(){
        MyLocationData location = baiduMap.getLocationData();
        if(location == null) return null;
        return new LatLng(location.latitude , location.longitude);
    }

    /**
     * Unregisters and stops the location client first so no new fix arrives, turns off the
     * my-location layer, then destroys the map view.
     */
    @Override
    public void onDestroy() {
        carIcon.recycle();
        if (locationClient != null){
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
        if(baiduMap != null)
            baiduMap.setMyLocationEnabled(false);
        if(mapView != null)
            mapView.onDestroy();
        // Nulling mapView makes onReceiveLocation, onPause and onResume skip the map after
        // destruction.
        mapView = null;
        super.onDestroy();
    }

    /**
     * Any tap on the map background closes an open info window.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        baiduMap.hideInfoWindow();
    }

    @Override
    public void showNoCars() {

    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * Forwards the pause to the map view, which relies on its host's lifecycle calls; the null
     * check covers the time after onDestroy.
     */
    @Override
    public void onPause() {
        if(mapView != null)
            mapView.onPause();
        super.onPause();
    }

    /**
     * Copies each fix's accuracy radius, direction and coordinates into the map's my-location
     * layer, which getCurrentLatLng and the info window's distance read back.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Drops fixes that arrive without data or after onDestroy has nulled mapView.
        if (bdLocation == null || mapView == null) {
            return;
        }
        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(bdLocation.getRadius())
                .direction(bdLocation.getDirection())
                .latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude())
                .build();
        baiduMap.setMyLocationData(locData);

    }

    /**
     * Mirrors onPause by resuming the map view before the base class.
     */
    @Override
    public void onResume() {
        if(mapView != null)
            mapView.onResume();
        super.onResume();
    }
}
