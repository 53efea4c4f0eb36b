/*
 * Each getLogger call makes a new Logger whose tag is the class's simple name; for example,
 * HttpClient.class gives the tag HttpClient. debug and error pass messages straight to Log.d and
 * Log.e.
 */
package com.landetia.chuangge.tracking.log;

import android.util.Log;

/**
 * Per-class logger over android.util.Log, tagged with the class's simple name.
 */
public class Logger {

    private String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void error(String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
