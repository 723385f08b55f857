package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Umeng push SDK's PushAgent (not served here). A plain push service with no
 * server behind it: enable()/disable() switch push on or off and the choice is kept in the app's
 * private preferences.
 */
public class PushAgent {
    static final String PREFS = "umeng_message";
    private static final String KEY_ENABLED = "push_enabled";

    private static PushAgent instance;

    private final SharedPreferences prefs;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void enable() {
        prefs.edit().putBoolean(KEY_ENABLED, true).apply();
    }

    public void disable() {
        prefs.edit().putBoolean(KEY_ENABLED, false).apply();
    }
}
