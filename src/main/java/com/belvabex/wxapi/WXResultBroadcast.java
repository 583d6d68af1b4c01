/*
 * Turns the WXRESULT_ACTION broadcast into a success or failure call on one listener that the
 * screen sets.
 */
package com.belvabex.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the WeChat answer, broadcast as WXRESULT_ACTION with the answer's "errCode" (0 success).
 */
public class WXResultBroadcast extends BroadcastReceiver {
    public static final String ACTION = "WXRESULT_ACTION";
    public static final String EXTRA_ERR_CODE = "errCode";

    public interface WXResultListener {
        void onSuccessed();

        void onFail();
    }

    private WXResultListener listener;

    public void setWxResultListener(WXResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a listener the broadcast is dropped and not kept for later.
        if (listener == null) {
            return;
        }
        // A missing errCode defaults to -1, so an intent without it counts as a failure, as does
        // any other nonzero code.
        if (intent.getIntExtra(EXTRA_ERR_CODE, -1) == 0) {
            listener.onSuccessed();
        } else {
            listener.onFail();
        }
    }
}
