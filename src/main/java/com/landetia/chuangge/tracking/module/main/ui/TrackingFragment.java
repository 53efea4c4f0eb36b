/*
 * Shows a tracked device on a Baidu map, reloads its data on a per-second countdown and can start
 * turn-by-turn navigation to it. Each load asks the presenter with userId, deviceId and the cached
 * user beans; when onUserInfo receives a UserInfo it picks GPS or base-station coordinates, draws
 * a line from the phone's position, centres the map and requests a reverse geocode that
 * onReverseGeoCodeResult shows in the info window. A self-reposting Handler task runs the
 * countdown, started and stopped from onResume, onPause, onHiddenChanged and the interval dialog,
 * with handlerBusy keeping a second copy from being posted. Checkboxes switch map layers, the
 * location source and navigation.
 */
package com.landetia.chuangge.tracking.module.main.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.landetia.chuangge.tracking.R;
import com.landetia.chuangge.tracking.annotation.ActivityFragmentInject;
import com.landetia.chuangge.tracking.base.TrackingMapFragment;
import com.landetia.chuangge.tracking.base.TrackingPresenter2;
import com.landetia.chuangge.tracking.bean.UserInfo;
import com.landetia.chuangge.tracking.helper.navi.NavigationManager;
import com.landetia.chuangge.tracking.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

@ActivityFragmentInject(
        contentViewId = R.layout.fragment_tracking,
        toolbarTitle = R.string.tracking
)

public class TrackingFragment extends TrackingMapFragment implements CompoundButton.OnCheckedChangeListener, BaiduNaviManager.NaviInitListener, BaiduNaviManager.RoutePlanListener {
    @Bind(R.id.toolbar_right_image3)
    ImageButton mAutoRefreshTime;

    @Bind(R.id.toolbar_right_text)
    TextView mRefreshTimeStr;

    @Bind(R.id.toolbar_right_fl)
    FrameLayout mReFreshLayout;

    @Bind(R.id.tracking_satellite_switch)
    CheckBox mSatelliteCkb;

    @Bind(R.id.tracking_traffic_switch)
    CheckBox mTrafficCkb;

    @Bind(R.id.tracking_navigation_btn)
    CheckBox mNavigationCkb;

    @Bind(R.id.tracking_location)
    CheckBox mMyLocationCkb;

    @Bind(R.id.tracking_location_mode_gps)
    CheckBox mLocationModeGpsCkb;
    private static final String TAG = "TrackingFragment";

    /**
     * Countdown lengths in one-second ticks, read from a resource array in initViews; refreshIndex
     * picks the entry, and index 0 means auto-refresh is off for onResume, onHiddenChanged and the
     * dialog's confirm button.
     */
    private int[] refreshIntervals;
    /**
     * Start node built in initSuccess and kept so onJumpToNavigator can hand it to the guide
     * activity.
     */
    private BNRoutePlanNode routePlanNode;

    /**
     * Ticks left until refreshTask loads again; written to the toolbar text on each tick.
     */
    private int countdown;
    /**
     * Static, so every instance shares it; false makes onUserInfo use base-station coordinates and
     * draw the base-station circle.
     */
    public static boolean useGpsLocation = true;
    /**
     * True while refreshTask is scheduled; without it a second post would start another chain and
     * the countdown would drop by two each second.
     */
    private boolean handlerBusy;
    private int refreshIndex;
    private UserInfo userInfo;

