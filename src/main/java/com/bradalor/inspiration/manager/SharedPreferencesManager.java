package com.bradalor.inspiration.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradalor.inspiration.app.MyApplication;

/**
 * The app's preferences. Most keys are string resources (R.string.xxx names the key); the wiki
 * reading position is kept per destination id.
 */
public class SharedPreferencesManager {

    private static SharedPreferencesManager sInstance;
    private final Context mContext;
    private final SharedPreferences mPrefs;

    /**
     * One manager per application instance.
     */
    public static synchronized SharedPreferencesManager getInstance() {
        if (sInstance == null || sInstance.mContext != MyApplication.getInstance()) {
            sInstance = new SharedPreferencesManager(MyApplication.getInstance());
        }
        return sInstance;
    }

    private SharedPreferencesManager(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences("inspiration_prefs", Context.MODE_PRIVATE);
    }

    private String key(int keyRes) {
        return mContext.getString(keyRes);
    }

    public String getString(int keyRes, String defValue) {
        return mPrefs.getString(key(keyRes), defValue);
    }

    /**
     * The stored value or "" when there is none.
     */
    public String getString(int keyRes) {
        return getString(keyRes, "");
    }

    public boolean getBoolean(int keyRes, boolean defValue) {
        return mPrefs.getBoolean(key(keyRes), defValue);
    }

    public void applyString(int keyRes, String value) {
        mPrefs.edit().putString(key(keyRes), value).apply();
    }

    public void applyBoolean(int keyRes, boolean value) {
        mPrefs.edit().putBoolean(key(keyRes), value).apply();
    }

    /**
     * The wiki page last shown for a destination.
     */
    public void setWikiPageIndexByID(long destinationId, int pageIndex) {
        mPrefs.edit().putInt("wiki_page_index_" + destinationId, pageIndex).apply();
    }

    /**
     * The title of the wiki page last shown for a destination.
     */
    public void setWikiHistoryTextByID(long destinationId, String title) {
        mPrefs.edit().putString("wiki_history_text_" + destinationId, title).apply();
    }

    public int getWikiPageIndexByID(long destinationId) {
        return mPrefs.getInt("wiki_page_index_" + destinationId, 0);
    }

    /**
     * Null when no page of the destination was shown yet.
     */
    public String getWikiHistoryTextByID(long destinationId) {
        return mPrefs.getString("wiki_history_text_" + destinationId, null);
    }
}
