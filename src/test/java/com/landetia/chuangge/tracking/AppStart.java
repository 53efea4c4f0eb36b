/*
 * Starts the app the way the launcher does: it asks the package manager for the launch intent and
 * builds whatever activity that intent names, so it follows the manifest instead of naming a
 * class.
 */
package com.landetia.chuangge.tracking;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: as the Android host does, creates the Application from the manifest and
 * launches the launcher activity, then writes what it shows to target/screen.png.
 * Run with: mvn -B test -Dtest=AppStart (not part of the test suite).
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        waitFor(() -> true);
        savePng(activity, "target/screen.png");
        System.out.println("Started " + launcher.getName() + "; screen written to target/screen.png");
    }
}
