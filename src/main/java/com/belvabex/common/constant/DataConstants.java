package com.belvabex.common.constant;

import android.text.TextUtils;

import com.belvabex.common.entity.UserInfo;
import com.belvabex.common.utils.AppUtils;
import com.belvabex.common.utils.PreferenceUtils;
import com.google.gson.Gson;

/**
 * The session: the signed-in user and the current organisation, as the stored preferences hold them.
 */
public class DataConstants {
    /** The signed-in user, stored as JSON. */
    public static final String CURRENT_USER = "currentUser";
    public static final String DEF_ORG_ID = "defOrgId";

    /** The signed-in user; an empty one when no one is signed in. */
    public static UserInfo getCurrentUser() {
        String json = PreferenceUtils.getPrefString(AppUtils.context, CURRENT_USER, "");
        return TextUtils.isEmpty(json) ? new UserInfo() : new Gson().fromJson(json, UserInfo.class);
    }

    public static String getOrgId() {
        return PreferenceUtils.getPrefString(AppUtils.context, DEF_ORG_ID, "");
    }
}
