/*
 * Sets up the app's third-party libraries in two phases on one shared Application. initSdk
 * installs the indexed default EventBus, registers the Retrofit provider and sets the WeChat app
 * id. lateInitSdk then posts router events and starts push, one-tap login, sharing, image loading
 * and uploading, the map privacy flags and the web kernel helper. initSdk must run first:
 * lateInitSdk posts to EventBus.getDefault(), and EventBus refuses to install a default bus once
 * getDefault() has already created one.
 */
package com.braberel.utils;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.text.TextUtils;
import android.util.Log;

import cn.com.uama.imageuploader.LMImageUploader;
import cn.com.uama.imageuploader.SimpleConfig;
import cn.com.uama.retrofitmanager.RetrofitManager;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps.MapsInitializer;
import com.braberel.R;
import com.braberel.UamaRetrofitProvider;
import com.braberel.uamautil.common.ToastUtil;
import com.braberel.uamautil.permission.PermissionUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.belvabex.common.constant.Constants;
import com.belvabex.common.utils.AppUtils;
import com.belvabex.common.utils.PreferenceUtils;
import com.belvabex.common.utils.RouterInitEvent;
import com.belvabex.common.view.UamaImageViewConfig;
import com.belvabex.weight.uama_webview.QbSdkHelper;
import com.belvabex.xflc.XFLCEventBusIndex;

import org.greenrobot.eventbus.EventBus;

import uama.share.UamaShare;
import uama.share.callback.UamaShareCallback;

public class ThirdSdkManager {

    /**
     * The Application every SDK below is initialised with; it is fixed when the single instance is
     * created.
     */
    private Application context;

    private static ThirdSdkManager instance;

    private ThirdSdkManager(Application _context) {
        context = _context;
    }

    /**
     * Lazily creates the single instance. The Application passed on later calls is ignored, so the
     * first caller decides which context every SDK receives.
     */
    public static ThirdSdkManager getInstance(Application _context) {
        if (instance == null) {
            instance = new ThirdSdkManager(_context);
        }
        return instance;
    }

    /**
     * 预先初始化一些框架
     */
    public void initSdk() {
        //EventBus默认初始化
        EventBus.builder().addIndex(new XFLCEventBusIndex()).installDefaultEventBus();
        RetrofitManager.init(new UamaRetrofitProvider());
        initArouter();
    }

    /**
     * 初始化第三方的sdk
     */
    public void lateInitSdk() {
        // Goes to the default bus that initSdk installed, and only subscribers already registered
        // receive it. The same event is posted again after the image libraries are set up.
        EventBus.getDefault().post(new RouterInitEvent());
        initX5();
        initJPush();
        // The init result is only logged, so a failing code does not stop the remaining SDKs from
        // starting.
        JVerificationInterface.init(context, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String msg) {
                Log.i("初始化极光一键登录SDK", "code=" + code + ",msg=" + msg);
                PreferenceUtils.putJVerificationInitStatus(code);
            }
        });
        initShare();
        UamaImageViewConfig.initialize(context);
        // The second cache directory is created only when both storage permissions are already
        // granted. Otherwise this step is skipped and nothing here retries it.
        if (PermissionUtils.checkHasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            FileUtil.createFile(Constants.CACHE_FILE_SECOND);
        }
        // The uploader takes its target address from this config, read from the upload_url setting.
        LMImageUploader.init(new SimpleConfig() {
            @Override
            public String uploadUrl() {
                return context.getString(R.string.upload_url);
            }
        });
        EventBus.getDefault().post(new RouterInitEvent());
        UamaShare.init(context);
        // The map SDK's privacy notice is marked as shown and agreed before any map object is
        // created, as the AMap SDK expects.
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);
        QbSdkHelper.init(context);
    }

    private void initArouter() {
        AppUtils.getInstance().setWXAPPId("YOUR_WECHAT_APP_ID");
    }

    private void initJPush() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);
        // With no stored login token (null or empty), push is stopped if it is running and the
        // alias is deleted with sequence number 2. A logged-out device thus keeps no alias for
        // targeted pushes.
        String token = PreferenceUtils.getPrefString(context, "token", "");
        if (TextUtils.isEmpty(token)) {
            if (!JPushInterface.isPushStopped(context)) {
                JPushInterface.stopPush(context);
            }
            JPushInterface.deleteAlias(context, 2);
        }
        // Registered under builder id 1, so pushes that request style 1 show the launcher icon
        // with the flags and defaults set below.
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        builder.statusBarDrawable = R.mipmap.ic_launcher;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;  //设置为铃声、震动与指示灯都要
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

    // 初始化x5内核
    private void initX5() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
    }

    private void initShare() {
        UamaShare.registerWechat(context, "YOUR_WECHAT_APP_ID");
        UamaShare.registerQQ(context, "");
        // Every share result, whatever its type, ends in a toast; the type and error code are not
        // shown to the user.
        UamaShare.setGlobalCallback(new UamaShareCallback() {

            @Override
            public void onShareSuccess(int type) {
                ToastUtil.show(context, R.string.share_success);
            }

            @Override
            public void onShareError(int type, int errorCode) {
                ToastUtil.show(context, R.string.share_error);
            }

            @Override
            public void onShareCanceled(int type) {
                ToastUtil.show(context, R.string.share_cancel);
            }
        });
    }
}
