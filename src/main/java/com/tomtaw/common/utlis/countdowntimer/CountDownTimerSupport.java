/*
 * Wraps CountDownTimer so it can be restarted, stopped and queried. start cancels any running
 * timer and builds a new one from the stored duration and interval, whose ticks and finish go to
 * the listener. stop cancels it and reports onCancel. The started flag is set by start and cleared
 * by finish or stop.
 */
package com.tomtaw.common.utlis.countdowntimer;

import android.os.CountDownTimer;

/** A count-down that can be asked whether it runs and be stopped, reporting to one listener. */
public class CountDownTimerSupport {
    private final long millisInFuture;
    private final long interval;
    private OnCountDownTimerListener listener;
    private CountDownTimer timer;
    private boolean started;

    public CountDownTimerSupport(long millisInFuture, long interval) {
        this.millisInFuture = millisInFuture;
        this.interval = interval;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (timer != null) {
            timer.cancel();
        }
        started = true;
        timer = new CountDownTimer(millisInFuture, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The listener is read at each tick, so one set after start still receives the
                // ticks.
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                started = false;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
        started = false;
        // onCancel is sent on every stop, even when no timer ran or it had already finished.
        if (listener != null) {
            listener.onCancel();
        }
    }

    public boolean isStart() {
        return started;
    }
}
