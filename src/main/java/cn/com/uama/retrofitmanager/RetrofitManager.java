/*
 * Holds one Retrofit that is built lazily. init and setCacheId both clear it, so the next
 * createService builds a fresh one from the current provider and cache id. The accessors that
 * touch the shared fields are synchronized on the class. Interceptors are added in the provider's
 * list order. A disk cache is attached only when both the cache id and the provider's cacheDir are
 * set.
 */
package cn.com.uama.retrofitmanager;

import java.io.File;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the app's one Retrofit from the provider given to {@link #init} and creates the service
 * interfaces on it. A cache id (user and community) gives each pair its own response cache.
 */
public class RetrofitManager {
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes for each cache directory.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private static RetrofitProvider provider;
    private static String cacheId;
    private static Retrofit retrofit;

    public static synchronized void init(RetrofitProvider retrofitProvider) {
        provider = retrofitProvider;
        // Clearing it forces the next createService to build with the new provider.
        retrofit = null;
    }

    public static synchronized void setCacheId(String id) {
        cacheId = id;
        // Example: id "u1_c9" makes the next build cache in cacheDir/u1_c9. Services created
        // before the switch keep using the old Retrofit and its cache.
        retrofit = null;
    }

    public static <T> T createService(Class<T> service) {
        return retrofit().create(service);
    }

    private static synchronized Retrofit retrofit() {
        // Creating any service before init throws.
        if (provider == null) {
            throw new IllegalStateException("RetrofitManager.init was not called");
        }
        if (retrofit == null) {
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            for (Interceptor interceptor : provider.interceptors()) {
                client.addInterceptor(interceptor);
            }
            if (cacheId != null && provider.cacheDir() != null) {
                client.cache(new Cache(new File(provider.cacheDir(), cacheId), CACHE_SIZE));
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(provider.baseUrl())
                    .client(client.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
