/*
 * Robolectric tests drive the home screen end to end: each test logs in on the login screen,
 * starts the home activity from the intent that screen sends, then acts on the Baidu map, toolbar,
 * drawer and dialogs. Results are checked as markers, info windows, preferences and started
 * intents, against cars served by TrackingServer. The helpers share the fields login, home and
 * map, which only home() fills, so every test calls home() first, after writing any preference it
 * needs. Car state is changed on the server with TrackingServer.car and reaches the map on a
 * refresh click or a refresh timer.
 */
package com.landetia.chuangge.tracking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landetia.chuangge.tracking.bean.Users;
import com.landetia.chuangge.tracking.module.WebActivity;
import com.landetia.chuangge.tracking.module.login.ui.LoginActivity;
import com.landetia.chuangge.tracking.module.main.ui.AlarmMsgActivity;
import com.landetia.chuangge.tracking.module.main.ui.CarListActivity;
import com.landetia.chuangge.tracking.module.main.ui.DeviceActivity;
import com.landetia.chuangge.tracking.module.main.ui.HomeActivity;
import com.landetia.chuangge.tracking.module.main.ui.TrackingFragment;
import com.landetia.chuangge.tracking.module.setting.ui.AboutActivity;
import com.landetia.chuangge.tracking.module.setting.ui.SettingActivity;
import com.landetia.chuangge.tracking.widget.customview.CommonLoadingDialog;
import com.landetia.chuangge.tracking.widget.customview.PromptsDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import trackingserver.TrackingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestCase {

    /**
     * Set by home(); the helpers below read these fields, so they fail if called before it.
     */
    private LoginActivity login;
    private HomeActivity home;
    private BaiduMap map;

    /**
     * Logs in as admin (password remembered) on the login screen, starts Home from the intent it
     * sends and waits for the cars.
     */
    private void home() throws Exception {
        TrackingFragment.useGpsLocation = true; // as a new process has it; other tests change it
        login = logIn("admin", "123456", true);
        home = openHome(login).get();
        map = ((MapView) home.findViewById(R.id.map_view)).getMap();
        // The wait ends only once exactly three car markers are on the map, the number of cars the
        // server returns for this account.
        waitFor(() -> markers(true).size() == 3);
    }

    /** The car markers (true) or the POI markers (false) on the map. */
    private List<Marker> markers(boolean cars) {
        List<Marker> list = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            // A Marker counts as a car when its extra info holds the key lastGpsAt and as a POI
            // otherwise, so comparing with cars picks one set; overlays that are not markers are
            // skipped.
            if (overlay instanceof Marker && cars == overlay.getExtraInfo().containsKey("lastGpsAt")) {
                list.add((Marker) overlay);
            }
        }
        return list;
    }

    /** Taps a car and waits for its window's address. */
    private void openCar(String plate) throws Exception {
        // The click must be handled, so the returned flag must be true.
        assertTrue(map.performMarkerClick(marker(map, plate)));
        // The window can be shown before its address text is filled in, so the wait checks both
        // that a window exists and that the address has its province prefix.
        waitFor(() -> map.getInfoWindow() != null && window(R.id.car_location).startsWith("广东省"));
    }

    private String window(int id) {
        // Reads a TextView inside the currently shown info window; callers make sure a window is
        // open first.
        return ((TextView) map.getInfoWindow().getView().findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static void assertAt(double lat, double lng, LatLng at) {
        // The 1e-9 tolerance allows only rounding noise, so positions must match the served
        // coordinates exactly.
        assertEquals(lat, at.latitude, 1e-9);
        assertEquals(lng, at.longitude, 1e-9);
    }

    private void click(View view) throws Exception {
        view.performClick();
        // The always-true condition still makes one pass through waitFor after the click, so work
        // the click set off gets its turn before the caller asserts.
        waitFor(() -> true);
    }

    /** Refresh, then wait for the cars and whatever their arrival asks of the map. */
    private void reload() throws Exception {
        click(home.findViewById(R.id.toolbar_right_image3));
        // The refresh's own loading dialog: the update prompt may come up after it.
        Dialog shown = null;
        // Keeps the last CommonLoadingDialog in shown order instead of the latest dialog, because
        // the update prompt may be shown after the refresh's loading dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CommonLoadingDialog) shown = dialog;
        }
        // An effectively final copy that the lambda can capture; the refresh must have shown a
        // loading dialog for the wait below to work.
        Dialog loading = shown;
        waitFor(() -> !loading.isShowing());
        // A further pass so that work queued when the cars arrive, such as map updates, has run
        // before the caller checks.
        waitFor(() -> true);
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws Exception {
        // Reads a private HomeActivity field by reflection; the cast is unchecked, so a wrong type
        // fails at the caller's assignment.
        Field field = HomeActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(home);
    }

    private static Intent started(Activity activity, Class<?> type) {
        // Each call takes one intent off the started-activity queue, so calls must come in the
        // order the activity started them.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void carsShowAfterTheFirstFixAndReloadOnRefreshAndTimer() throws Exception {
        // Written before home() so the value is in place when the home activity starts.
        prefs().edit().putInt("monitoring_refresh", 2).apply();
        home();
        Marker car = marker(map, "粤B12345");
        assertAt(22.5431, 114.0579, car.getPosition());
        assertEquals(R.drawable.car_online, car.getIcon().getResourceId());
        // Car 1002 starts with ACC off, so its marker uses the offline icon until the server
        // reports otherwise.
        assertEquals(R.drawable.car_offline, marker(map, "粤B6K789").getIcon().getResourceId());
        assertAt(22.5402, 113.9528, marker(map, "粤B3N456").getPosition());
        // The loaded user list is kept as JSON under user_list/user_bean_list; index 1 holding
        // device 1002 shows the server order is kept.
        List<Users.UserBean> saved = new Gson().fromJson(RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_list", 0).getString("user_bean_list", null),
                new TypeToken<List<Users.UserBean>>() { }.getType());
        assertEquals(3, saved.size());
        assertEquals(1002, saved.get(1).getDevice().getId());

        // Turning ACC on for 1002 only shows after a refresh click, which switches its icon to
        // online.
        TrackingServer.car(1002).setAcc(1);
        click(home.findViewById(R.id.toolbar_right_image3));
        waitFor(() -> marker(map, "粤B6K789").getIcon().getResourceId() == R.drawable.car_online);

        // monitoring_refresh 2 is the third interval, 30 s.
        TrackingServer.car(1002).setAcc(0);
        // Advances time by one whole 30 s interval; no click follows, so only the timer can bring
        // the offline icon back.
        idle(30000);
        waitFor(() -> marker(map, "粤B6K789").getIcon().getResourceId() == R.drawable.car_offline);
    }

    @Test
    public void withRefreshOffOnlyTheRefreshButtonReloadsTheCars() throws Exception {
        prefs().edit().putInt("monitoring_refresh", 0).apply(); // 关闭
        home();
        TrackingServer.car(1002).setAcc(1);
        // 120 s covers several intervals of every timer setting, yet the icon must stay offline
        // because refresh is off.
        idle(120000);
        settle();
        assertEquals(R.drawable.car_offline, marker(map, "粤B6K789").getIcon().getResourceId());
        click(home.findViewById(R.id.toolbar_right_image3));
        waitFor(() -> marker(map, "粤B6K789").getIcon().getResourceId() == R.drawable.car_online);
    }

    @Test
    public void tappingACarOpensItsWindowWithItsAddressAndTheMapClosesIt() throws Exception {
        home();
        openCar("粤B12345");
        // The address holds a street line and, after a line break, a nearby landmark line.
        assertTrue(window(R.id.car_location).startsWith("广东省深圳市福田区福华三路88号\n中国石化福华加油站附近"));
        assertEquals("粤B12345", window(R.id.car_num));
        assertEquals("设备号：718020015", window(R.id.serial_number));
        assertEquals("速度：42.5 km/h", window(R.id.car_status));
        assertEquals("时间：2024-05-21 10:32:15", window(R.id.car_time));
        assertEquals("ACC：在线", window(R.id.car_acc));
        assertEquals("定位方式：GPS", window(R.id.location_mode));
        assertEquals("用户名：zhangwei", window(R.id.username));
        assertEquals("姓名：张伟", window(R.id.full_name));
        assertEquals("电话：13800138001", window(R.id.user_phone));
        assertEquals("品牌车系：丰田 卡罗拉", window(R.id.car_brand));
        assertEquals("车架号：LVGBE40K8HG123456", window(R.id.body_num));
        // Opening a car window stores that car's user id, device id and shown address in
        // preferences.
        assertEquals(101, prefs().getInt("user_id", 0));
        assertEquals(1001, prefs().getInt("device_id", 0));
        assertEquals(window(R.id.car_location), prefs().getString("device_address", null));

        // A tap on the map itself closes the open car window.
        map.performMapClick(new LatLng(22.54, 114.05));
        assertNull(map.getInfoWindow());
        // Closed by its button, it stays closed when the cars come again.
        openCar("粤B12345");
        click(map.getInfoWindow().getView().findViewById(R.id.close_btn));
        assertNull(map.getInfoWindow());
        // The reload redraws the cars but must not bring back a window the user closed.
        reload();
        assertNull(map.getInfoWindow());
    }

    @Test
    public void accGoingOnBetweenTwoLoadsRaisesAReminderWithASound() throws Exception {
        home();
        View banner = home.findViewById(R.id.acc_remind);
        // The activity's private SoundPool is read so the test can count its playbacks.
        SoundPool sound = field("soundPool");
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, shadowOf(sound).getResourcePlaybacks(R.raw.ticktac).size());

        // Two cars switch ACC on before one refresh, so both reminders queue from a single load.
        TrackingServer.car(1002).setAcc(1);
        TrackingServer.car(1003).setAcc(1);
        click(home.findViewById(R.id.toolbar_right_image3));
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        // Each reminder is the acc_on_remind string filled with a device serial and its time; the
        // first in line is shown first.
        String first = home.getString(R.string.acc_on_remind, "716050032", "2024-05-21 09:12:40");
        String second = home.getString(R.string.acc_on_remind, "718010008", "2024-05-20 18:45:00");
        assertEquals(first, text(R.id.acc_remind_text));
        // A single sound plays for the load even though it raised two reminders.
        assertEquals(1, shadowOf(sound).getResourcePlaybacks(R.raw.ticktac).size());

        // The delete button drops the shown reminder and moves to the next; after the last one the
        // banner is hidden.
        click(home.findViewById(R.id.acc_remind_delete));
        assertEquals(second, text(R.id.acc_remind_text));
        click(home.findViewById(R.id.acc_remind_delete));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void aNewerServerVersionIsOfferedAndConfirmOpensItsDownload() throws Exception {
        home();
        // The update prompt comes up on its own after the home screen loads, with no click.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PromptsDialog);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("发现新版本", ((TextView) prompt.findViewById(R.id.prompts_title)).getText().toString());
        assertEquals("1.1.0\n修复若干问题，提升定位刷新速度",
                ((TextView) prompt.findViewById(R.id.prompts_content)).getText().toString());
        // Confirming starts an ACTION_VIEW intent for the new version's download address and
        // closes the prompt.
        prompt.findViewById(R.id.prompts_confirm).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://gps.tracker.example:8080/download/ChuangGeTracking-1.1.0.apk"), view.getData());
        assertFalse(prompt.isShowing());
    }

    @Test
    public void satelliteTrafficAndMyLocationSwitches() throws Exception {
        home();
        View satellite = home.findViewById(R.id.home_satellite_switch);
        View traffic = home.findViewById(R.id.home_traffic_switch);
        // Each click toggles its map layer and shows a toast naming the new state.
        click(satellite);
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals("卫星图已打开", ShadowToast.getTextOfLatestToast());
        click(satellite);
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, map.getMapType());
        assertEquals("卫星图已关闭", ShadowToast.getTextOfLatestToast());
        click(traffic);
        assertTrue(map.isTrafficEnabled());
        assertEquals("路况已打开", ShadowToast.getTextOfLatestToast());
        click(traffic);
        assertFalse(map.isTrafficEnabled());
        assertEquals("路况已关闭", ShadowToast.getTextOfLatestToast());

        View myLocation = home.findViewById(R.id.home_location);
        // A car window is opened first so the test can check that the my-location button closes
        // it.
        openCar("粤B12345");
        click(myLocation);
        // Checking the button switches to compass mode and centres on LocationClient.position at
        // zoom 18.
        assertEquals(LocationMode.COMPASS, map.getLocationConfigeration().locationMode);
        MapStatus status = map.getMapStatus();
        assertAt(LocationClient.position.getLatitude(), LocationClient.position.getLongitude(), status.target);
        assertEquals(18f, status.zoom, 0);
        assertNull(map.getInfoWindow());
        // Any touch down on the map drops compass mode back to normal.
        map.performTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(LocationMode.NORMAL, map.getLocationConfigeration().locationMode);
        // The car window it closed stays closed when the cars come again.
        reload();
        assertNull(map.getInfoWindow());
        // Unchecked, it goes back to the selected car (the first).
        click(myLocation);
        assertEquals(LocationMode.NORMAL, map.getLocationConfigeration().locationMode);
        assertAt(22.5431, 114.0579, map.getMapStatus().target);
    }

    /**
     * Presses at fromX and lifts at toX on the same row, so the gap sets the gesture: 100 to 150
     * is a 50 px tap, 100 to 300 is a 200 px pan.
     */
    private void touch(float fromX, float toX) {
        map.performTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        map.performTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    /**
     * Animates to a point beside the first car at the given zoom; 17 counts as zoomed in, 15 as
     * zoomed out.
     */
    private void zoom(float zoom) {
        map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(new LatLng(22.5430, 114.0580)).zoom(zoom).build()));
    }

    @Test
    public void zoomedInAfterAPanTheSavedPoiKeywordsAreSearchedInView() throws Exception {
        // POI search is switched on with two comma-separated keywords, so a search in view gives
        // one marker per keyword here.
        prefs().edit().putBoolean("poi_switch", true).putString("poi_keyword", "加油站,洗车").apply();
        home();
        // A tap is no pan: zooming in after it searches nothing.
        touch(100, 150);
        zoom(17);
        // A full second of idle time gives any search the chance to run, so an empty result means
        // none was started.
        idle(1000);
        assertEquals(0, markers(false).size());

        touch(100, 300);
        zoom(17);
        // Time is advanced 100 ms on each check so the search started by the zoom can finish.
        waitFor(() -> {
            idle(100);
            return markers(false).size() == 2;
        });
        assertTrue(map.performMarkerClick(marker(map, "中心区洗车店")));
        assertEquals("中心区洗车店", window(R.id.title));
        assertEquals("广东省深圳市福田区益田路6001号", window(R.id.address));
        // This POI has no phone, so the phone row is hidden rather than shown empty.
        assertEquals(View.GONE, map.getInfoWindow().getView().findViewById(R.id.phone).getVisibility());
        openCar("粤B12345");
        assertTrue(map.performMarkerClick(marker(map, "中国石化福华加油站")));
        // The POI window opened after the car window must stay open and keep its content through a
        // reload.
        reload();
        assertEquals("广东省深圳市福田区福华三路88号", window(R.id.address));
        assertEquals("0755-83000101", window(R.id.phone));

        // Zooming out removes every POI marker and closes their info window.
        zoom(15);
        assertEquals(0, markers(false).size());
        assertNull(map.getInfoWindow());
    }

    /**
     * Depth-first search in child order; returns the first TextView whose text matches exactly, or
     * null if none does.
     */
    private View viewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void drawerShowsTheAccountAndOpensItsScreens() throws Exception {
        home();
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Clicks every ImageButton in the toolbar, which includes its navigation button that
            // opens the drawer.
            if (toolbar.getChildAt(i) instanceof ImageButton) click(toolbar.getChildAt(i));
        }
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawerLayout);
        // Frames drive the drawer's slide.
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            idle(16);
            home.getWindow().getDecorView().draw(canvas);
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        assertEquals("admin", text(R.id.account_name));
        View root = home.getWindow().getDecorView();

        click(viewWithText(root, home.getString(R.string.setting)));
        // Building the activity from the intent the drawer entry sent checks that the target
        // screen sets up from that intent.
        Robolectric.buildActivity(SettingActivity.class, started(home, SettingActivity.class)).setup();
        click(viewWithText(root, home.getString(R.string.about)));
        Robolectric.buildActivity(AboutActivity.class, started(home, AboutActivity.class)).setup();
        click(viewWithText(root, home.getString(R.string.drawer_terms)));
        Robolectric.buildActivity(WebActivity.class, started(home, WebActivity.class)).setup();
        // Logging out leads back to a login screen whose login button is showing.
        click(viewWithText(root, home.getString(R.string.exit_login)));
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, started(home, LoginActivity.class))
                .setup().get();
        assertTrue(again.findViewById(R.id.login_button).isShown());
    }

    @Test
    public void carWindowEntriesAlarmListAndCarListLeadOnAndBack() throws Exception {
        home();
        openCar("粤B12345");
        int[] buttons = {R.id.tracking, R.id.history, R.id.setting};
        // The tracking, history and setting buttons open DeviceActivity with pageId 1, 2 and 3 in
        // that order.
        for (int i = 0; i < buttons.length; i++) {
            click(map.getInfoWindow().getView().findViewById(buttons[i]));
            assertEquals(i + 1, started(home, DeviceActivity.class).getIntExtra("pageId", 0));
        }

        click(home.findViewById(R.id.toolbar_right_image2));
        // The alarm list receives the full list of three users.
        List<Users.UserBean> users = started(home, AlarmMsgActivity.class).getParcelableArrayListExtra("users");
        assertEquals(3, users.size());

        click(home.findViewById(R.id.toolbar_right_image1));
        ShadowActivity.IntentForResult carList = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CarListActivity.class.getName(), carList.intent.getComponent().getClassName());
        assertEquals(3, carList.intent.getParcelableArrayListExtra("users").size());
        // Returns result code 1 with markerId 2, which selects the third car, 粤B3N456, opens its
        // window and centres the map on it.
        shadowOf(home).receiveResult(carList.intent, 1, new Intent().putExtra("markerId", 2));
        waitFor(() -> map.getInfoWindow() != null && window(R.id.car_num).equals("粤B3N456"));
        assertAt(22.5402, 113.9528, map.getMapStatus().target);
    }

    private void back() {
        // Down then up, as a real key press sends them.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backTwiceWithinThreeSecondsFinishesEveryScreen() throws Exception {
        home();
        // The first back only shows the exit toast and leaves the screen running.
        back();
        assertEquals(home.getString(R.string.once_again_to_exit) + home.getString(R.string.app_name),
                ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // A second back soon after finishes the home screen and the login screen that started it.
        back();
        assertTrue(home.isFinishing());
        assertTrue(login.isFinishing());
    }
}
