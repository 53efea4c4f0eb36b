/*
 * Checks app start under Robolectric and the API's handling of a burst of calls. The first test
 * asserts that the Application is the app's own class and has stored itself as appContext, that
 * the manifest's launcher is LoginActivity, and that its login fields are shown. The second test
 * fires 30 calls in a tight loop and passes once the callbacks have been entered 30 times in all.
 */
package com.landetia.chuangge.tracking;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.landetia.chuangge.tracking.api.ApiCallback;
import com.landetia.chuangge.tracking.api.ApiException;
import com.landetia.chuangge.tracking.api.AsyncApi;
import com.landetia.chuangge.tracking.app.ChuangGeTrackingApp;
import com.landetia.chuangge.tracking.base.ServiceLocator;
import com.landetia.chuangge.tracking.module.login.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AppLaunchTest extends AppTestCase {

    @Test
    public void launcherStartsTheLoginScreenAfterTheApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ChuangGeTrackingApp);
        assertSame(RuntimeEnvironment.getApplication(), ChuangGeTrackingApp.appContext);

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertShown(activity.findViewById(R.id.login_username), EditText.class);
        assertShown(activity.findViewById(R.id.login_password), EditText.class);
        assertShown(activity.findViewById(R.id.login_remember_pwd), CheckBox.class);
        assertShown(activity.findViewById(R.id.login_auto_login), CheckBox.class);
        assertShown(activity.findViewById(R.id.login_button), Button.class);
    }

    @Test
    public void everyCallOfABurstIsAnswered() throws Exception {
        // A one-element array lets the anonymous callback change a count that the waitFor
        // condition below reads.
        final int[] answered = new int[1];
        ApiCallback count = new ApiCallback() {
            @Override public void onSuccess(Map params, Object result) { answered[0]++; }
            @Override public void onError(Map params, ApiException error) { answered[0]++; }
        };
        // The service is looked up again on each pass. Success and error both count as an answer,
        // so the test checks only that every call is answered, not how.
        for (int i = 0; i < 30; i++) {
            ((AsyncApi) ServiceLocator.getService("apiManager")).getUpdateInfo("35", new HashMap<String, Object>(), count);
        }
        waitFor(() -> answered[0] == 30);
    }

    private static void assertShown(View view, Class<? extends View> type) {
        assertTrue(type.isInstance(view));
        // isShown requires the view and all its ancestors to be visible and attached to a window,
        // so a field inside a hidden container fails.
        assertTrue(view.isShown());
    }
}
