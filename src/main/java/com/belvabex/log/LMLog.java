package com.belvabex.log;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class LMLog {
    private static final String TAG = "LMLog";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
