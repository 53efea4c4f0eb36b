/*
 * Drives the device screen the way a user reaches it: log in, build Home, tap a car's marker, then
 * a button in its info window, which starts DeviceActivity on the matching tab. The tests check
 * that each tab shows only its fragment, and cover the device info list, live tracking in GPS and
 * base-station modes, navigation, and the refresh interval and map switches. They also cover
 * history replay with its periods and playback speed. Home and the device screen are kept as
 * ActivityControllers, so tap can pause and stop one and restart the other the way the lifecycle
 * does when moving between them. Tests that change LocationClient.position or
 * TrackingFragment.useGpsLocation rely on restoreStatics to undo the change after each test.
 */
package com.landetia.chuangge.tracking;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.landetia.chuangge.tracking.module.main.ui.BNDemoGuideActivity;
import com.landetia.chuangge.tracking.module.main.ui.DeviceActivity;
import com.landetia.chuangge.tracking.module.main.ui.HomeActivity;
import com.landetia.chuangge.tracking.module.main.ui.TrackingFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import trackingserver.TrackingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device screen, reached from Home as a user does: log in, tap a car, tap a button of its window. */
public class DeviceTest extends AppTestCase {

    /** What the geocoder stand-in answers for 1001's position, as Home stores and tracking shows it. */
    private static final String ADDRESS = "广东省深圳市福田区福华三路88号\n中国石化福华加油站附近76米";
    /**
     * The fix that LocationClient holds before any test changes it, captured once when the class
     * loads.
     */
    private static final BDLocation DEFAULT_FIX = LocationClient.position;
    /**
     * FRAGMENTS and TABS line up by index: 0 device info, 1 tracking, 2 replay, 3 settings.
     */
    private static final int[] FRAGMENTS = {R.id.fragment_device_info, R.id.fragment_tracking,
            R.id.fragment_replay, R.id.fragment_device_set};
    private static final int[] TABS = {R.id.device_info, R.id.tracking, R.id.replay, R.id.device_set};
    private ActivityController<HomeActivity> home;
    private ActivityController<DeviceActivity> screen;

    @After
    public void restoreStatics() {
        // Both values are static, so without this a change would carry into later tests.
        LocationClient.position = DEFAULT_FIX;
        TrackingFragment.useGpsLocation = true;
    }

    /** Logs in as admin, then opens the device screen from Home with the car's window button. */
    private DeviceActivity open(String plate, int button) throws Exception {
        home = openHome(logIn("admin", "123456", false));
        return tap(plate, button);
    }

    /** Back on Home if away, taps the car, waits for its address and opens the device screen from its window. */
    private DeviceActivity tap(final String plate, int button) throws Exception {
        // Returning from the device screen: that screen is paused and stopped, and Home is
        // restarted and resumed.
        if (screen != null) {
            screen.pause().stop();
            home.restart().resume();
        }
        final BaiduMap map = ((MapView) home.get().findViewById(R.id.map_view)).getMap();
        // The markers appear only after Home's cars have loaded.
        waitFor(() -> marker(map, plate) != null);
        // Removing the address first lets the wait below tell when this tap's address has been
        // stored, rather than an older one.
        prefs().edit().remove("device_address").commit();
        map.performMarkerClick(marker(map, plate));
        waitFor(() -> prefs().contains("device_address"));
        // The button id chooses the tab. The tests use setting, device_info, tracking and history.
        map.getInfoWindow().getView().findViewById(button).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        // Home pauses before the new screen is created and stops after it, the order Android uses
        // when one activity starts another.
        home.pause();
        screen = Robolectric.buildActivity(DeviceActivity.class, intent).setup();
        home.stop();
        return screen.get();
    }

    private static BaiduMap map(DeviceActivity device, int fragment) {
        // Each fragment has its own map view, found under that fragment's container id.
        return ((MapView) device.findViewById(fragment).findViewById(R.id.map_view)).getMap();
    }

    private static <T extends Overlay> T overlay(BaiduMap map, Class<T> type) {
        for (Overlay overlay : map.getOverlays()) {
            if (type.isInstance(overlay)) return type.cast(overlay);
        }
        return null;
    }

