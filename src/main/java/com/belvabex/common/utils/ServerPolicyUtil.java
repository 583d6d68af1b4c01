package com.belvabex.common.utils;

import android.content.Context;

/**
 * When the user agreed to the service agreement of each service (by its sub code).
 */
public class ServerPolicyUtil {
    private static final String PREFIX = "serverPolicyAgreed_";

    public static void update(Context context, String time, String subCode) {
        PreferenceUtils.setPrefString(context, PREFIX + subCode, time);
    }
}
