package com.tiger.guangfa.helper;

import android.content.Context;

import com.belvabex.common.utils.PreferenceUtils;
import com.google.gson.Gson;

/** The user's e-wallet account as last read from the server, kept in the app's stored values. */
public class GfInfoHelper {
    private static final String USER_ACCOUNT_INFO = "gfUserAccountInfo";

    /** The stored account, or null when none was read yet. */
    public static UserAccountInfoDto getUserAccountInfo(Context context) {
        String json = PreferenceUtils.getPrefString(context, USER_ACCOUNT_INFO, "");
        return json.isEmpty() ? null : new Gson().fromJson(json, UserAccountInfoDto.class);
    }

    public static void setUserAccountInfo(Context context, UserAccountInfoDto info) {
        PreferenceUtils.setPrefString(context, USER_ACCOUNT_INFO, info == null ? "" : new Gson().toJson(info));
    }
}
