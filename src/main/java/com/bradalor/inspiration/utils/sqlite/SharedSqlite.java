/*
 * Keeps string key/value pairs in one SQLite table behind a lazily created singleton helper.
 * getInstance rebuilds the helper, closing the old one first, whenever MyApplication.getInstance()
 * returns a different object from the one the helper was built with. addValue upserts by key,
 * getValue reads one row back, and getBooleanValue parses that string.
 */
package com.bradalor.inspiration.utils.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradalor.inspiration.app.MyApplication;

/**
 * A small key/value store in SQLite that outlives app restarts. Values are strings; booleans are
 * stored as "true"/"false".
 */
public class SharedSqlite extends SQLiteOpenHelper {

    private static final String TABLE = "shared_values";
    private static SharedSqlite sInstance;
    private final MyApplication mApplication;

    /**
     * One store per application instance.
     */
    public static synchronized SharedSqlite getInstance() {
        if (sInstance == null || sInstance.mApplication != MyApplication.getInstance()) {
            if (sInstance != null) {
                sInstance.close();
            }
            sInstance = new SharedSqlite(MyApplication.getInstance());
        }
        return sInstance;
    }

    private SharedSqlite(MyApplication application) {
        super(application, "shared_sqlite.db", null, 1);
        mApplication = application;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because key is the primary key, each key has at most one row, which is what lets REPLACE
        // in addValue overwrite it.
        db.execSQL("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addValue(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        // CONFLICT_REPLACE removes the existing row for the key and inserts the new one, so
        // writing "a" and then "b" under one key leaves only "b".
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The stored value, or null when the key was never written.
     */
    public String getValue(String key) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"value"}, "key = ?", new String[]{key}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // The finally block closes the cursor even when reading throws.
            cursor.close();
        }
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        String value = getValue(key);
        // Only a missing or empty value yields defValue. Any other text goes through
        // Boolean.parseBoolean, so "TRUE" gives true while "yes" or "1" gives false.
        return value == null || value.length() == 0 ? defValue : Boolean.parseBoolean(value);
    }
}
