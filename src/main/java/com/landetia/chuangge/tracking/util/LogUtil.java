/*
 * Every method is a one-line forward with no filtering. The names are aliases of one another:
 * three write at debug level and two at info level.
 */
package com.landetia.chuangge.tracking.util;

import android.util.Log;

/**
 * Log helper: hands each message on to android.util.Log under the given tag.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
