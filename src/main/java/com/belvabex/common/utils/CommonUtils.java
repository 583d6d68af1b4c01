/*
 * Wraps Android's TextUtils so that null and "" both count as empty, and null equals only null.
 */
package com.belvabex.common.utils;

import android.text.TextUtils;

/**
 * Small checks on strings.
 */
public class CommonUtils {
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean equals(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
