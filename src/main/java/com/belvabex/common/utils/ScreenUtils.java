/*
 * Reads the screen width and height in pixels from the display metrics, and converts between dp
 * and px using the density, rounding half up.
 */
package com.belvabex.common.utils;

import android.content.Context;

/**
 * Screen size and unit conversions.
 */
public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Example: 300 px at density 3.0 is 100 + 0.5, truncated to 100 dp.
     */
    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
