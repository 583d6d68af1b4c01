package uama.share;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import uama.share.callback.UamaShareCallback;

/**
 * Sharing to WeChat and QQ: the app ids are registered at start, and every share reports to the
 * global callback.
 */
public class UamaShare {
    private static Context appContext;
    private static IWXAPI wxApi;
    private static String qqAppId;
    private static UamaShareCallback globalCallback;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void registerWechat(Context context, String appId) {
        wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        wxApi.registerApp(appId);
    }

    public static void registerQQ(Context context, String appId) {
        qqAppId = appId;
    }

    public static void setGlobalCallback(UamaShareCallback callback) {
        globalCallback = callback;
    }
}
