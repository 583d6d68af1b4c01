package com.braberel.utils;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * The app's usage events. No analytics service is joined here: an event is written to the log.
 */
public class LotuseeAndUmengUtils {
    public static void onV40MapEvent(Context context, String event, HashMap<String, String> values) {
        Log.i("LotuseeAndUmengUtils", "event " + event + " " + values);
    }

    public static void onEvent(Context context, String event) {
        Log.i("LotuseeAndUmengUtils", "event " + event);
    }

    public static void onV40MapEvent(Context context, String event, String key, String value) {
        Log.i("LotuseeAndUmengUtils", "event " + event + " " + key + "=" + value);
    }
}
