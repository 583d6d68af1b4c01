/*
 * Converts dp to pixels, rounding to the nearest pixel.
 */
package com.braberel.uamautil.unittype;

import android.content.Context;

/**
 * Density-independent pixels to screen pixels.
 */
public class PixelUtils {

    public static int dp2px(Context context, float dp) {
        // Example: 3dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
