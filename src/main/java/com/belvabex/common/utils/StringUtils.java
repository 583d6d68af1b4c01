package com.belvabex.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.belvabex.common.R;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * The full address of one of the app's web pages (a path relative to the server's address), for
     * another community where one is named.
     */
    public static String getProtocolUrl(Context context, String url, String otherCommunityId) {
        String address = context.getString(R.string.server_base_url) + url;
        return TextUtils.isEmpty(otherCommunityId) ? address : address + "?otherCommunityId=" + otherCommunityId;
    }

    /** The text, or "" for null. */
    public static String newString(String text) {
        return text == null ? "" : text;
    }
}
