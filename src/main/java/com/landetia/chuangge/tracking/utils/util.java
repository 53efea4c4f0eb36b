/*
 * Formats and converts date texts, and every public method goes through format and formatter, so
 * the default pattern and locale are applied in one place. Offsets from now are plain millisecond
 * arithmetic. A day counts as exactly 24 hours, so across a daylight-saving change the wall-clock
 * hour shifts.
 */
package com.landetia.chuangge.tracking.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the replay screen, in the phone's time zone. An empty pattern means
 * "yyyy/MM/dd HH:mm:ss".
 */
public class util {

    private static final String DEFAULT_PATTERN = "yyyy/MM/dd HH:mm:ss";

    public static String formatNow(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    /**
     * Now moved by the given number of days (negative for the past).
     */
    public static String formatDaysFromNow(long days, String pattern) {
        // For example, days = -1 subtracts 86,400,000 ms. The long factors keep the product from
        // overflowing an int.
        return format(System.currentTimeMillis() + days * 24L * 3600L * 1000L, pattern);
    }

    /**
     * Now moved by the given number of hours (negative for the past).
     */
    public static String formatHoursFromNow(long hours, String pattern) {
        return format(System.currentTimeMillis() + hours * 3600L * 1000L, pattern);
    }

    /**
     * Rewrites a date text from one pattern to another; empty when it does not match the first.
     */
    public static String convertFormat(String fromPattern, String toPattern, String time) {
        try {
            // A null or empty pattern on either side falls back to the default pattern. Only
            // ParseException is caught and turned into the empty result.
            return format(formatter(fromPattern).parse(time).getTime(), toPattern);
        } catch (ParseException e) {
            return "";
        }
    }

    private static String format(long millis, String pattern) {
        return formatter(pattern).format(new Date(millis));
    }

    private static SimpleDateFormat formatter(String pattern) {
        return new SimpleDateFormat(pattern == null || pattern.isEmpty() ? DEFAULT_PATTERN : pattern,
                Locale.getDefault());
    }
}
