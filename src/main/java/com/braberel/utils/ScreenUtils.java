/*
 * Converts dp to pixels through the platform's dimension conversion.
 */
package com.braberel.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen sizes.
 */
public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        // The cast truncates: 3dp at density 1.5 is 4.5, giving 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
