/*
 * Returns the current display height in pixels from the resources' metrics.
 */
package com.td.slkdb.utils;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
