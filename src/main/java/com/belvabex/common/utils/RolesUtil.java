package com.belvabex.common.utils;

import android.app.Activity;

import com.belvabex.common.constant.DataConstants;

/**
 * What the user is: signed in or a guest; sends a guest to sign in.
 */
public class RolesUtil {
    public static boolean isLogin() {
        return !CommonUtils.isEmpty(PreferenceUtils.getToken());
    }

    /** Acting for an organisation: the signed-in user has a current one. */
    public static boolean hasOrg() {
        return !CommonUtils.isEmpty(DataConstants.getCurrentUser().getCurrentOrgInfo().getOrgId());
    }

    /** Opens the sign-in entry (one-tap where available, else the SMS code page). */
    public static void loginInterceptor(Activity activity) {
        LoginHelper.enterLoginPage(activity, false);
    }
}
