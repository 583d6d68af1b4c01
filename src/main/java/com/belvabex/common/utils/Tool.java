package com.belvabex.common.utils;

import android.os.SystemClock;

/**
 * Guards against a second tap that comes too soon after the first.
 */
public class Tool {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClick;

    /** True when the last tap was less than half a second ago; each call counts as a tap. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long interval = now - lastClick;
        boolean fast = lastClick != 0 && interval >= 0 && interval < MIN_INTERVAL_MS;
        lastClick = now;
        return fast;
    }
}
