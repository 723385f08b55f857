package com.bradalor.inspiration.utils.sqlite;

/**
 * Named entries of SharedSqlite.
 */
public class SharedSqliteUtils {

    private static final String UMENG_TOKEN = "umeng_token";

    /**
     * Keeps the push service's registration id, which MyApplication.registDeviceUsers sends.
     */
    public static void addUmengToken(String token) {
        SharedSqlite.getInstance().addValue(UMENG_TOKEN, token);
    }

    public static String getUmengToken() {
        return SharedSqlite.getInstance().getValue(UMENG_TOKEN);
    }
}
