package com.belvabex.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.belvabex.common.R;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * The full address of one of the app's web pages (a path relative to the server's address, or a
     * full address), for
     * another community where one is named.
     */
    public static String getProtocolUrl(Context context, String url, String otherCommunityId) {
        String address = url.startsWith("http://") || url.startsWith("https://") ? url
                : context.getString(R.string.server_base_url) + url;
        return TextUtils.isEmpty(otherCommunityId) ? address : address + "?otherCommunityId=" + otherCommunityId;
    }

    /** The text, or "" for null. */
    public static String newString(String text) {
        return text == null ? "" : text;
    }

    /**
     * A phone number with its middle four digits hidden: 13800001234 gives 138****1234.
     */
    public static String phoneAsterisk(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