    private static boolean at(LatLng point, double lat, double lon) {
        // A tolerance of 1e-9 degrees compares coordinates without depending on floating point
        // rounding.
        return point != null && Math.abs(point.latitude - lat) < 1e-9 && Math.abs(point.longitude - lon) < 1e-9;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks an item of the latest single-choice dialog and confirms it. */
    private static void choose(int item) {
        AlertDialog dialog = dialog();
        // Passing a null view still selects the item, with its id set equal to its position.
        dialog.getListView().performItemClick(null, item, item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) runs the messages already posted without moving the clock.
        idle(0);
    }

    private static void assertOnlyShown(DeviceActivity device, int index) {
        for (int i = 0; i < FRAGMENTS.length; i++) {
            Fragment fragment = device.getSupportFragmentManager().findFragmentById(FRAGMENTS[i]);
            // Only the fragment at index may be visible and all others hidden. The bottom radio
            // group must also check the matching tab.
            assertEquals("fragment " + i, i != index, fragment.isHidden());
            assertEquals("fragment " + i, i == index, fragment.getView().isShown());
        }
        assertEquals(TABS[index], ((RadioGroup) device.findViewById(R.id.bottom_title)).getCheckedRadioButtonId());
    }

    @Test
    public void opensOnTheTabOfTheButtonAndEachTabShowsOnlyItsFragment() throws Exception {
        DeviceActivity device = open("粤B12345", R.id.setting);
        assertOnlyShown(device, 3);
        // The order reaches every tab and also returns to tabs already visited.
        for (int tab : new int[]{0, 2, 1, 3, 0}) {
            device.findViewById(TABS[tab]).performClick();
            idle(0);
            assertOnlyShown(device, tab);
        }
    }

    @Test
    public void deviceInfoListsTheChosenCarAndStoresItsLaterFixTime() throws Exception {
        DeviceActivity device = open("粤B12345", R.id.device_info);
        assertOnlyShown(device, 0);
        ListView list = device.findViewById(R.id.fragment_message_list);
        assertEquals(3, list.getAdapter().getCount());
        View top = list.getAdapter().getView(0, null, list);
        assertEquals("zhangwei", text(top, R.id.item_message_name));
        assertEquals("粤B12345", text(top, R.id.item_message_num));
        assertEquals(ADDRESS, text(top, R.id.item_message_address));
        // Rows 1 and 2 show the device card number and the contact phone.
        assertEquals("设备卡号：718020015", text(list.getAdapter().getView(1, null, list), R.id.item_message_title));
        assertEquals("联系电话：13800138001", text(list.getAdapter().getView(2, null, list), R.id.item_message_title));
        // 1001's GPS fix (10:32:15) is later than its base-station fix (10:20:00).
        assertEquals("2024-05-21 10:32:15", prefs().getString("last_gps_at", null));

        // Back on Home, the other car: its base-station fix (10:05:30) is the later one.
        device = tap("粤B6K789", R.id.device_info);
        list = device.findViewById(R.id.fragment_message_list);
        assertEquals("粤B6K789", text(list.getAdapter().getView(0, null, list), R.id.item_message_num));
        assertEquals("联系电话：13800138002", text(list.getAdapter().getView(2, null, list), R.id.item_message_title));
        assertEquals("2024-05-21 10:05:30", prefs().getString("last_gps_at", null));
    }

    @Test
    public void liveTrackingShowsTheCarFromTheServerAndItsWindowOnTap() throws Exception {
        // The phone's position is set before the screen opens, so the line from phone to car
        // starts there.
        BDLocation phone = new BDLocation();
        phone.setLatitude(22.5329);
        phone.setLongitude(114.0545);
        LocationClient.position = phone;
        DeviceActivity device = open("粤B12345", R.id.tracking);
        assertOnlyShown(device, 1);
        final BaiduMap map = map(device, R.id.fragment_tracking);
        waitFor(() -> marker(map, null) != null);
        Marker car = marker(map, null);
        assertTrue(at(car.getPosition(), 22.5431, 114.0579));
        // The marker's rotation is 360 minus the car's direction, so a direction of 87 gives 273.
        assertEquals(360 - 87.0, car.getRotate(), 1e-6);
        List<LatLng> line = overlay(map, Polyline.class).getPoints();
        assertTrue(at(line.get(0), 22.5329, 114.0545));
        assertTrue(at(line.get(1), 22.5431, 114.0579));
        assertTrue(at(map.getMapStatus().target, 22.5431, 114.0579));

        map.performMapClick(new LatLng(22.55, 114.05));
        // A tap on the map, away from the marker, leaves no info window.
        assertNull(map.getInfoWindow());
        assertTrue(map.performMarkerClick(car));
        waitFor(() -> map.getInfoWindow() != null);
        View window = map.getInfoWindow().getView();
        assertEquals("zhangwei", text(window, R.id.car_num));
        assertEquals(ADDRESS, text(window, R.id.car_location));
        assertEquals("速度：42 km/h", text(window, R.id.car_status));
        assertEquals("时间：2024-05-21 10:32:15", text(window, R.id.car_time));
        assertEquals("定位方式：GPS", text(window, R.id.car_mode));
        assertEquals("距离：1.19公里", text(window, R.id.car_acc));

        // The base-station box: the car at its base-station position, with its range.
        final View fragment = device.findViewById(R.id.fragment_tracking);
        // This button toggles the mode. The first tap switches to the base-station fix, and the
        // second tap switches back to GPS.
        fragment.findViewById(R.id.tracking_location_mode_gps).performClick();
        waitFor(() -> overlay(map, Circle.class) != null && map.getInfoWindow() != null);
        Circle range = overlay(map, Circle.class);
        assertTrue(at(range.getCenter(), 22.544, 114.059));
        // The circle's radius is the base-station fix's range of 500 metres, which the window text
        // also shows.
        assertEquals(500, range.getRadius());
        assertTrue(at(marker(map, null).getPosition(), 22.544, 114.059));
        assertTrue(at(overlay(map, Polyline.class).getPoints().get(1), 22.544, 114.059));
        window = map.getInfoWindow().getView();
        assertEquals("定位方式：基站(误差范围500米)", text(window, R.id.car_mode));
        assertEquals("时间：2024-05-21 10:20:00", text(window, R.id.car_time));
        fragment.findViewById(R.id.tracking_location_mode_gps).performClick();
        // Back in GPS mode, the circle is gone and the marker returns to the GPS position.
        waitFor(() -> overlay(map, Circle.class) == null && at(marker(map, null).getPosition(), 22.5431, 114.0579));
    }

    @Test
    public void navigationBoxOpensTheGuidanceFromThePhoneToTheCar() throws Exception {
        final DeviceActivity device = open("粤B12345", R.id.tracking);
        final BaiduMap map = map(device, R.id.fragment_tracking);
        waitFor(() -> marker(map, null) != null);
        device.findViewById(R.id.fragment_tracking).findViewById(R.id.tracking_navigation_btn).performClick();
        waitFor(() -> shadowOf(device).peekNextStartedActivity() != null);
        Intent guide = shadowOf(device).getNextStartedActivity();
        assertEquals(BNDemoGuideActivity.class.getName(), guide.getComponent().getClassName());
        View route = Robolectric.buildActivity(BNDemoGuideActivity.class, guide).setup().get()
                .findViewById(android.R.id.content);
        // The route starts at DEFAULT_FIX, the phone's position, because this test leaves
        // LocationClient unchanged.
        assertEquals("起点：" + DEFAULT_FIX.getLatitude() + ", " + DEFAULT_FIX.getLongitude(),
                ((TextView) ((ViewGroup) route).getChildAt(0)).getText().toString());
    }

    @Test
    public void trackingRefreshIntervalAndMapSwitches() throws Exception {
        DeviceActivity device = open("粤B12345", R.id.tracking);
        final BaiduMap map = map(device, R.id.fragment_tracking);
        waitFor(() -> marker(map, null) != null);
        View fragment = device.findViewById(R.id.fragment_tracking);
        TextView countdown = fragment.findViewById(R.id.toolbar_right_text);
        // The countdown starts at 10 before any interval is chosen.
        assertEquals("10", countdown.getText().toString());

        fragment.findViewById(R.id.toolbar_right_image3).performClick();
        // Option 2 is stored as its index in the tracking_refresh preference.
        choose(2); // 30 s
        assertEquals(2, prefs().getInt("tracking_refresh", -1));
        idle(1000);
        assertEquals("30", countdown.getText().toString());
        // Clearing the map removes the marker, so its return after the countdown runs out shows
        // that a fresh load ran.
        map.clear();
        idle(29000);
        assertEquals("1", countdown.getText().toString());
        idle(1000);
        waitFor(() -> marker(map, null) != null);
        assertEquals("30", countdown.getText().toString());
        // A pick left with back does not take: the loop keeps its 30 s.
        fragment.findViewById(R.id.toolbar_right_image3).performClick();
        // Clicking an item and then cancelling with back leaves the refresh interval unchanged.
        dialog().getListView().performItemClick(null, 0, 0);
        dialog().cancel();
        // A full 30 second cycle brings the countdown back to 30, which shows that the cancelled
        // pick did not take.
        idle(30000);
        assertEquals("30", countdown.getText().toString());

        idle(1000);
        fragment.findViewById(R.id.toolbar_right_image3).performClick();
        choose(0); // off
        // With refresh off, the countdown text freezes and a minute passes without change.
        String stopped = countdown.getText().toString();
        idle(60000);
        assertEquals(stopped, countdown.getText().toString());

        fragment.findViewById(R.id.tracking_satellite_switch).performClick();
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals("卫星图已打开", ShadowToast.getTextOfLatestToast());
        fragment.findViewById(R.id.tracking_satellite_switch).performClick();
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, map.getMapType());
        fragment.findViewById(R.id.tracking_traffic_switch).performClick();
        assertTrue(map.isTrafficEnabled());
        assertEquals("路况已打开", ShadowToast.getTextOfLatestToast());
        fragment.findViewById(R.id.tracking_traffic_switch).performClick();
        assertFalse(map.isTrafficEnabled());
        fragment.findViewById(R.id.tracking_location).performClick();
        // The location button switches to compass mode centred on the phone, and a second tap
        // switches back to normal mode centred on the car.
        assertEquals(MyLocationConfiguration.LocationMode.COMPASS, map.getLocationConfigeration().locationMode);
        assertTrue(at(map.getMapStatus().target, DEFAULT_FIX.getLatitude(), DEFAULT_FIX.getLongitude()));
        fragment.findViewById(R.id.tracking_location).performClick();
        assertEquals(MyLocationConfiguration.LocationMode.NORMAL, map.getLocationConfigeration().locationMode);
        assertTrue(at(map.getMapStatus().target, 22.5431, 114.0579));
    }

