/*
 * Gives Robolectric tests a running TrackingServer and helpers to drive the app's screens against
 * it. The server starts once per test class and is reset before every test, so each test begins
 * from the same seed data. Server replies come back on the api's thread pool and are then posted
 * to the main looper, so waitFor and settle keep idling that looper until a condition holds or the
 * pool is empty. logIn followed by openHome gives a test the Home screen as a user reaches it. The
 * other helpers read shared preferences, the newest alert dialog and map markers, or save a
 * screenshot.
 */
package com.landetia.chuangge.tracking;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.landetia.chuangge.tracking.base.ServiceLocator;
import com.landetia.chuangge.tracking.module.login.ui.LoginActivity;
import com.landetia.chuangge.tracking.module.main.ui.HomeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import trackingserver.TrackingServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against the tracking server stand-in, reset to its seed. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Runs once per class. resetServer then restores the seed before each test, so a test may
     * change server state freely.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TrackingServer.start();
    }

    @Before
    public void resetServer() {
        TrackingServer.reset();
    }

    /** Idles the main looper until the condition holds: server replies arrive from other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is ten seconds from now. The loop idles and checks once before it can fail,
        // so a condition that is already true returns without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs the callbacks that replies have posted to the main thread, so the
            // condition sees their effect.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            // fail throws an AssertionError, which ends the loop and the test.
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            // The short sleep gives the worker threads time to progress between polls.
            Thread.sleep(20);
        }
    }

    /** Waits until the api's pool has answered everything, then delivers the replies. */
    public static void settle() throws Exception {
        // Reads the private executor field by reflection from whatever object ServiceLocator holds
        // under apiManager. getDeclaredField only finds a field declared on that exact class.
        Field field = ServiceLocator.getService("apiManager").getClass().getDeclaredField("executor");
        field.setAccessible(true);
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(ServiceLocator.getService("apiManager"));
        // Idle on two polls in a row: a task just taken from the queue shows as neither.
        final boolean[] idle = new boolean[1];
        // Example: if the polls see busy, idle, idle, the first idle poll returns false because
        // was is still false, and the second returns true.
        waitFor(() -> {
            boolean was = idle[0];
            idle[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            return was && idle[0];
        });
        // A last idle delivers the callbacks the pool posted just before it went idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in on the login screen, permissions granted, and returns it once it has started Home. */
    public static LoginActivity logIn(String user, String pwd, boolean rememberPwd) throws Exception {
        // The permissions are granted before the activity is built, so it starts with them already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(pwd);
        ((CheckBox) login.findViewById(R.id.login_remember_pwd)).setChecked(rememberPwd);
        // The reply to the login request arrives asynchronously, so the next line polls until the
        // screen has queued the intent that starts Home.
        login.findViewById(R.id.login_button).performClick();
        // peekNextStartedActivity leaves the intent queued, so openHome can still take it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    /** Sets up the Home that the login screen started. */
    public static ActivityController<HomeActivity> openHome(LoginActivity login) {
        // getNextStartedActivity takes the intent that logIn left queued. setup then runs create,
        // start and resume on Home.
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    public static SharedPreferences prefs() {
        // Tests read keys such as user_id, device_id, group_id, last_gps_at and the refresh and
        // replay choices from this file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("login_state", Context.MODE_PRIVATE);
    }

    public static void idle(long millis) {
        // Advances the main looper's clock by millis and runs the delayed messages that fall due
        // in that span. Tests use it to drive timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The newest alert dialog still showing. */
    public static AlertDialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walking backwards returns the newest match first. Dismissed dialogs stay in the list,
        // which is why isShowing is also checked.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                return (AlertDialog) shown.get(i);
            }
        }
        // Returns null when no alert dialog is showing. Tests use that null to show that a click
        // opened nothing.
        return null;
    }

    /** The first marker on the map with this title (with null, any marker), or null. */
    public static Marker marker(BaiduMap map, String title) {
        for (Overlay overlay : map.getOverlays()) {
            // A null title matches any marker, for maps that hold only one car.
            if (overlay instanceof Marker && (title == null || title.equals(((Marker) overlay).getTitle()))) {
                return (Marker) overlay;
            }
        }
        return null;
    }

    /** Writes what the activity's window shows to a PNG file. */
    public static void savePng(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the window must already be laid out;
        // createBitmap rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
