package com.belvabex.common.net;

import android.content.Context;

import com.belvabex.common.constant.Constants;
import com.belvabex.common.utils.SecureUtils;

import okhttp3.Request;

/**
 * Signs requests: the sign is the digest of the request time and the app's key.
 */
public class SignBuilder {

    public static Request newBuilder(Context context, Request.Builder builder, String time) {
        return builder.header("sign", SecureUtils.getSHA(time + Constants.KEY)).build();
    }
}