    /** Sets the latest date-time picker dialog and confirms it. */
    private static void pick(int month, int day, int hour, int minute) {
        // Takes the latest dialog of any kind and casts it to AlertDialog to press its button.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2024, month - 1, day);
        ((TimePicker) picker.findViewById(R.id.time_picker)).setCurrentHour(hour);
        ((TimePicker) picker.findViewById(R.id.time_picker)).setCurrentMinute(minute);
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    private void assertPoint(View replay, BaiduMap map, int index, int progress) {
        // The server's seeded track for 1001, which the replay plays point by point.
        List<JsonObject> track = TrackingServer.track(1001);
        JsonObject point = track.get(index);
        assertTrue(at(marker(map, null).getPosition(), point.get("lat").getAsDouble(), point.get("lon").getAsDouble()));
        // The rotation rule matches live tracking: 360 minus the point's direction.
        assertEquals(360 - point.get("direction").getAsFloat(), marker(map, null).getRotate(), 1e-4);
        assertEquals(point.get("createDate").getAsString(), text(replay, R.id.replay_time));
        assertEquals(point.get("speed").getAsDouble() + "km/h", text(replay, R.id.replay_car_speed));
        // progress is index * 100 / last in integer division. With 10 points, last is 9, so point
        // 2 gives 22.
        assertEquals(progress, ((SeekBar) replay.findViewById(R.id.replay_progress)).getProgress());
    }

    @Test
    public void replayPlaysTheChosenPeriodPointByPoint() throws Exception {
        DeviceActivity device = open("粤B12345", R.id.history);
        assertOnlyShown(device, 2);
        final View replay = device.findViewById(R.id.fragment_replay);
        final BaiduMap map = map(device, R.id.fragment_replay);
        waitFor(() -> marker(map, null) != null);
        CheckBox play = replay.findViewById(R.id.replay_play_btn);
        // Play without a chosen period unchecks itself and shows the hint toast.
        play.performClick();
        assertFalse(play.isChecked());
        assertEquals("请先选择回放时间段", ShadowToast.getTextOfLatestToast());

        // Today: the seed's track is on 2024-05-20.
        replay.findViewById(R.id.toolbar_right_image1).performClick();
        // Confirming without picking an option asks for today, and the seed has no track on that
        // day.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "未获取到该时间段轨迹".equals(ShadowToast.getTextOfLatestToast()));

        replay.findViewById(R.id.toolbar_right_image1).performClick();
        AlertDialog dates = dialog();
        // The custom option reveals the start and end input fields.
        dates.findViewById(R.id.date_custom).performClick();
        assertTrue(dates.findViewById(R.id.date_input).isShown());
        dates.findViewById(R.id.date_start).performClick();
        // Month 5 becomes 4 inside pick, because DatePicker months count from zero.
        pick(5, 20, 7, 5);
        dates.findViewById(R.id.date_end).performClick();
        pick(5, 20, 9, 0);
        assertEquals("2024/05/20 07:05", text(dates.getWindow().getDecorView(), R.id.date_start));
        assertEquals("2024/05/20 09:00", text(dates.getWindow().getDecorView(), R.id.date_end));
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final List<JsonObject> track = TrackingServer.track(1001);
        waitFor(() -> overlay(map, Polyline.class) != null);
        // The line has one point for each track point.
        assertEquals(track.size(), overlay(map, Polyline.class).getPoints().size());
        // The first point shows before play starts.
        assertTrue(at(marker(map, null).getPosition(), 22.5405, 114.025));
        assertEquals(360 - 86f, marker(map, null).getRotate(), 1e-4);
        assertEquals("航向：东", text(replay, R.id.replay_car_direction));

        int last = track.size() - 1;
        play.performClick();
        // idle(0) runs the first step at once and moves the marker to point 1.
        idle(0);
        assertPoint(replay, map, 1, 100 / last);
        // At the default speed each further point takes 500 ms.
        idle(500);
        assertPoint(replay, map, 2, 200 / last);
        play.performClick();
        // While paused, 5 seconds pass without the marker moving.
        idle(5000);
        assertFalse(play.isChecked());
        assertPoint(replay, map, 2, 200 / last);

        replay.findViewById(R.id.toolbar_right_image2).performClick();
        // Option 4 gives 200 ms a point and is stored as its index in replay_speed.
        choose(4); // 200 ms a point
        assertEquals(4, prefs().getInt("replay_speed", -1));
        replay.findViewById(R.id.toolbar_right_image2).performClick();
        dialog().getListView().performItemClick(null, 0, 0); // left with back
        dialog().cancel();
        // Play resumes from where it paused, so the next step is point 3.
        play.performClick();
        idle(0);
        assertPoint(replay, map, 3, 300 / last);
        idle(200);
        assertPoint(replay, map, 4, 400 / last);
        assertEquals("航向：东", text(replay, R.id.replay_car_direction));
        // 200 ms for each remaining point reaches the last point, at progress 100.
        idle(200L * (last - 4));
        assertPoint(replay, map, last, 100);
        assertEquals("航向：北", text(replay, R.id.replay_car_direction));
        // One more step after the last point stops playback and unchecks the button. Playing again
        // starts over from point 1.
        idle(200);
        assertFalse(play.isChecked());
        play.performClick();
        idle(0);
        assertPoint(replay, map, 1, 100 / last);
    }

    /** Chooses a period option of the date dialog and waits for the track's one point to show. */
    private void replayPeriod(BaiduMap map, int option, Calendar at, double lat) throws Exception {
        List<JsonObject> track = TrackingServer.track(1001);
        // Replaces the server's track with a single point at the edge of the period, so the next
        // query returns only that point. resetServer restores the seed before the next test.
        track.clear();
        JsonObject point = new JsonObject();
        point.addProperty("lat", lat);
        point.addProperty("lon", 114.0);
        point.addProperty("speed", 0.0);
        point.addProperty("direction", 0.0);
        // The time is formatted in the default time zone, the same one the period options use.
        point.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(at.getTime()));
        track.add(point);
        AlertDialog dates = dialog();
        dates.findViewById(option).performClick();
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final double expected = lat;
        // Each option gets its own latitude, so this wait tells this period's reply apart from the
        // previous one.
        waitFor(() -> marker(map, null) != null && at(marker(map, null).getPosition(), expected, 114.0));
    }

