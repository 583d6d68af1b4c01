/*
 * Starts X5 initialisation with the application context rather than the one passed in. The outcome
 * only goes to the log, with x5Loaded false when the kernel did not load.
 */
package com.belvabex.weight.uama_webview;

import android.content.Context;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

/**
 * Starts the X5 web kernel the app's web pages run in.
 */
public class QbSdkHelper {

    public static void init(Context context) {
        QbSdk.initX5Environment(context.getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean x5Loaded) {
                Log.i("QbSdkHelper", "X5 kernel loaded: " + x5Loaded);
            }
        });
    }
}
