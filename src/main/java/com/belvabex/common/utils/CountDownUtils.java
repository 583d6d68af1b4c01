/*
 * Drives an Android CountDownTimer in one-second ticks. Each tick rewrites the text view with the
 * seconds left, and BaseResult reports the start and the end.
 */
package com.belvabex.common.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * A count-down shown on a text view ("59s", "58s", ...): onStart when it begins, onResult(true) when
 * it ran out.
 */
public class CountDownUtils {

    public abstract static class BaseResult {
        public abstract void onStart();

        public abstract void onResult(Boolean t);
    }

    /**
     * onStart runs first, then the full count shows at once: 60 shows "60s" before the first tick.
     */
    public static void countDown(final Activity activity, int seconds, final TextView textView, final BaseResult result) {
        result.onStart();
        textView.setText(seconds + "s");
        // The duration is multiplied as a long to avoid int overflow. A tick shows
        // millisUntilFinished / 1000 rounded down, so 58,900 ms left shows "58s".
        new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer keeps running after the screen closes, so each callback checks
                // isFinishing before touching the view or the result.
                if (!activity.isFinishing()) {
                    textView.setText((millisUntilFinished / 1000) + "s");
                }
            }

            @Override
            public void onFinish() {
                if (!activity.isFinishing()) {
                    result.onResult(true);
                }
            }
        }.start();
    }
}