    @Test
    public void replayPeriodsCoverTheirWholeDayOrHour() throws Exception {
        DeviceActivity device = open("粤B12345", R.id.history);
        View replay = device.findViewById(R.id.fragment_replay);
        final BaiduMap map = map(device, R.id.fragment_replay);
        waitFor(() -> marker(map, null) != null);
        int[] options = {R.id.date_today, R.id.date_yesterday, R.id.date_before_yesterday, R.id.date_pre_hour};
        for (int i = 0; i < options.length; i++) {
            Calendar at = Calendar.getInstance();
            if (i == 3) {
                // Previous hour: a point from 59 minutes ago must fall inside it.
                at.add(Calendar.MINUTE, -59);
            } else {
                // Day options: midnight at the start of the day i days back must fall inside
                // today, yesterday or the day before yesterday.
                at.add(Calendar.DAY_OF_MONTH, -i);
                at.set(Calendar.HOUR_OF_DAY, 0);
                at.set(Calendar.MINUTE, 0);
                at.set(Calendar.SECOND, 0);
            }
            replay.findViewById(R.id.toolbar_right_image1).performClick();
            // The latitudes 22.1, 22.2, 22.3 and 22.4 keep the four replies apart.
            replayPeriod(map, options[i], at, 22.1 + i * 0.1);
        }
    }
}
