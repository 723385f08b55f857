package com.bradalor.inspiration.utils;

/**
 * Null-safe string checks. The callers use all four names, two of them for the same test.
 */
public class StringUtil {

    public static boolean emptyOrNull(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmptyOrNull(String s) {
        return emptyOrNull(s);
    }

    public static boolean isEmpty(String s) {
        return emptyOrNull(s);
    }

    public static boolean isNotEmpty(String s) {
        return !emptyOrNull(s);
    }
}
