package com.ta.utdid2.android.utils;

/**
 * Stand-in for StringUtils of Alibaba's UTDID library (bundled in Umeng/Alibaba SDKs, not served
 * here): the one check CardDetailActivity calls.
 */
public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
