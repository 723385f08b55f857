/*
 * Reads sizes and density from the context's display metrics, giving screen dimensions in pixels
 * and converting dp values to pixels.
 */
package com.bradalor.inspiration.utils;

import android.content.Context;

/**
 * Screen sizes in pixels and dp conversion.
 */
public class DeviceInfoUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15, and 1 dp at density 2.75
        // gives 3.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
