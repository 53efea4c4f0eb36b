/*
 * Reads the app's own manifest meta-data through the package manager; nothing is cached, so each
 * call queries it again.
 */
package com.landetia.chuangge.tracking.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class LogBuffer {

    /**
     * Reads a meta-data entry of the manifest's application element.
     *
     * @param key the meta-data entry's name
     * @return its value, or null when the manifest has no such entry
     */
    public static String getMetaValue(Context context, String key) {
        try {
            // The GET_META_DATA flag is required, because without it metaData stays null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // getString also returns null when the entry exists but holds a value that is not
            // text, such as a number written in the manifest.
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
