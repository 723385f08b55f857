package com.bradalor.inspiration.utils;

import android.widget.Toast;

import com.bradalor.inspiration.app.MyApplication;

/**
 * Short toasts shown through the application context, so callers need no Context of their own.
 */
public class ToastUtil {

    public static void show(int resId) {
        Toast.makeText(MyApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(String text) {
        Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
