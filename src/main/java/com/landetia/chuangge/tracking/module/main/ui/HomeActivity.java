/*
 * Runs the main map screen of a vehicle tracker. It loads the group's devices through the
 * presenter when the first location fix arrives, and after that on a once-per-second countdown and
 * from the refresh button. It raises ACC and fence alarm banners with a sound, and it searches
 * points of interest in the visible map bounds when the map is zoomed in. Device data lives in
 * userBeans, and selectedIndex picks the car whose info window, reverse-geocoded address and
 * stored ids are shown; marker clicks, the car list result and resetLocationMode set or use it.
 * POI search runs as a chain: searchRunnable issues one keyword at a time, and onGetPoiResult
 * collects the results into customPois and clears the searching flag. After the last keyword, the
 * collected list is drawn as an overlay.
 */
package com.landetia.chuangge.tracking.module.main.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.landetia.chuangge.tracking.R;
import com.landetia.chuangge.tracking.annotation.ActivityFragmentInject;
import com.landetia.chuangge.tracking.app.ActivityStack;
import com.landetia.chuangge.tracking.base.BaseMapActivity;
import com.landetia.chuangge.tracking.base.TrackingPresenter2;
import com.landetia.chuangge.tracking.bean.AlarmMsg;
import com.landetia.chuangge.tracking.bean.CustomPoi;
import com.landetia.chuangge.tracking.bean.UpdateInfo;
import com.landetia.chuangge.tracking.bean.Users;
import com.landetia.chuangge.tracking.map.overlay.PoiOverlay;
import com.landetia.chuangge.tracking.util.LogUtil;
import com.landetia.chuangge.tracking.util.DateUtil;
import com.landetia.chuangge.tracking.module.WebActivity;
import com.landetia.chuangge.tracking.module.login.ui.LoginActivity;
import com.landetia.chuangge.tracking.module.setting.ui.AboutActivity;
import com.landetia.chuangge.tracking.module.setting.ui.SettingActivity;
import com.google.gson.Gson;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the switch, map-status, map-touch and POI-result listener interfaces itself, and
 * initData registers this instance with each of those sources.
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_main,
        toolbarTitle = R.string.app_name)
