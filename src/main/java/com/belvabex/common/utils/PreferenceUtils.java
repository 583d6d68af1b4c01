package com.belvabex.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The app's stored values, in one SharedPreferences file.
 */
public class PreferenceUtils {
    private static final String FILE = "community_prefs";
    private static final String DEVICE_ID = "deviceId";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * The id this device reports to the server: made once at random, then kept.
     */
    public static String getDeviceId() {
        String id = getPrefString(AppUtils.context, DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = DeviceUtils.getLocalGenerateDeviceId();
            setPrefString(AppUtils.context, DEVICE_ID, id);
        }
        return id;
    }
}
