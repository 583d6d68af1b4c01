package com.braberel;

import com.belvabex.common.utils.AppUtils;
import com.belvabex.user.api.CommonInterceptor;

import java.io.File;
import java.util.Collections;
import java.util.List;

import cn.com.uama.retrofitmanager.RetrofitProvider;
import okhttp3.Interceptor;

/**
 * The app's server: its address comes from the server_base_url setting, and every request passes the
 * common headers and sign of {@link CommonInterceptor}.
 */
public class UamaRetrofitProvider implements RetrofitProvider {

    @Override
    public String baseUrl() {
        return AppUtils.context.getString(R.string.server_base_url);
    }

    @Override
    public List<Interceptor> interceptors() {
        return Collections.<Interceptor>singletonList(new CommonInterceptor());
    }

    @Override
    public File cacheDir() {
        return AppUtils.context.getCacheDir();
    }
}
