/*
 * Each call builds a new SimpleDateFormat with the default locale, so no formatter is shared
 * between threads, and the default zone and locale at the moment of the call apply.
 */
package com.landetia.chuangge.tracking.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date conversions in the phone's time zone. parseTime and formatTime work in seconds since the
 * epoch, format in milliseconds.
 */
public class DateUtil {

    /**
     * @return seconds since the epoch, or 0 when the text is null or does not match the pattern
     */
    public static long parseTime(String time, String pattern) {
        if (time == null) {
            return 0;
        }
        try {
            // Dividing by 1000 drops the milliseconds, so 1500 ms becomes 1 s. Text with extra
            // characters after a match is still accepted, because parse reads only from the start.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime() / 1000L;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * @param seconds seconds since the epoch
     */
    public static String formatTime(long seconds, String pattern) {
        // Multiplies back to milliseconds, so formatting the result of parseTime with the same
        // pattern gives the text back when it matched to the second.
        return format(seconds * 1000L, pattern);
    }

    /**
     * @param millis milliseconds since the epoch
     */
    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
