package com.tomtaw.common.utlis.countdowntimer;

/** What a {@link CountDownTimerSupport} tells, on the main thread. */
public interface OnCountDownTimerListener {
    /** Each interval, with the time left in milliseconds. */
    void onTick(long millisUntilFinished);

    /** The time has run out. */
    void onFinish();

    /** The timer was stopped before it ran out. */
    void onCancel();
}