    private Handler handler = new Handler();
    //定时刷新数据
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Reposting before the work keeps a steady one-second tick and leaves a pending post
            // that stopAutoRefresh cancels with removeCallbacks.
            handler.postDelayed(this, 1000);
            handlerBusy = true;
            // Example with an entry of 10: a tick shows 10, later ticks count down to 1, the next
            // finds countdown at 0, loads, resets to 10 and shows 10 again, so loads come 10
            // seconds apart.
            if (countdown <= 0) {
                countdown = refreshIntervals[refreshIndex];
                ((TrackingPresenter2) presenter).loadUserInfo(userId, deviceId, getCachedUserBeans());
            }
            mRefreshTimeStr.setText(String.valueOf(countdown));
            countdown--;
        }
    };
    /**
     * Cleared by the first location fix, which triggers the first load; until then onHiddenChanged
     * skips its reload.
     */
    private boolean firstLocation = true;

    private void stopAutoRefresh() {
        handlerBusy = false;
        handler.removeCallbacks(refreshTask);
    }

    private void startAutoRefresh() {
        // A no-op while a chain already runs, so the confirm button can call it whatever the
        // current state.
        if (!handlerBusy) {
            handlerBusy = true;
            handler.post(refreshTask);
        }
    }

    //绘制终端或基站位置轨迹
    public void drawPolyline(LatLng from, LatLng to) {
        List<LatLng> points = new ArrayList<>();
        points.add(from);
        points.add(to);
        if (points.size() > 1) {
            PolylineOptions polylineOptions = new PolylineOptions().width(10)
                    .zIndex(5)
                    .color(0xaaff0000)
                    .points(points);
            baiduMap.addOverlay(polylineOptions);
        }
    }

    @Override
    public void onReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        //获取当前位置地址信息
        final String address = reverseGeoCodeResult.getAddressDetail().province +
                reverseGeoCodeResult.getAddressDetail().city +
                reverseGeoCodeResult.getAddressDetail().district +
                reverseGeoCodeResult.getAddressDetail().street +
                reverseGeoCodeResult.getAddressDetail().streetNumber;

        // The address parts are joined with no separator and shown above the semantic description,
        // for the userInfo stored by the latest onUserInfo.
        showInfoWindow(userInfo, address + "\n" + reverseGeoCodeResult.getSematicDescription());
    }

    @Override
    public void onUserInfo(UserInfo userInfo) {
        // The superclass handler runs first; the object is then kept for the info window, marker
        // clicks and the navigation end point.
        super.onUserInfo(userInfo);
        this.userInfo = userInfo;
        // GPS coordinates by default; base-station coordinates replace them when useGpsLocation is
        // false.
        LatLng target = new LatLng(userInfo.getLat(), userInfo.getLon());
        //使用基站坐标
        if (!useGpsLocation) {
            target = new LatLng(userInfo.getBaseStationLat(), userInfo.getBaseStationLon());
            drawBaseStationRange();
        }
        LogUtil.log(TAG, "lat " + userInfo.getLastGpsAt() + " .....lon" + userInfo.getLon() +
                "....baselat" + userInfo.getBaseStationLat() + "....." +
                "baseLon" + userInfo.getBaseStationLon());
        ((TrackingPresenter2) presenter).reverseGeocode(geoCoder, target);
        // Draws from the phone's current position to the chosen point, the same point already sent
        // for reverse geocoding.
        drawPolyline(getCurrentLatLng(), target);
        moveMapTo(target);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mAutoRefreshTime.setImageResource(R.drawable.icon_pull_down);
        mAutoRefreshTime.setVisibility(View.VISIBLE);
        mReFreshLayout.setVisibility(View.VISIBLE);

        refreshIntervals = getResources().getIntArray(R.array.refresh_interval);
        // The stored index, default 1, must be a valid index into refreshIntervals or setting
        // countdown throws.
        refreshIndex = loginPrefs.getInt("tracking_refresh", 1);
        countdown = refreshIntervals[refreshIndex];
        // Both come from login preferences, 0 when absent, and are sent with every loadUserInfo
        // call.
        userId = loginPrefs.getInt("user_id", 0);
        deviceId = loginPrefs.getInt("device_id", 0);
    }

    @Override
    protected void initData() {
        super.initData();
        mSatelliteCkb.setOnCheckedChangeListener(this);
        mTrafficCkb.setOnCheckedChangeListener(this);
        mNavigationCkb.setOnCheckedChangeListener(this);
        mMyLocationCkb.setOnCheckedChangeListener(this);
        mLocationModeGpsCkb.setOnCheckedChangeListener(this);
        // Created here and destroyed in onDestroy; the reverse geocodes from onUserInfo and
        // onMarkerClick use it.
        geoCoder = GeoCoder.newInstance();
    }

    @Override
    public void onFatalError(final String errorMsg) {
        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void initFailed() {
        hideLoading();
        showToast("百度导航引擎初始化失败");
    }

    @Override
    public void initStart() {
        showLoading();
    }


    @Override
    public void initSuccess() {
        NavigationManager.getInstance().initNavi();
        // Start is the phone's current position and end is the device's GPS point, both BD09LL
        // with longitude first; userInfo must already be set by onUserInfo.
        routePlanNode = new BNRoutePlanNode(getCurrentLatLng().longitude, getCurrentLatLng().latitude,
                null, "起点", BNRoutePlanNode.CoordinateType.BD09LL);
        BNRoutePlanNode endNode = new BNRoutePlanNode(userInfo.getLon(), userInfo.getLat(),
                null, "终点", BNRoutePlanNode.CoordinateType.BD09LL);
        // This fragment is the RoutePlanListener, whose onJumpToNavigator or onRoutePlanFailed
        // closes the loading shown in initStart.
        NavigationManager.getInstance().launchNavigation(getActivity(), routePlanNode, endNode, this);
    }

    @Override
    public void onAuthResult(int status, String msg) {
        // Any non-zero status counts as a failed key check.
        if (status != 0) {
            final String toastMsg = "key校验失败, " + msg;
            // runOnUiThread makes the toast run on the main thread whichever thread reports the
            // result.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(toastMsg);
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.tracking_satellite_switch:
                if (isChecked) {
                    showSatelliteMap();
                } else {
                    showNormalMap();
                }
                break;
            case R.id.tracking_traffic_switch:
                toggleTraffic(isChecked);
                break;
            case R.id.tracking_navigation_btn:
                if (isChecked) {
                    // Checking hands this fragment to NavigationManager as the init listener,
                    // leading to initStart, initSuccess or initFailed; unchecking does nothing.
                    NavigationManager.getInstance().init(getActivity(), this);
                }
                break;
            case R.id.tracking_location:
                if (isChecked) {
                    moveToCompass();
                    mMyLocationCkb.setButtonDrawable(R.drawable.bg_car_location_btn);
                } else {
                    resetToLastLocation();
                    mMyLocationCkb.setButtonDrawable(R.drawable.bg_people_location_btn);
                }
                break;
            case R.id.tracking_location_mode_gps:
                // Checked means base-station mode, so the flag is inverted, and data is reloaded
                // at once to redraw from the new source.
                useGpsLocation = !isChecked;
                ((TrackingPresenter2) presenter).loadUserInfo(userId, deviceId, getCachedUserBeans());
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Fills the bound fields from the view super just inflated, through
        // TrackingFragment$$ViewBinder.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        geoCoder.destroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields; refreshTask writes to mRefreshTimeStr, and onPause, which comes
        // before onDestroyView, has already stopped it.
        ButterKnife.unbind(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.log(TAG, "onHiddenChanged..hidden= " + hidden + "..selectId = " + refreshIndex + "...isHandlerBusy =" + handlerBusy);
        // Showing and hiding through fragment transactions does not call onResume or onPause, so
        // the timer is started and stopped here too; on show, data is reloaded once the first
        // location fix has come.
        if (!hidden) {
            if (refreshIndex != 0 && !handlerBusy) {
                startAutoRefresh();
            }
            if (!firstLocation)
                ((TrackingPresenter2) presenter).loadUserInfo(userId, deviceId, getCachedUserBeans());
        } else {
            stopAutoRefresh();
        }
    }

    @Override
    public void onJumpToNavigator() {
        hideLoading();
        Bundle bundle = new Bundle();
        // Only the start node goes to the guide activity.
        bundle.putSerializable("routePlanNode", routePlanNode);
        navigateTo(BNDemoGuideActivity.class, bundle);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Always uses the GPS point, whatever useGpsLocation is set to.
        LatLng target = new LatLng(userInfo.getLat(), userInfo.getLon());
        ((TrackingPresenter2) presenter).reverseGeocode(geoCoder, target);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer so no tick runs while paused; onResume restarts it.
        stopAutoRefresh();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        super.onReceiveLocation(location);
        // Only the first fix triggers a load; later loads come from the timer, onHiddenChanged and
        // the mode checkbox.
        if (firstLocation) {
            ((TrackingPresenter2) presenter).loadUserInfo(userId, deviceId, getCachedUserBeans());
            firstLocation = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.log(TAG, "onResume..hidden= " + isHidden() + "..selectId = " + refreshIndex + "...isHandlerBusy =" + handlerBusy);
        // A hidden fragment stays stopped; onHiddenChanged starts the timer when it is shown.
        if (!isHidden()) {
            if (refreshIndex != 0 && !handlerBusy) {
                startAutoRefresh();
            }
        }
    }

    @Override
    public void onRoutePlanFailed() {
        hideLoading();
        showToast("算路失败");
    }

    @OnClick(R.id.toolbar_right_image3)
    public void showRefreshTimeDialog() {
        // Dialog labels and refreshIntervals are both indexed by refreshIndex, so the two arrays
        // must line up entry for entry.
        String[] items = getResources().getStringArray(R.array.monitoring_refresh_interval);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setSingleChoiceItems(items, refreshIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Takes effect right away; cancel, back or a tap outside restores the stored value.
                refreshIndex = which;
            }
        });

        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = loginPrefs.edit();
                editor.putInt("tracking_refresh", refreshIndex);
                editor.apply();

                // Resetting the countdown makes the new interval count from full instead of
                // finishing the old one; startAutoRefresh adds nothing when the timer already
                // runs.
                countdown = refreshIntervals[refreshIndex];
                if (refreshIndex == 0) {
                    stopAutoRefresh();
                } else {
                    startAutoRefresh();
                }
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                refreshIndex = loginPrefs.getInt("tracking_refresh", 1);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                refreshIndex = loginPrefs.getInt("tracking_refresh", 1);
            }
        });

        builder.show();
    }


    //绘制基站范围
    public void drawBaseStationRange() {
        // Circle of the base-station range around its coordinates, called by onUserInfo in
        // base-station mode.
        LatLng center = new LatLng(userInfo.getBaseStationLat(), userInfo.getBaseStationLon());
        CircleOptions circleOptions = new CircleOptions()
                .fillColor(0xa04169e1)
                .center(center)
                .stroke(new Stroke(5, 0xaa4682b4))
                .radius(userInfo.getBaseStationRange());
        baiduMap.addOverlay(circleOptions);
    }
}