public class HomeActivity extends BaseMapActivity implements CompoundButton.OnCheckedChangeListener,
        BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapTouchListener, OnGetPoiSearchResultListener {

    private static final String TAG = "HomeActivity";

    /**
     * Filled by the companion view binder and nulled by its unbind, so these fields are valid only
     * between the two calls.
     */
    @Bind(R.id.home_location)
    CheckBox mMyLocationBt;
    @Bind(R.id.home_satellite_switch)
    CheckBox mSatelliteSwitch;
    @Bind(R.id.home_traffic_switch)
    CheckBox mTrafficSwitch;
    @Bind(R.id.toolbar_right_image3)
    ImageButton mRefreshBtn;
    @Bind(R.id.toolbar_right_image2)
    ImageButton mAlarmBtn;
    @Bind(R.id.toolbar_right_image1)
    ImageButton mCarListBtn;
    @Bind(R.id.acc_remind)
    LinearLayout mAccRemind;
    @Bind(R.id.acc_remind_text)
    TextView mAccRemindStr;
    @Bind(R.id.fence_remind)
    LinearLayout mFenceRemind;
    @Bind(R.id.fence_remind_text)
    TextView mFenceRemindStr;
    @Bind(R.id.drawerLayout)
    DrawerLayout mDrawerLayout;
    @Bind(R.id.account_name)
    TextView mAccount;

    /**
     * Starts at 0, so the first back press always lands in the toast branch of onKeyDown.
     */
    private long lastBackPressTime;
    /**
     * Index into userBeans of the selected car. onUserList, resetLocationMode and
     * onReverseGeoCodeResult use it directly as a list index, so it must stay below the list size
     * after each refresh.
     */
    private int selectedIndex;
    /**
     * The previous device list. onUserList compares the new list with it position by position
     * before replacing its contents, and it is handed as a parcelable list to the alarm and
     * car-list screens.
     */
    private ArrayList<Users.UserBean> userBeans = new ArrayList<>();
    /**
     * Set only when the server reports a newer version code; onConfirm opens it.
     */
    private String versionUrl;
    /**
     * Pending ACC-on messages of the latest refresh; the banner shows index 0 and the delete
     * button removes entries from the front.
     */
    private List<String> accAlarmMessages = new ArrayList<>();
    /**
     * The previous alarm list; the startAt of its first element is the threshold for deciding
     * which alarms are new.
     */
    private List<AlarmMsg.MsgListBean> alarmMsgs = new ArrayList<>();
    /**
     * Fence alarm messages; only the delete button removes them, always from the front.
     */
    private List<String> fenceAlarmMessages = new ArrayList<>();
    /**
     * Plays up to two streams at once on the music stream.
     */
    private SoundPool soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
    private Map<Integer, Integer> soundIds = new HashMap<>();
    /**
     * The current music volume as a fraction from 0 to 1, e.g. a volume of 6 out of a maximum of
     * 15 gives 0.4. It is computed once in initSound and used for both channels.
     */
    private float volume;
    /**
     * Cleared after the first location fix, so onReceiveLocation triggers the device load only
     * once.
     */
    private boolean firstLocation = true;
    private Handler refreshHandler = new Handler();
    /**
     * Ticks left until the next reload. onResume does not reset it, so a pause followed by a
     * resume continues the same count.
     */
    private int refreshCountdown;
    /**
     * Reload intervals in ticks, read from a resource array and indexed by the monitoring_refresh
     * preference (default index 1).
     */
    private int[] refreshIntervals;
    /**
     * The group whose devices loadUsers fetches; it is read once from preferences and defaults to
     * 0.
     */
    private int groupId;
    /**
     * Ticks once per second while resumed. onResume posts it, unless refresh is off (index 0), and
     * onPause removes it.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposting first keeps the tick going on every run; only removeCallbacks in onPause
            // stops it. With an interval of 30 and a fresh count of 30, ticks 1 to 30 count down
            // to 0, tick 31 reloads and resets, and reloads then come every 30 ticks.
            refreshHandler.postDelayed(this, 1000);
            if (refreshCountdown <= 0) {
                // The preference is read again at each reload, so a changed interval takes effect
                // from the next reload on.
                refreshCountdown = refreshIntervals[loginPrefs.getInt("monitoring_refresh", 1)];
                ((TrackingPresenter2) presenter).loadUsers(groupId);
            }
            refreshCountdown--;
        }

    };
    /**
     * True until the first alarm list arrives; that first list only sets the baseline and raises
     * no banner.
     */
    private boolean firstAlarmLoad = true;
    /**
     * Results collected over all keywords for the current bounds; cleared when a new search round
     * starts.
     */
    private List<CustomPoi> customPois = new ArrayList<>();
    /**
     * A separate list handed to the overlay once a search round ends.
     */
    private List<CustomPoi> poiResults = new ArrayList<>();
    /**
     * Keywords from the poi_keyword preference, split on commas and re-read in onResume.
     */
    private String[] poiKeywords;
    private boolean poiEnabled;
    private Handler searchHandler = new Handler();
    /**
     * True while a search request awaits onGetPoiResult, so the runnable issues the next keyword
     * only after the previous result has arrived.
     */
    private boolean searching;
    /**
     * The next keyword to search; onGetPoiResult uses keywordIndex - 1 to find the keyword its
     * results belong to.
     */
    private int keywordIndex;
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Polls every 100 ms. With keywords a, b and c, the runnable issues a and waits until
            // onGetPoiResult clears searching, then issues b, then c. The tick after c's result
            // finds keywordIndex equal to the array length and ends the round.
            searchHandler.postDelayed(this, 100);
            if (!searching) {
                if (keywordIndex < poiKeywords.length) {
                    PoiBoundSearchOption option = new PoiBoundSearchOption()
                            .keyword(poiKeywords[keywordIndex])
                            .bound(searchBounds).pageCapacity(5);
                    poiSearch.searchInBound(option);
                    LogUtil.debug(TAG, "mRunnable: searchNearby = ");
                    keywordIndex++;
                    searching = true;
                } else {
                    keywordIndex = 0;
                    // Removes the repost made at the top of this run, which ends the chain;
                    // keywordIndex is reset so the next round starts from the first keyword.
                    searchHandler.removeCallbacks(searchRunnable);
                    poiResults.clear();
                    // Copied into a separate list, so clearing customPois for the next search
                    // leaves the drawn list's contents unchanged.
                    poiResults.addAll(customPois);
                    showPoiOverlay();
                }
            }
        }
    };
    private PoiOverlay poiOverlay;
    /**
     * Starts true so the first zoomed-in map stop can search; onTouch then sets it for each
     * gesture.
     */
    private boolean mapMoved = true;
    /**
     * The visible bounds captured when the round started; every keyword in the round searches this
     * same area.
     */
    private LatLngBounds searchBounds;
    /**
     * The touch-down position, which onTouch compares with the lift position.
     */
    private float downX;
    private float downY;

    /**
     * Loads the alarm sound under key 0, the key every play call in this class uses.
     */
    private void initSound() {
        AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float maxVolumeIndex = (float) audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float currentVolumeIndex = (float) audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        volume = currentVolumeIndex / maxVolumeIndex;
        soundIds.put(0, soundPool.load(this, R.raw.ticktac, 1));
    }

    /**
     * Passes the current device list to the alarm screen; both the toolbar alarm button and
     * onAlarmMsgClick go through here.
     */
    private void openAlarmList() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("users", userBeans);
        navigateTo(AlarmMsgActivity.class, bundle);
    }

    private void showPoiOverlay() {
        // Removing the previous overlay keeps the markers from doubling when results are redrawn.
        if (poiOverlay != null) {
            poiOverlay.removeFromMap();
        }
        poiOverlay = new PoiOverlay(this, baiduMap);
        // The new overlay joins the marker click listeners, after Home's own.
        baiduMap.setOnMarkerClickListener(poiOverlay);
        poiOverlay.setData(poiResults);
        poiOverlay.addToMap();
    }

    /**
     * index is the position in the overlay's POI list, taken from the marker's extra info. The
     * window is placed with a y offset of -50 and hides the phone row when the number is empty.
     */
    private void showPoiInfoWindow(int index) {
        View view = View.inflate(this, R.layout.custom_poi_window, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView address = (TextView) view.findViewById(R.id.address);
        TextView phone = (TextView) view.findViewById(R.id.phone);
        title.setText(poiOverlay.getPoiList().get(index).getName());
        address.setText(poiOverlay.getPoiList().get(index).getAddress());
        if (!TextUtils.isEmpty(poiOverlay.getPoiList().get(index).getPhoneNum())) {
            phone.setText(poiOverlay.getPoiList().get(index).getPhoneNum());
        } else {
            phone.setVisibility(View.GONE);
        }

        InfoWindow infoWindow = new InfoWindow(view, poiOverlay.getPoiList().get(index).getLocation(), -50);
        baiduMap.showInfoWindow(infoWindow);
        // Clearing the flag stops onUserList from reverse-geocoding the selected car, which would
        // replace this window with the car's window.
        infoWindowShown = false;

    }

    /**
     * Shows the address and the semantic description on two lines for the car at selectedIndex. It
     * saves the same text, with that car's user and device ids, to loginPrefs. This relies on
     * selectedIndex being unchanged since the request was made.
     */
    @Override
    public void onReverseGeoCodeResult(ReverseGeoCodeResult result) {
        showCarInfoWindow(userBeans.get(selectedIndex), result.getAddress()
                + "\n" + result.getSematicDescription());
        SharedPreferences.Editor editor = loginPrefs.edit();
        editor.putString("device_address", result.getAddress()
                + "\n" + result.getSematicDescription());
        editor.putInt("user_id", userBeans.get(selectedIndex).getUser().getId());
        editor.putInt("device_id", userBeans.get(selectedIndex).getDevice().getId());
        editor.apply();
    }

    /**
     * Compares the installed versionCode with the server's code parsed as an integer. For example,
     * installed 12 and server "13" fill the tip view and store the download URL. Equal or lower
     * codes leave versionUrl unset, so onConfirm opens nothing.
     */
    @Override
    public void onUpdateInfo(UpdateInfo info) {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            LogUtil.info(TAG, "ver code =" + packageInfo.versionCode + "..."
                    + info.getVersionCode());
            if (packageInfo.versionCode < Integer.valueOf(info.getVersionCode())) {
                versionUrl = info.getVersionUrl();
                showEmptyView();
                tipView.setTitle("发现新版本");
                tipView.setContent(info.getVersionName() + "\n" +
                        info.getVersionIntroduction());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the new list as JSON, then finds cars whose ACC went from 0 to 1 by comparing the
     * entries at the same index, up to the length of the shorter list, so the order must stay the
     * same between refreshes. Example: old [A acc 0, B acc 1] and new [A acc 1, B acc 1] give one
     * message, for A. The first load, with userBeans empty, raises none.
     */
    @Override
    public void onUserList(List<Users.UserBean> userList) {
        super.onUserList(userList);
        String res = new Gson().toJson(userList);
        LogUtil.info("HomeActivity", "result string  ..." + res);
        // commit writes the preference synchronously on this thread, unlike the apply calls
        // elsewhere in this class.
        userListPrefs.edit().putString("user_bean_list", res).commit();
        accAlarmMessages.clear();
        if (userBeans.size() > 0) {
            for (int i = 0; i < userList.size() && i < userBeans.size(); i++) {
                if (userList.get(i).getDevice().getDeviceGps().getAcc() == 1
                        && userBeans.get(i).getDevice().getDeviceGps().getAcc() == 0) {
                    mAccRemind.setVisibility(View.VISIBLE);
                    String carNo = String.valueOf(userList.get(i).getDevice().getSerialNumber());
                    String time = userList.get(i).getDevice().getDeviceGps().getLastRealDate();
                    String content = String.format(getString(R.string.acc_on_remind), carNo, time);
                    accAlarmMessages.add(content);
                    // The banner shows the oldest message of this refresh, the one the delete
                    // button drops first.
                    mAccRemindStr.setText(accAlarmMessages.get(0));
                }
            }
        }
        // Replaced only after the comparison, because the loop reads the previous values.
        userBeans.clear();
        userBeans.addAll(userList);
        // Plays one sound per refresh, however many cars turned on.
        if (accAlarmMessages.size() > 0) {
            soundPool.play(soundIds.get(0), volume, volume, 1, 0, 1f);
        }
        // While a car window is open, each refresh re-geocodes the selected car so the window
        // shows the address of its new position.
        if (infoWindowShown) {
            LatLng latLng = new LatLng(userBeans.get(selectedIndex).getDevice().getDeviceGps().getLastRealLat(),
                    userBeans.get(selectedIndex).getDevice().getDeviceGps().getLastRealLon());
            ((TrackingPresenter2) presenter).reverseGeocode(geoCoder, latLng);
        }
    }

    /**
     * Uses the toolbar's own title instead of the separate title view, and shows the three
     * right-hand buttons with their map icons.
     */
    @Override
    protected void initViews() {
        super.initViews();
        toolbar.setNavigationIcon(R.drawable.bt_menu);
        toolbar.setTitle(getString(R.string.app_name));
        toolbarTitle.setVisibility(View.GONE);
        mRefreshBtn.setImageResource(R.drawable.map_refresh);
        mAlarmBtn.setImageResource(R.drawable.map_alert);
        mCarListBtn.setImageResource(R.drawable.map_carlist);
        mRefreshBtn.setVisibility(View.VISIBLE);
        mAlarmBtn.setVisibility(View.VISIBLE);
        mCarListBtn.setVisibility(View.VISIBLE);
        mAccount.setText(userName);
    }

    /**
     * Creates the geocoder and POI search that onDestroy releases, and registers this activity as
     * their listener. It also loads refreshIntervals before the countdown reads it.
     */
    @Override
    protected void initData() {
        super.initData();
        geoCoder = GeoCoder.newInstance();
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        baiduMap.setOnMapStatusChangeListener(this);
        baiduMap.setOnMapTouchListener(this);
        mSatelliteSwitch.setOnCheckedChangeListener(this);
        mTrafficSwitch.setOnCheckedChangeListener(this);
        mMyLocationBt.setOnCheckedChangeListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        groupId = loginPrefs.getInt("group_id", 0);
        refreshIntervals = getResources().getIntArray(R.array.refresh_interval);
        refreshCountdown = refreshIntervals[loginPrefs.getInt("monitoring_refresh", 1)];
        initSound();
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Child 0 is the main content. At slideOffset 0 (closed), the content scale is 1,
                // the drawer scale 0.7 and the drawer alpha 0.6. At 0.5 these are 0.9, 0.85 and
                // 0.8. Fully open gives 0.8, 1 and 1, with the content shifted right by the
                // drawer's width.
                View mContent = mDrawerLayout.getChildAt(0);
                float scale = 1 - slideOffset;
                float rightScale = 0.8f + scale * 0.2f;
                float leftScale = 1 - 0.3f * scale;
                ViewHelper.setScaleX(drawerView, leftScale);
                ViewHelper.setScaleY(drawerView, leftScale);
                ViewHelper.setAlpha(drawerView, 0.6f + 0.4f * (1 - scale));
                ViewHelper.setTranslationX(mContent, drawerView.getMeasuredWidth() * (1 - scale));//此处是跟着滑动
                ViewHelper.setTranslationY(mContent, 0);
                // The pivot sits at half the height, so the content shrinks toward its vertical
                // center.
                ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                mContent.invalidate();
                ViewHelper.setScaleX(mContent, rightScale);
                ViewHelper.setScaleY(mContent, rightScale);
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Only shows the message; the screen stays open.
     */
    @Override
    public void onFatalError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The first list only records the baseline. Each later list raises a banner and a sound for
     * every message whose startAt is later than that of the previous list's first element. For
     * example, a previous first startAt of 1000 and a new list [1500, 1000, 800] raise one banner,
     * for 1500. The result therefore depends on that first element being the latest. When the
     * previous list was empty, every message raises one.
     */
    @Override
    public void onAlarmMessages(List<AlarmMsg.MsgListBean> list) {
        if (firstAlarmLoad) {
            firstAlarmLoad = false;
            alarmMsgs.addAll(list);
        } else {
            //原始数据和实时数据比较，如果时间较大，则认为是新增的告警，否则忽略
            if (alarmMsgs.size() > 0) {
                for (AlarmMsg.MsgListBean msgListBean : list) {
                    if (msgListBean.getStartAt() > alarmMsgs.get(0).getStartAt()) {
                        LogUtil.debug(TAG, "time = " + alarmMsgs.get(0).getStartAt());
                        String carNo = String.valueOf(msgListBean.getLicense());
                        String time = DateUtil.format(msgListBean.getStartAt(), "yyyy-MM-dd HH:mm:ss");
                        String content = String.format(getString(R.string.fence_on_remind), carNo, time);
                        fenceAlarmMessages.add(content);
                        // The banner shows the message just added, so after a batch it shows the
                        // last one in the loop.
                        mFenceRemindStr.setText(content);
                        soundPool.play(soundIds.get(0), volume, volume, 1, 0, 1f);
                        mFenceRemind.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                for (AlarmMsg.MsgListBean msgListBean : list) {
                    String carNo = String.valueOf(msgListBean.getLicense());
                    String time = DateUtil.format(msgListBean.getStartAt(), "yyyy-MM-dd HH:mm:ss");
                    String content = String.format(getString(R.string.fence_on_remind), carNo, time);
                    fenceAlarmMessages.add(content);
                    mFenceRemindStr.setText(content);
                    soundPool.play(soundIds.get(0), volume, volume, 1, 0, 1f);
                    mFenceRemind.setVisibility(View.VISIBLE);
                }
            }
            //更新时间
            alarmMsgs.clear();
            // The new list becomes the baseline for the next call.
            alarmMsgs.addAll(list);
            LogUtil.debug(TAG, "showMsgList....get size = " + list.size() + "....size = " + alarmMsgs.size());
        }
    }

    /**
     * Opens versionUrl with a VIEW intent only when onUpdateInfo found a newer version; otherwise
     * only the base handling runs.
     */
    @Override
    public void onConfirm() {
        super.onConfirm();
        if (!TextUtils.isEmpty(versionUrl)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(versionUrl);
            intent.setData(content_url);
            startActivity(intent);
        }
    }

    /**
     * Hides the car window and clears the flag first, so later refreshes do not re-geocode the car
     * and reopen its window.
     */
    @Override
    public void moveToCurrentLocation() {
        baiduMap.hideInfoWindow();
        infoWindowShown = false;
        super.moveToCurrentLocation();
    }

    public void onAboutClick(View view) {
        navigateTo(AboutActivity.class);
    }

    /**
     * Drops the front message and shows the next one, hiding the banner once none remain; with no
     * messages, a click only hides the banner.
     */
    @OnClick(R.id.acc_remind_delete)
    public void onAccRemindDeleteClick() {
        if (accAlarmMessages.size() > 0) {
            accAlarmMessages.remove(0);
        }
        if (accAlarmMessages.size() > 0) {
            mAccRemindStr.setText(accAlarmMessages.get(0));
        } else {
            mAccRemind.setVisibility(View.GONE);
        }
    }

    /**
     * Handles only resultCode 1, whatever the request code, and data must then carry markerId. The
     * chosen car becomes selected, and the map recenters on it through resetLocationMode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {
            selectedIndex = data.getIntExtra("markerId", 0);
            showLoading();
            resetLocationMode();
        }
    }

    public void onAlarmMsgClick(View view) {
        openAlarmList();
    }

    @OnClick(R.id.toolbar_right_image2)
    public void onAlertBtnClick() {
        openAlarmList();
    }

    /**
     * Starts the car list with request code 1 and the current devices; its result arrives in
     * onActivityResult.
     */
    @OnClick(R.id.toolbar_right_image1)
    public void onCarListBtnClick() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("users", userBeans);
        Intent intent = new Intent(this, CarListActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * Checking the location box moves to the user's own position, and unchecking it returns to the
     * selected car through resetLocationMode. The satellite switch goes through the presenter and
     * the traffic switch through the base class.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.home_location:
                if (isChecked) {
                    moveToCurrentLocation();
                    mMyLocationBt.setButtonDrawable(R.drawable.bg_car_location_btn);
                } else {
                    resetLocationMode();
                    mMyLocationBt.setButtonDrawable(R.drawable.bg_people_location_btn);
                }
                break;
            case R.id.home_satellite_switch:
                ((TrackingPresenter2) presenter).toggleSatellite(isChecked);
                break;
            case R.id.home_traffic_switch:
                setTrafficVisible(isChecked);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The search chain is stopped before poiSearch is destroyed, so no later tick issues a
        // search on the destroyed object.
        searchHandler.removeCallbacks(searchRunnable);
        poiSearch.destroy();
        geoCoder.destroy();
        soundPool.release();
        super.onDestroy();
    }

    public void onExitClick(View view) {
        navigateTo(LoginActivity.class);
    }

    @OnClick(R.id.fence_remind_delete)
    public void onFenceRemindDeleteClick() {
        if (fenceAlarmMessages.size() > 0) {
            fenceAlarmMessages.remove(0);
        }
        if (fenceAlarmMessages.size() > 0) {
            mFenceRemindStr.setText(fenceAlarmMessages.get(0));
        } else {
            mFenceRemind.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // Cleared before any check, so the chain moves on even when the result is null or not
        // found.
        searching = false;
        if (poiResult != null) {
            if (poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                return;
            }
            LogUtil.debug(TAG, "onGetPoiResult...NO_ERROR = ");
            if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                for (int i = 0; i < poiResult.getAllPoi().size(); i++) {
                    CustomPoi customPoi = new CustomPoi();
                    customPoi.setName(poiResult.getAllPoi().get(i).name);
                    customPoi.setAddress(poiResult.getAllPoi().get(i).address);
                    customPoi.setPhoneNum(poiResult.getAllPoi().get(i).phoneNum);
                    customPoi.setLocation(poiResult.getAllPoi().get(i).location);
                    if (!TextUtils.isEmpty(poiResult.getAllPoi().get(i).phoneNum)) {
                        customPoi.setPhoneNum(poiResult.getAllPoi().get(i).phoneNum);
                    }
                    // The type is the position of the current keyword in the poi_keyword resource
                    // array; a keyword from preferences that is not in the array leaves the type
                    // unset.
                    for (int j = 0; j < getResources().getStringArray(R.array.poi_keyword).length; j++) {
                        if (poiKeywords[keywordIndex - 1]
                                .equals(getResources().getStringArray(R.array.poi_keyword)[j])) {
                            customPoi.setType(j);
                        }
                    }
                    customPois.add(customPoi);
                    LogUtil.debug(TAG, "onGetPoiResult...name = " + poiResult.getAllPoi().get(i).name
                            + poiResult.getAllPoi().get(i).address);
                }
            }
        }
    }

    /**
     * Two back presses within 3 seconds close every activity. Example: a press at 10000 ms, with
     * the last press at 0, shows the toast and consumes the key. A press at 11500 ms is 1500 ms
     * later and calls finishAll, while a press at 14000 ms would be 4000 ms later and show the
     * toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long time = System.currentTimeMillis();
            if (time - lastBackPressTime >= 3000) {
                lastBackPressTime = time;
                Toast.makeText(this, getString(R.string.once_again_to_exit)
                        + getString(R.string.app_name), Toast.LENGTH_SHORT).show();
                return true;
            } else {
                // After finishAll, the key still goes to the base handling.
                ActivityStack.finishAll();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * There are three cases. Zoomed past 15 with POIs on after a drag, a new search round starts
     * in the visible bounds. At zoom 15 or less, or with POIs off, the overlay and its window are
     * removed. Zoomed in after only a small gesture, the previous results are redrawn if there are
     * any.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        LogUtil.debug(TAG, "onMapStatusChangeFinish: latlng = " + mapStatus.target.toString()
                + "...zoom = " + mapStatus.zoom);
        if (mapStatus.zoom > 15 && poiEnabled && mapMoved) {
            customPois.clear();
            searchBounds = mapStatus.bound;
            // post starts the runnable, which keeps reposting itself until the round ends.
            searchHandler.post(searchRunnable);
        } else if (mapStatus.zoom <= 15 || !poiEnabled) {
            if (poiOverlay != null) {
                poiOverlay.removeFromMap();
                baiduMap.hideInfoWindow();
            }
        } else if (customPois.size() > 0) {
            showPoiOverlay();
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    /**
     * Car markers carry a non-empty lastGpsAt extra; any other marker is treated as a POI whose
     * extra index points into the overlay list. Every marker must carry an extra info bundle,
     * because it is read directly.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!TextUtils.isEmpty(marker.getExtraInfo().getString("lastGpsAt"))) {
            selectedIndex = marker.getExtraInfo().getInt("index");
            SharedPreferences.Editor editor = loginPrefs.edit();
            editor.putInt("user_id", userBeans.get(selectedIndex).getUser().getId());
            editor.putInt("device_id", userBeans.get(selectedIndex).getDevice().getId());
            editor.apply();
            // A placeholder text fills the window until onReverseGeoCodeResult replaces it with
            // the address.
            showCarInfoWindow(userBeans.get(selectedIndex), "获取中...");
            ((TrackingPresenter2) presenter).reverseGeocode(geoCoder, marker.getPosition());
            return super.onMarkerClick(marker);
        } else {
            showPoiInfoWindow(marker.getExtraInfo().getInt("index"));
        }
        // Returning true consumes the click for POI markers.
        return true;
    }

    /**
     * Paired with the post in onResume; without this removal the countdown would keep reloading
     * while the screen is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        refreshHandler.removeCallbacks(refreshRunnable);
    }

    /**
     * Later fixes reach only the base class; reloads then come from the refresh countdown and the
     * refresh button.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        super.onReceiveLocation(bdLocation);
        if (firstLocation) {//第一次定位才去加载数据
            ((TrackingPresenter2) presenter).loadUsers(groupId);
            firstLocation = false;
        }
    }

    /**
     * Reloads at once without touching refreshCountdown, so the periodic reload keeps its own
     * schedule; NORMAL mode stops the map from following the user's position.
     */
    @OnClick(R.id.toolbar_right_image3)
    public void onRefreshBtnClick() {
        showLoading();
        ((TrackingPresenter2) presenter).loadUsers(groupId);
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null));
    }

    /**
     * Index 0 of the refresh preference means refresh is off, so no tick is posted. The keywords
     * and the POI switch are re-read here so that preference changes apply on return, and turning
     * POIs off also clears the overlay right away.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (loginPrefs.getInt("monitoring_refresh", 1) != 0) {
            refreshHandler.post(refreshRunnable);
        }
        poiKeywords = loginPrefs.getString("poi_keyword",
                getString(R.string.poi_keyword_strings)).split(",");
        poiEnabled = loginPrefs.getBoolean("poi_switch", true);
        if (!poiEnabled && poiOverlay != null) {
            poiOverlay.removeFromMap();
            baiduMap.hideInfoWindow();
        }
    }

    public void onSettingClick(View view) {
        navigateTo(SettingActivity.class);
    }

    public void onTermsClick(View view) {
        navigateTo(WebActivity.class);
    }

    /**
     * Every touch switches to NORMAL mode so the map stops following the user. A gesture counts as
     * a drag when the finger lifts more than 120 px sideways or 200 px vertically from where it
     * went down. For example, moveX 90 and moveY 250 set mapMoved, while a tap or short move
     * clears it, so the next map stop reuses the POI results.
     */
    @Override
    public void onTouch(MotionEvent event) {
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                float moveX = event.getX() - downX;
                float moveY = event.getY() - downY;
                if (Math.abs(moveX) > 120 || Math.abs(moveY) > 200) {
                    mapMoved = true;
                } else {
                    mapMoved = false;
                }
                LogUtil.info(TAG, "moveX = " + moveX + "...moveY = " + moveY);
                break;
            }
        }
    }

    /**
     * Maps the drawer items to page ids 1 to 3 for DeviceActivity; any other id still opens that
     * screen without a pageId.
     */
    @Override
    public void onViewClick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.tracking:
                bundle.putInt("pageId", 1);
                break;
            case R.id.history:
                bundle.putInt("pageId", 2);
                break;
            case R.id.setting:
                bundle.putInt("pageId", 3);
                break;
        }
        navigateTo(DeviceActivity.class, bundle);
    }

    /**
     * With at least one car, geocodes the selected car and animates the map to it; with no cars,
     * only the base reset runs.
     */
    @Override
    public void resetLocationMode() {
        super.resetLocationMode();
        if (userBeans.size() > 0) {
            LatLng latLng = new LatLng(userBeans.get(selectedIndex).getDevice().getDeviceGps().getLastRealLat(),
                    userBeans.get(selectedIndex).getDevice().getDeviceGps().getLastRealLon());
            ((TrackingPresenter2) presenter).reverseGeocode(geoCoder, latLng);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latLng);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }
}
