package com.belvabex.common.net;

import android.content.Context;
import android.net.Uri;

import com.belvabex.common.constant.Constants;
import com.belvabex.common.utils.PreferenceUtils;
import com.belvabex.common.utils.SecureUtils;

import okhttp3.Request;

/**
 * Signs requests: the session's token, community and room (the values the server answers for) and
 * the sign, the digest of the request time and the app's key. H5 pages get the same values as
 * query parameters.
 */
public class SignBuilder {

    public static Request newBuilder(Context context, Request.Builder builder, String time) {
        return builder.header("token", PreferenceUtils.getToken())
                .header("defCommunityId", PreferenceUtils.getCommunityId())
                .header("defRoomId", PreferenceUtils.getRoomId())
                .header("sign", SecureUtils.getSHA(time + Constants.KEY)).build();
    }

    /** The session's values as query parameters for an H5 page, without a leading '?' or '&'. */
    public static String h5GetAppendHeader(Context context) {
        return "token=" + Uri.encode(PreferenceUtils.getToken())
                + "&defCommunityId=" + Uri.encode(PreferenceUtils.getCommunityId())
                + "&defRoomId=" + Uri.encode(PreferenceUtils.getRoomId())
                + "&companyCode=" + Constants.companyCode
                + "&mobileType=" + Constants.REQUEST_COMM;
    }
}
