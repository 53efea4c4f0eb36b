package com.landetia.chuangge.tracking.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.landetia.chuangge.tracking.app.ChuangGeTrackingApp;

/**
 * 手机和应用的信息, sent to the server when the phone is registered and shown by About.
 * Every value is non-null: the API puts them into a Hashtable.
 */
public class DeviceInfo2 {

    // 手机型号
    public static String getModel() {
        return Build.MODEL;
    }

    // 系统版本, e.g. "9"
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    // 分辨率, height x width as the Application measured it at start
    public static String getResolution() {
        return ChuangGeTrackingApp.screenSize;
    }

    // 应用版本
    public static String getAppVersion() {
        return getVersionName();
    }

    // 应用版本名称 (versionName of the manifest), "" if it can't be read
    public static String getVersionName() {
        Context context = ChuangGeTrackingApp.appContext;
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // 手机标识 (the system's Android id), "" if the system has none
    public static String getMobileId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
