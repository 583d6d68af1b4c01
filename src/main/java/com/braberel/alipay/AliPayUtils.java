package com.braberel.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays an order string through the Alipay SDK off the main thread, and reports its answer on the main
 * thread through the AliPayResult.
 */
public class AliPayUtils {

    public static void onAliPay(final Activity activity, final AliPayResult result, final String orderInfo) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> answer = new PayTask(activity).payV2(orderInfo, true);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        result.onResult(answer);
                    }
                });
            }
        }).start();
    }
}
