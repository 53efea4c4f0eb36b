/*
 * Static getters with no state of their own. The resolution and the version name depend on fields
 * that ChuangGeTrackingApp sets, so they are only meaningful once the Application has started.
 */
package com.landetia.chuangge.tracking.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.landetia.chuangge.tracking.app.ChuangGeTrackingApp;

/**
 * The phone's and the app's details, sent to the server when the phone is registered and shown by About.
 * Every value is non-null: the API puts them into a Hashtable.
 */
public class DeviceInfo2 {

    // The phone's model
    public static String getModel() {
        return Build.MODEL;
    }

    // The system version, e.g. "9"
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    // The resolution, height x width as the Application measured it at start
    public static String getResolution() {
        return ChuangGeTrackingApp.screenSize;
    }

    // The app's version
    public static String getAppVersion() {
        return getVersionName();
    }

    // The app's version name (versionName of the manifest), "" if it can't be read
    public static String getVersionName() {
        // Uses the Application's stored context, so callers pass none, unlike getMobileId.
        Context context = ChuangGeTrackingApp.appContext;
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest declares none. Returning the empty text
            // instead keeps every value non-null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // The phone's id (the system's Android id), "" if the system has none
    public static String getMobileId(Context context) {
        // The Android id can be null. It is replaced by the empty text for the same non-null rule.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
