package cn.com.uama.retrofitmanager;

import java.io.File;
import java.util.List;

import okhttp3.Interceptor;

/**
 * What the app hands to {@link RetrofitManager#init}: where the server is, the interceptors every
 * request passes, and the folder under which each user's response cache lives.
 */
public interface RetrofitProvider {
    String baseUrl();

    List<Interceptor> interceptors();

    File cacheDir();
}
