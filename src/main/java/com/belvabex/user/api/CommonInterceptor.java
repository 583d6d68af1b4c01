/*
 * Rebuilds every outgoing OkHttp request with the client's common headers (token, default
 * community and room, device system code, UUID and name, app version) plus a seconds-based time
 * stamp. It then passes the builder and that same time to SignBuilder and forwards the request
 * SignBuilder returns down the chain. It keeps no fields between calls.
 */
package com.belvabex.user.api;

import com.belvabex.common.constant.Constants;
import com.belvabex.common.net.SignBuilder;
import com.belvabex.common.utils.AppUtils;
import com.belvabex.common.utils.DeviceUtils;
import com.belvabex.common.utils.SecureUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        String token = "";
        String commId = "";
        String roomId = "";

        builder.addHeader("token", token);
        builder.addHeader("defCommunityId", commId);
        builder.addHeader("defRoomId", roomId);
        builder.addHeader("companyCode", "ss");
        builder.addHeader("mobileType", "2");
        builder.addHeader("mobileVersion", DeviceUtils.getSystemCode());
        builder.addHeader("appVersion", "1");
        builder.addHeader("mobileNo", DeviceUtils.getUUID());
        builder.addHeader("mobileName", DeviceUtils.getDeviceName());

        // Milliseconds are cut to whole seconds, so 1700000000999 becomes "1700000000". The same
        // string is used for the time header and is also handed to the signer.
        String time = Long.toString(System.currentTimeMillis() / 1000);
        builder.addHeader("time", time);

        // The request passed on by chain.proceed is the one this call returns, built from the
        // builder and the time above.
        Request tempRequest = SignBuilder.newBuilder(AppUtils.context,builder, time);

        builder.addHeader("sign", SecureUtils.getSHA("2" + Constants.KEY));
        return chain.proceed(tempRequest);
    }
}
