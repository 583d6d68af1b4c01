/* Stand-in for the X5 web kernel SDK (TBS): the served tbssdk 44286 starts downloading its kernel from its
 * maker's servers as soon as it is initialised, which can't be had here. Only what the app calls: no X5
 * kernel ever loads, so pages run in the system WebView, as the real SDK falls back to. */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Loaded);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
