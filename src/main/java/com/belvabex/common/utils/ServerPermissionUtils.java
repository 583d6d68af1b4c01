package com.belvabex.common.utils;

/**
 * What a push message's link left to be opened once the user may open it.
 */
public class ServerPermissionUtils {
    private static final String JPUSH_LINK_RESULT = "jPushLinkResult";

    /** Forgets the link a push message left: a new session starts without it. */
    public static void clearJPushLinkResult() {
        PreferenceUtils.setPrefString(AppUtils.context, JPUSH_LINK_RESULT, "");
    }
}
