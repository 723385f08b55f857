package com.bradalor.inspiration.utils;

import android.util.Log;

/**
 * Debug logging under one tag.
 */
public class LogUtils {

    private static final String TAG = "Inspiration";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
