/*
 * Runs one 60-second countdown on an SMS-code button: startTimer raises the sending flag, disables
 * the button and ticks once a second, and onFinish clears the flag and enables the button again.
 * Detaching the view cancels a running timer so it stops writing to the view.
 */
package com.wi.share.guangfa.purse.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/** The "send SMS code" button: once started it counts down 60 seconds, then offers to send again. */
public class CountDownTimerButton extends AppCompatTextView {
    private static final long MILLIS = 60_000;
    private boolean sending;
    private CountDownTimer timer;

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isSending() {
        return sending;
    }

    public void startTimer() {
        sending = true;
        setEnabled(false);
        timer = new CountDownTimer(MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 59,400 ms left shows 60s and 400 ms shows 1s, so the
                // label never reads 0s while ticking.
                setText((millisUntilFinished + 999) / 1000 + "s后重发");
            }

            @Override
            public void onFinish() {
                sending = false;
                setEnabled(true);
                setText("重新获取");
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
