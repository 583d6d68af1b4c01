/*
 * Converts dp and sp to pixels with the display metrics of Resources.getSystem(), so no Context is
 * needed.
 */
package com.ray.common.ui.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Sizes in pixels of the screen's display.
 */
public class Dimension {

    public static float dp2px(float dp) {
        // For example, 16dp at density 2.0 gives 32px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }
}
