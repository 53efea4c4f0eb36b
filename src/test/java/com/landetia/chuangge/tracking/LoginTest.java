/*
 * Drives the login screen under Robolectric: each test builds LoginActivity, fills the two fields,
 * clicks login and then checks the intents started, the dialogs and toasts shown, and the values
 * kept in prefs(). The helpers share Robolectric's records. start() and clickLogin() reset the
 * dialog and toast records, so later checks such as assertLoadingClosed, waitForToast and
 * getLatestDialog only see what the last launch or click produced. Login answers come from
 * TrackingServer, which one test stops and restarts. Permission requests are answered by answer(),
 * which feeds back a result the way the system's permission screen would.
 */
package com.landetia.chuangge.tracking;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.landetia.chuangge.tracking.module.WebActivity;
import com.landetia.chuangge.tracking.module.login.ui.LoginActivity;
import com.landetia.chuangge.tracking.module.main.ui.HomeActivity;
import com.landetia.chuangge.tracking.widget.customview.CommonLoadingDialog;
import com.landetia.chuangge.tracking.widget.customview.UsePromptsDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import trackingserver.TrackingServer;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {

    /**
     * The permissions login asks for, in the order the request is checked against and answer()
     * reports back.
     */
    private static final String[] PERMISSIONS = {
            ACCESS_FINE_LOCATION, READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE};
    /**
     * Per-permission results as onRequestPermissionsResult receives them: 0 is
     * PackageManager.PERMISSION_GRANTED and -1 is PERMISSION_DENIED, one entry for each entry of
     * PERMISSIONS.
     */
    private static final int[] GRANTED = {0, 0, 0};
    private static final int[] DENIED = {-1, -1, -1};
    /**
     * Toast text the activity shows when the user refuses, either in the system request or on the
     * rationale dialog.
     */
    private static final String DENIED_TOAST = "权限被拒绝，无法登录";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void logInStoresTheGroupOpensHomeAndStartsPush() throws Exception {
        // The field is static and outlives earlier tests, so it is cleared first; the key checked
        // below can then only come from this login's startWork call.
        PushManager.apiKey = null;
        // Granted up front so login goes straight to the server, without a permission request.
        shadowOf(app).grantPermissions(PERMISSIONS);
        LoginActivity login = start();
        type(login, "nanshan", "654321");
        clickLogin(login);

        assertStarted(HomeActivity.class);
        // The group id comes from the server's answer for this account; for admin the permission
        // test expects 1.
        assertEquals(3, prefs().getInt("group_id", 0));
        assertEquals("stand-in-map-key", PushManager.apiKey);
        assertLoadingClosed();
        // remember password is off: nothing of the account is kept
        assertFalse(prefs().contains("user_name") || prefs().contains("user_pwd"));
    }

    @Test
    public void loginErrorsShowOnTheFieldOrAsAToastAndCloseTheLoadingDialog() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        LoginActivity login = start();
        EditText username = login.findViewById(R.id.login_username);
        EditText password = login.findViewById(R.id.login_password);

        // With both fields empty, only the username gets an error, and the loading dialog is still
        // opened and closed again.
        clickLogin(login);
        assertEquals("请输入用户名", String.valueOf(username.getError()));
        assertNull(password.getError());
        assertLoadingClosed();

        type(login, "admin", "");
        clickLogin(login);
        assertEquals("请输入密码", String.valueOf(password.getError()));
        assertLoadingClosed();

        type(login, "admin", "654321");
        clickLogin(login);
        // The server's refusal arrives later than the click, so the test waits for the toast
        // instead of reading it at once.
        assertEquals("用户名或密码错误", waitForToast());
        assertLoadingClosed();

        // With the server down the request cannot connect; the finally block restarts the server,
        // so later tests still have one even if an assertion here fails.
        TrackingServer.stop();
        try {
            type(login, "admin", "123456");
            clickLogin(login);
            assertEquals("网络不可达", waitForToast());
            assertLoadingClosed();
        } finally {
            TrackingServer.start();
        }
        // None of the four failed attempts opened another screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rememberedAccountFillsTheNextStartAndAutoLoginLogsInByItself() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        LoginActivity login = start();
        CheckBox remember = login.findViewById(R.id.login_remember_pwd);
        CheckBox auto = login.findViewById(R.id.login_auto_login);
        // Ticking auto login also ticks remember password, and unticking remember also unticks
        // auto login; each change is written to prefs at once.
        auto.performClick();
        assertTrue(remember.isChecked());
        assertTrue(prefs().getBoolean("auto_login", false) && prefs().getBoolean("remember_pwd", false));
        remember.performClick();
        assertFalse(auto.isChecked());
        assertFalse(prefs().getBoolean("auto_login", true) || prefs().getBoolean("remember_pwd", true));

        // With remember on and auto login off, a successful login keeps the name and password in
        // prefs.
        remember.performClick();
        type(login, "admin", "123456");
        clickLogin(login);
        assertStarted(HomeActivity.class);
        assertEquals("admin", prefs().getString("user_name", null));
        assertEquals("123456", prefs().getString("user_pwd", null));

        // A fresh launch fills both fields and the remember box from prefs.
        LoginActivity next = start();
        assertEquals("admin", ((EditText) next.findViewById(R.id.login_username)).getText().toString());
        assertEquals("123456", ((EditText) next.findViewById(R.id.login_password)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.login_remember_pwd)).isChecked());
        // Two seconds of looper time pass with no dialog, so with auto login off no login started
        // by itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ShadowDialog.getLatestDialog()); // auto login is off: no login by itself
        // Turns auto login on for the next launch, while remember stays ticked.
        next.findViewById(R.id.login_auto_login).performClick();

        start();
        // start() has just reset the dialog record; the automatic login has not run yet, because
        // it is posted to run later.
        assertNull(ShadowDialog.getLatestDialog());
        // Within 300 ms of looper time the automatic login shows its loading dialog and then opens
        // the home screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonLoadingDialog);
        assertStarted(HomeActivity.class);
    }

    @Test
    public void withoutPermissionsTheSystemIsAskedAndLoginProceedsOnceGranted() throws Exception {
        // No permission is granted, so the click asks the system instead of logging in.
        LoginActivity login = start();
        type(login, "admin", "123456");
        clickLogin(login);
        assertArrayEquals(PERMISSIONS, shadowOf(login).getLastRequestedPermission().requestedPermissions);
        assertNull(ShadowDialog.getLatestDialog()); // no login before the answer

        // Granted in the package manager as well as in the answer, so any later permission check
        // by the activity agrees with it.
        shadowOf(app).grantPermissions(PERMISSIONS);
        answer(login, GRANTED);
        assertStarted(HomeActivity.class);
        assertEquals(1, prefs().getInt("group_id", 0));
    }

    @Test
    public void rationaleAsksAgainOrShowsDeniedAndNeverAskAgainOffersTheSettings() throws Exception {
        // The system advises a rationale for every permission, so the first click shows an
        // explanation dialog instead of a request. The fields stay empty because the permission
        // step comes before the input checks.
        rationale(true);
        LoginActivity login = start();
        clickLogin(login);
        assertNull(shadowOf(login).getLastRequestedPermission());
        // The positive button makes the system request, and a refusal then gives the denied toast.
        clickButton(DialogInterface.BUTTON_POSITIVE);
        answer(login, DENIED);
        assertEquals(DENIED_TOAST, ShadowToast.getTextOfLatestToast());

        clickLogin(login);
        // The negative button on the rationale dialog gives the same toast.
        clickButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(DENIED_TOAST, ShadowToast.getTextOfLatestToast());

        rationale(false); // "never ask again": the system no longer advises a rationale
        clickLogin(login);
        assertNull(ShadowDialog.getLatestDialog()); // straight to the system request
        answer(login, DENIED);
        // After a refusal with no rationale advised, a dialog offers the app's settings; its
        // message names the refused permission groups.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("电话、位置、存储"));
        clickButton(DialogInterface.BUTTON_POSITIVE);
        // Its positive button opens the system's details page for this package, addressed by a
        // package: URI.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void termsPromptShowsUntilAgreedLinksTheTermsPageAndDisagreeingCloses() throws Exception {
        // Uses open() rather than start(), so the terms prompt stays on screen.
        LoginActivity first = open();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof UsePromptsDialog && prompt.isShowing());
        prompt.findViewById(R.id.use_prompts_disagree).performClick();
        // Disagreeing finishes the activity and saves nothing, so the next launch prompts again
        // with a new dialog.
        assertTrue(first.isFinishing());

        open();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(prompt, again);
        assertTrue(again instanceof UsePromptsDialog && again.isShowing());
        again.findViewById(R.id.use_prompts_terms).performClick();
        // WebActivity is built from the very intent the terms link started, so it gets exactly
        // what the prompt sent.
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                assertStarted(WebActivity.class)).setup().get();
        // The WebView sits somewhere under R.id.container, so it is found by a depth-first search
        // rather than by id.
        WebView page = find((ViewGroup) web.findViewById(R.id.container), WebView.class);
        assertEquals("http://www.tracker.example/ws/protocol.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.isShown());

        assertTrue(again.isShowing()); // back from the terms, the user still has to choose
        again.findViewById(R.id.use_prompts_agree).performClick();
        assertFalse(again.isShowing());
        // Agreeing closes the prompt and saves is_first_open as false, so the next launch shows
        // none; the reset keeps the old prompt from counting as the latest dialog.
        assertFalse(prefs().getBoolean("is_first_open", true));
        ShadowDialog.reset();
        open();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Launches the login screen as the launcher does. */
    private LoginActivity open() {
        // setup() runs create, start and resume and makes the activity visible, so any terms
        // prompt is already showing when this returns.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Launches the login screen and agrees to the terms if they are asked for. */
    private LoginActivity start() {
        LoginActivity login = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The prompt only appears while the terms are not yet agreed, so it is clicked only if it
        // is showing.
        if (dialog instanceof UsePromptsDialog && dialog.isShowing()) {
            dialog.findViewById(R.id.use_prompts_agree).performClick();
        }
        // Forgets the prompt, so later getLatestDialog checks only see dialogs shown after the
        // launch.
        ShadowDialog.reset();
        return login;
    }

    private static void type(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.login_username)).setText(username);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
    }

    /** Clicks login; dialogs and toasts seen so far are forgotten. */
    private static void clickLogin(LoginActivity login) {
        ShadowDialog.reset();
        ShadowToast.reset();
        login.findViewById(R.id.login_button).performClick();
    }

    private static void assertLoadingClosed() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Relies on clickLogin's reset: the latest dialog must be the loading dialog of that
        // click, and it must have been dismissed.
        assertTrue(dialog instanceof CommonLoadingDialog);
        assertFalse(dialog.isShowing());
    }

    private static String waitForToast() throws Exception {
        // Any toast ends the wait, so clickLogin must have reset the toasts before the click.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private Intent assertStarted(Class<?> activity) throws Exception {
        // A one-element array, because the lambda can only capture effectively final locals.
        // getNextStartedActivity removes each intent it returns, so the first non-null one is kept
        // here.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(activity.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Clicks a button of the latest alert dialog, which hands the click on through the looper. */
    private static void clickButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Answers the app's permission request as the system's permission controller does. */
    private void answer(LoginActivity login, int[] results) {
        // Robolectric records requestPermissions as a started intent with
        // ACTION_REQUEST_PERMISSIONS; taking it here also removes it from the queue.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // The extras carry names and results under the keys the framework reads back;
        // onRequestPermissionsResult receives them with the request code of the recorded intent.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    private void rationale(boolean show) {
        // The rationale advice is set for each permission, the same for all three.
        for (String permission : PERMISSIONS) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, show);
        }
    }

    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        // Depth-first in child order: the first matching view wins, and null means there is none
        // under group.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
