/*
 * Static forwarders to MobclickAgent. Each call reads MyApplication.getInstance() at call time, so
 * the application object must exist before any event or error is sent.
 */
package com.bradalor.inspiration.utils;

import com.bradalor.inspiration.app.MyApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * Umeng analytics events sent with the application context.
 */
public class MobclickAgentUtil {

    public static void onEvent(String eventId) {
        MobclickAgent.onEvent(MyApplication.getInstance(), eventId);
    }

    public static void onEvent(String eventId, String value) {
        MobclickAgent.onEvent(MyApplication.getInstance(), eventId, value);
    }

    public static void reportError(String error) {
        MobclickAgent.reportError(MyApplication.getInstance(), error);
    }
}
