/*
 * Exercises the settings tab of DeviceActivity against the seeded TrackingServer. It covers the
 * rows the tab shows, what the fence, check-in and timed tracking dialogs send, the reset offer
 * inside a running window, and how server errors and outages appear. open logs in and fetches the
 * login group's users through the api. It then writes the users and the chosen car into shared
 * preferences, and show builds the activity on page index 3 and settles the api pool. The dialog
 * helpers click a row, press buttons and pick times, and they settle after each step so server
 * replies have reached the screen before the next assertion. Times are epoch seconds, formatted to
 * the minute in the default time zone.
 */
package com.landetia.chuangge.tracking;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.landetia.chuangge.tracking.api.ApiCallback;
import com.landetia.chuangge.tracking.api.ApiException;
import com.landetia.chuangge.tracking.api.AsyncApi;
import com.landetia.chuangge.tracking.base.ServiceLocator;
import com.landetia.chuangge.tracking.bean.UserInfo;
import com.landetia.chuangge.tracking.bean.Users;
import com.landetia.chuangge.tracking.module.main.presenter.DeviceSetPresenter;
import com.landetia.chuangge.tracking.module.main.ui.DeviceActivity;
import com.landetia.chuangge.tracking.module.main.view.DeviceSetView;
import com.landetia.chuangge.tracking.widget.customview.CommonLoadingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import trackingserver.TrackingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device settings tab (DeviceActivity's fourth): fence radius, check-in and timed tracking. */
public class DeviceSetTest extends AppTestCase {

    /**
     * The message the app shows after a time is picked outside the allowed range. Tests compare it
     * with the text of the dialog that opens after such a pick.
     */
    private static final String INVALID = "设置无效，请按照提示范围设置！";
    private DeviceActivity activity;
    private ListView list;
    /**
     * The login group's users as the server returned them. The presenter test passes them to
     * loadDeviceSettings.
     */
    private List<Users.UserBean> users;

    /** Logs in as admin, leaves what Home leaves for the chosen car, opens the settings tab. */
    private void open(int deviceId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // logIn only waits until Home is queued, and Home is never built here. So this method
        // writes the preferences itself.
        logIn("admin", "123456", false);
        SharedPreferences state = prefs();
        final Users[] users = new Users[1];
        ((AsyncApi) ServiceLocator.getService("apiManager")).getTraceGroupUsers(state.getInt("group_id", 0),
                new HashMap<String, Object>(), new ApiCallback() {
                    // The array cell carries the reply out of the anonymous class. onError leaves
                    // it null, so a failed request ends in waitFor's timeout.
                    @Override public void onSuccess(Map params, Object result) { users[0] = (Users) result; }
                    @Override public void onError(Map params, ApiException error) { }
                });
        waitFor(() -> users[0] != null);
        this.users = users[0].getUserList();
        // Writes the group's users as JSON under user_list and user_bean_list, next to the
        // login_state preferences.
        app.getSharedPreferences("user_list", Context.MODE_PRIVATE).edit()
                .putString("user_bean_list", new Gson().toJson(users[0].getUserList())).commit();
        // Only the bean whose device id matches has its user id, device id and address written. An
        // unknown deviceId leaves those keys as they were.
        for (Users.UserBean bean : users[0].getUserList()) {
            if (bean.getDevice().getId() == deviceId) {
                state.edit().putInt("user_id", bean.getUser().getId()).putInt("device_id", deviceId)
                        .putString("device_address", "深圳市福田区").commit();
            }
        }
        show();
    }

    /** Opens the settings tab on what open left. */
    private void show() throws Exception {
        // pageId 3 selects the fourth tab, the settings tab.
        activity = Robolectric.buildActivity(DeviceActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DeviceActivity.class).putExtra("pageId", 3)).setup().get();
        list = activity.findViewById(R.id.device_set_list);
        // Settling lets the tab's requests for the car's settings reply before the list is read.
        settle();
        assertTrue(list.isShown());
    }

    /** Tab away and back: the tab reloads the check-in and timed tracking settings. */
    private void reshow() throws Exception {
        ((RadioButton) activity.findViewById(R.id.device_info)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.device_set)).setChecked(true);
        // Checking another tab and then the settings tab again makes the tab reload. settle waits
        // for those replies.
        settle();
    }

    private String row(int i) {
        // Builds a fresh row view from the adapter instead of reading the list's children, so the
        // text is current even before the list lays out again. An empty subtitle gives text that
        // ends in the bar.
        View view = list.getAdapter().getView(i, null, list);
        return ((TextView) view.findViewById(R.id.device_set_title)).getText() + "|"
                + ((TextView) view.findViewById(R.id.device_set_subtitle)).getText();
    }

    private AlertDialog clickRow(int i) {
        shadowOf(list).performItemClick(i);
        // Idling runs the work the click posted, so the dialog is showing before dialog() looks
        // for it. The result is null if no alert dialog opened.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog();
    }

    private static void press(AlertDialog dialog, int button) throws Exception {
        dialog.getButton(button).performClick();
        // Settling after the press lets any request the button sent reply and reach the screen.
        settle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String title(Dialog dialog) {
        return text(dialog, R.id.alertTitle);
    }

    /** Taps a date field of the trace dialog and picks a time in the range dialog it opens. */
    private static AlertDialog pick(AlertDialog trace, int field, long seconds) throws Exception {
        trace.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = dialog();
        Calendar at = Calendar.getInstance();
        // Seconds become milliseconds. Calendar and fmt both use the default time zone, so the
        // picked time and the formatted text agree.
        at.setTimeInMillis(seconds * 1000L);
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(at.get(Calendar.YEAR),
                at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        TimePicker time = picker.findViewById(R.id.time_picker);
        time.setHour(at.get(Calendar.HOUR_OF_DAY));
        time.setMinute(at.get(Calendar.MINUTE));
        // Confirms the pick. For a time out of range, the app then opens another dialog with the
        // INVALID message, which callers read through dialog().
        press(picker, DialogInterface.BUTTON_POSITIVE);
        // Returns the picker itself, so callers can still read its range message after confirming
        // it.
        return picker;
    }

    private static String fmt(long seconds) {
        // Minute precision drops the seconds, so comparisons with dialog text are to the minute.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(seconds * 1000L);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private static long parse(String time) throws Exception {
        // The inverse of fmt for text at minute precision. Text in any other shape throws
        // ParseException.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() / 1000L;
    }

    @Test
    public void openingShowsTheCarsCheckInAndTimedTrackingFromTheServer() throws Exception {
        open(1001);
        assertEquals(3, list.getCount());
        // The fence row has no subtitle, so nothing follows the bar.
        assertEquals("电子围栏|", row(0));
        assertEquals("定时追踪|未设定", row(1));
        assertEquals("签到频率|08:30/24小时", row(2));
        // These changes happen on the server after the tab loaded, so the rows above came from the
        // seed. The new values show only after reshow.
        TrackingServer.car(1001).beginDate = "2030-01-01 09:00";
        TrackingServer.car(1001).endDate = "2030-01-01 10:00";
        TrackingServer.car(1001).interval = 60;
        // An empty check-in time makes the row show its prompt instead of a time. A frequency of
        // 7200 seconds shows as 2 hours.
        TrackingServer.car(1001).checkInDate = "";
        TrackingServer.car(1001).frequency = 7200;
        // Back on the tab after another one, it reloads both.
        reshow();
        assertEquals("定时追踪|已设定", row(1));
        assertEquals("签到频率|请设置签到时间/2小时", row(2));
    }

    @Test
    public void fenceDialogSendsTheChosenRadius() throws Exception {
        open(1001);
        AlertDialog fence = clickRow(0);
        assertEquals("默认围栏半径", title(fence));
        ListView radii = fence.getListView();
        // Item 4 is 1000 metres, and picking it sends a radius of 1000.
        assertEquals("1000米", radii.getAdapter().getItem(4));
        shadowOf(radii).performItemClick(4);
        press(fence, DialogInterface.BUTTON_POSITIVE);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, TrackingServer.car(1001).fenceRadius);
        // Reopening the dialog checks the saved choice at position 4.
        assertEquals(4, clickRow(0).getListView().getCheckedItemPosition());
    }

    @Test
    public void checkInDialogSendsThePickedTimeAndFrequency() throws Exception {
        open(1001);
        AlertDialog checkIn = clickRow(2);
        assertEquals("设置签到频率", title(checkIn));
        assertEquals("08:30", text(checkIn, R.id.date_start));
        Spinner frequency = checkIn.findViewById(R.id.spinner);
        assertEquals("24小时", frequency.getSelectedItem());

        checkIn.findViewById(R.id.date_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = dialog();
        // The check-in picker hides the date and keeps only the time.
        assertEquals(View.GONE, picker.findViewById(R.id.date_picker).getVisibility());
        TimePicker time = picker.findViewById(R.id.time_picker);
        time.setHour(7);
        time.setMinute(5);
        press(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("07:05", text(checkIn, R.id.date_start));
        // Spinner position 1 is the 2 hour frequency, as the server's 7200 and the row text below
        // confirm. Idling lets the selection listener run.
        frequency.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        press(checkIn, DialogInterface.BUTTON_POSITIVE);

        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("07:05", TrackingServer.car(1001).checkInDate);
        assertEquals(7200, TrackingServer.car(1001).frequency);
        assertEquals("签到频率|07:05/2小时", row(2));
    }

    @Test
    public void timedTrackingProposesAWindowRefusesPicksOutOfRangeThenSetsAndCancels() throws Exception {
        open(1001);
        // The proposal: the last fix's time of day on the first day after now, plus 2 minutes.
        String lastGpsAt = prefs().getString("last_gps_at", null);
        // After open, the activity has stored the seeded car's last fix time here, with seconds.
        assertEquals("2024-05-21 10:32:15", lastGpsAt);
        // Dropping the seconds keeps last on a whole minute, the same precision as fmt.
        long last = parse(lastGpsAt.substring(0, 16));
        // Worked example: if now is 3.5 days after last, (now - last) / 86400 is 3. The proposal
        // is then last plus 4 days and 120 seconds: the same time of day on the first such day
        // after now, 2 minutes later. It is computed before and after the click, because the day
        // count changes if the clock passes that time of day in between.
        long before = last + 86400L * ((now() - last) / 86400L + 1) + 120;
        AlertDialog trace = clickRow(1);
        long start = last + 86400L * ((now() - last) / 86400L + 1) + 120;
        // Either value is accepted, because the click may happen on either side of such a change.
        assertTrue(Arrays.asList(fmt(before), fmt(start)).contains(text(trace, R.id.date_start)));
        // From here on, start is the exact minute the dialog proposed.
        start = parse(text(trace, R.id.date_start));
        assertEquals("设置定时追踪", title(trace));
        // The proposed end is 900 seconds, or 15 minutes, after the start.
        assertEquals(fmt(start + 900), text(trace, R.id.date_end));
        assertEquals("2分钟", ((Spinner) trace.findViewById(R.id.spinner)).getSelectedItem());

        // A day before the proposal falls outside the start range, which runs from the proposal to
        // 7 days after it.
        AlertDialog picker = pick(trace, R.id.date_start, start - 86400);
        assertEquals("有效设置范围：\n" + fmt(start) + "至" + fmt(start + 7 * 86400), text(picker, R.id.dialog_msg));
        assertEquals(INVALID, text(dialog(), android.R.id.message));
        dialog().dismiss();
        // Two days after start goes past the end range, which runs from 15 minutes after the start
        // to one day after it.
        picker = pick(trace, R.id.date_end, start + 2 * 86400);
        assertEquals("有效设置范围：\n" + fmt(start + 900) + "至" + fmt(start + 86400), text(picker, R.id.dialog_msg));
        assertEquals(INVALID, text(dialog(), android.R.id.message));
        dialog().dismiss();
        // Refused picks leave both fields unchanged.
        assertEquals(fmt(start), text(trace, R.id.date_start));
        assertEquals(fmt(start + 900), text(trace, R.id.date_end));

        // A valid start moves the end to 15 minutes after it.
        pick(trace, R.id.date_start, start + 3600);
        assertEquals(fmt(start + 3600), text(trace, R.id.date_start));
        assertEquals(fmt(start + 4500), text(trace, R.id.date_end));
        // Two hours after the old start lies inside the new end range, which runs from 15 minutes
        // to one day after the new start.
        pick(trace, R.id.date_end, start + 7200);
        press(trace, DialogInterface.BUTTON_POSITIVE);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(fmt(start + 3600), TrackingServer.car(1001).beginDate);
        assertEquals(fmt(start + 7200), TrackingServer.car(1001).endDate);
        // The spinner's default of 2 minutes is sent as 120 seconds.
        assertEquals(120, TrackingServer.car(1001).interval);
        assertEquals("定时追踪|已设定", row(1));

        // With one set, the dialog only offers cancelling it.
        trace = clickRow(1);
        assertEquals("是否取消定时追踪？", title(trace));
        // Once a window is set, its fields only display it and cannot be edited.
        assertFalse(trace.findViewById(R.id.date_start).isEnabled());
        assertFalse(trace.findViewById(R.id.spinner).isEnabled());
        assertEquals(fmt(start + 3600), text(trace, R.id.date_start));
        press(trace, DialogInterface.BUTTON_POSITIVE);
        assertEquals("已取消追踪", ShadowToast.getTextOfLatestToast());
        // After cancelling, the server holds an interval of 0 and the row goes back to not set.
        assertEquals(0, TrackingServer.car(1001).interval);
        assertEquals("定时追踪|未设定", row(1));
    }

    private static boolean offersReset(AlertDialog trace) {
        // The neutral button exists in both cases, and only its visibility tells whether reset is
        // offered. The dialog is dismissed so that the next clickRow finds the new one.
        boolean shown = trace.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility() == View.VISIBLE;
        trace.dismiss();
        return shown;
    }

    @Test
    public void resetOffersAWindowFromNowInsideARunningWindowWithMoreThanFiveMinutesLeft() throws Exception {
        TrackingServer.Car car = TrackingServer.car(1001);
        // First case: a window that starts in 2 minutes has not begun yet, so no reset is offered.
        car.beginDate = fmt(now() + 120);
        car.endDate = fmt(now() + 3600);
        car.interval = 300;
        open(1001);
        assertFalse(offersReset(clickRow(1)));
        // Second case: the window is running but has only 4 minutes left, under the five-minute
        // limit, so there is still no reset.
        car.beginDate = fmt(now() - 600);
        car.endDate = fmt(now() + 240);
        reshow();
        assertFalse(offersReset(clickRow(1)));
        // Third case: the window is running with an hour left, so reset is offered.
        car.endDate = fmt(now() + 3600);
        reshow();

        AlertDialog trace = clickRow(1);
        assertEquals("是否取消定时追踪？", title(trace));
        assertEquals("重设", trace.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // before and after bracket the press, so the start the dialog proposes must be one of the
        // two minutes.
        long before = now();
        press(trace, DialogInterface.BUTTON_NEUTRAL);
        long after = now();
        AlertDialog reset = dialog();
        assertEquals("重新设置定时追踪", title(reset));
        String start = text(reset, R.id.date_start);
        assertTrue(Arrays.asList(fmt(before), fmt(after)).contains(start));
        String end = text(reset, R.id.date_end);
        assertTrue(Arrays.asList(fmt(before + 900), fmt(after + 900)).contains(end));
        // Reset keeps the running interval of 300 seconds, shown as 5 minutes.
        assertEquals("5分钟", ((Spinner) reset.findViewById(R.id.spinner)).getSelectedItem());
        press(reset, DialogInterface.BUTTON_POSITIVE);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(start, car.beginDate);
        assertEquals(end, car.endDate);
        assertEquals(300, car.interval);
        assertEquals("定时追踪|已设定", row(1));
    }

    @Test
    public void timedTrackingWaitsForTheCarsInfo() throws Exception {
        open(1001);
        // Opened while the server is down, the tab gets the trace status only when shown again.
        TrackingServer.stop();
        try {
            show();
        } finally {
            TrackingServer.start();
        }
        // Set only after the restart, so it reaches the tab through reshow.
        TrackingServer.car(1001).interval = 60;
        reshow();
        assertEquals("定时追踪|已设定", row(1));
        // The row says set, yet clicking it opens no alert dialog, so dialog() returns null.
        assertEquals(null, clickRow(1));
    }

    @Test
    public void eachCarsInfoKeepsItsOwnPositionWhenTwoLoadsOverlap() throws Exception {
        open(1001);
        final List<UserInfo> loaded = new ArrayList<>();
        // A dynamic proxy stands in for the view. It records each onUserInfoLoaded argument and
        // returns null from every call.
        DeviceSetView view = (DeviceSetView) Proxy.newProxyInstance(DeviceSetView.class.getClassLoader(),
                new Class<?>[]{DeviceSetView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onUserInfoLoaded")) loaded.add((UserInfo) args[0]);
                    return null;
                });
        DeviceSetPresenter presenter = new DeviceSetPresenter();
        presenter.attachView(view);
        // The two loads start one after the other without settling, so their replies can overlap.
        presenter.loadDeviceSettings(1001, users);
        presenter.loadDeviceSettings(1002, users);
        settle();
        Set<String> licenses = new HashSet<>();
        // Each loaded info is matched to a user bean by license plate and must carry that bean's
        // last GPS latitude. If the two loads were mixed up, a plate would pair with the other
        // car's latitude.
        for (UserInfo info : loaded) {
            for (Users.UserBean bean : users) {
                if (bean.getCarInfo().getLicense().equals(info.getLicense())) {
                    assertEquals(bean.getDevice().getDeviceGps().getLastRealLat(), info.getLat(), 1e-9);
                    licenses.add(info.getLicense());
                }
            }
        }
        // Two distinct plates show that both loads were delivered.
        assertEquals(2, licenses.size());
    }

    @Test
    public void olderDevicesGetTheirOwnIntervalsAndNoReset() throws Exception {
        TrackingServer.Car car = TrackingServer.car(1002);
        car.beginDate = fmt(now() - 600);
        car.endDate = fmt(now() + 3600);
        car.interval = 1800;
        open(1002);
        AlertDialog trace = clickRow(1);
        // An interval of 1800 seconds shows as 30 minutes, an option this device's spinner offers.
        assertEquals("30分钟", ((Spinner) trace.findViewById(R.id.spinner)).getSelectedItem());
        // This device gets no reset button, even inside a running window with more than five
        // minutes left.
        assertFalse(offersReset(trace));
    }

    @Test
    public void serverErrorsShowTheirMessage() throws Exception {
        open(1002);
        // The seed gives device 1002 no check-in time and a frequency of 0.
        assertEquals("签到频率|请设置签到时间/0小时", row(2));
        // No time picked: the server refuses the empty time.
        AlertDialog checkIn = clickRow(2);
        assertEquals("", text(checkIn, R.id.date_start));
        // The empty time is still sent, and the server's refusal text becomes the toast.
        press(checkIn, DialogInterface.BUTTON_POSITIVE);
        assertEquals("签到时间或频率无效", ShadowToast.getTextOfLatestToast());
        assertEquals("", TrackingServer.car(1002).checkInDate);
        assertEquals("签到频率|请设置签到时间/0小时", row(2));

        TrackingServer.stop();
        try {
            // With the server stopped, confirming the fence dialog and the timed tracking dialog
            // each ends in the network error toast.
            press(clickRow(0), DialogInterface.BUTTON_POSITIVE);
            assertEquals("网络不可达", ShadowToast.getTextOfLatestToast());
            press(clickRow(1), DialogInterface.BUTTON_POSITIVE);
            assertEquals("网络不可达", ShadowToast.getTextOfLatestToast());
        } finally {
            TrackingServer.start();
        }
        // Neither failed request changed the server or the row.
        assertEquals(0, TrackingServer.car(1002).fenceRadius);
        assertEquals("定时追踪|未设定", row(1));
        // No loading dialog is left showing after the failed requests.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof CommonLoadingDialog && shown.isShowing());
        }
    }
}
