/*
 * Bridges a web page's community-choice request to the native choose-address screen and sends the
 * chosen community back to the page as JSON. The constructor registers a bridge handler that
 * stores the page's callback, subscribes this object to the default EventBus and opens the screen
 * with fromPayment set. onDataSynEvent then answers once and unsubscribes. A lifecycle callback on
 * the application drops the subscription and the stored callback when the owning activity is
 * destroyed.
 */
package com.braberel.activity.server.webview;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.belvabex.common.event.EventUtils;
import com.belvabex.common.utils.ArouterUtils;
import com.belvabex.weight.uama_webview.BridgeHandler;
import com.belvabex.weight.uama_webview.BridgeWebView;
import com.belvabex.weight.uama_webview.CallBackFunction;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The payment calls of a web page: choosing the house to pay for opens the choose-house screen
 * (fromPayment), and the community chosen there goes back to the page.
 */
public class PaymentWebviewHelp {
    private final Activity activity;
    /**
     * The page's pending answer, set by the bridge handler and cleared after one reply or when the
     * activity is destroyed. A second request before a reply replaces the first, so only the
     * latest call is answered.
     */
    private CallBackFunction chooseCallback;

    public PaymentWebviewHelp(BridgeWebView webView, Activity activity) {
        this.activity = activity;
        // Registered on the application, so it hears every activity's lifecycle; only the destroy
        // of this helper's own activity does anything.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Destroys of other activities are ignored, since these callbacks are
                // application-wide.
                if (a != PaymentWebviewHelp.this.activity) {
                    return;
                }
                // Unregistering stops the application from keeping this callback, and through it
                // this helper, after its activity is gone.
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
                if (EventBus.getDefault().isRegistered(PaymentWebviewHelp.this)) {
                    EventBus.getDefault().unregister(PaymentWebviewHelp.this);
                }
                chooseCallback = null;
            }
        });
        webView.registerHandler("_app_choose_community", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                chooseCallback = function;
                // Guarded because EventBus throws when the same subscriber registers twice, which
                // a repeated call from the page would do.
                if (!EventBus.getDefault().isRegistered(PaymentWebviewHelp.this)) {
                    EventBus.getDefault().register(PaymentWebviewHelp.this);
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromPayment", true);
                ArouterUtils.startActivity("/uama_main/MainChooseAddressActivity", bundle);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventUtils.CommunityInfoEntity entity) {
        // Unsubscribes first, so only the first community event after a request is answered.
        EventBus.getDefault().unregister(this);
        // Sends nothing when no request is pending or the page's activity is already finishing.
        if (chooseCallback != null && !activity.isFinishing()) {
            chooseCallback.onCallBack(new Gson().toJson(entity));
        }
        chooseCallback = null;
    }
}
