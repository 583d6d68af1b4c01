/*
 * Wraps the platform's null-or-empty text check under the app's own utility class.
 */
package com.braberel.utils;

import android.text.TextUtils;

/**
 * Common checks.
 */
public class CommonUtils {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
