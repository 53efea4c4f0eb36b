/*
 * Holds one static lookup that reads the display metrics from the given context's resources; it
 * keeps no state and caches nothing.
 */
package com.landetia.chuangge.tracking.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen display helpers.
 */
public class DisplayUtil {

    /**
     * @return the screen's metrics (size in pixels, density) for the given context
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
