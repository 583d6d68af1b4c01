/*
 * Measures and converts with Resources.getSystem(), so no Context is needed.
 */
package com.ray.common.dialogs.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Screen sizes and dp conversion, from the system's display metrics.
 */
public class Dimension {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Scales by the system density: dp2px(16) is 32.0 on a density of 2.0, and the float is not
     * rounded.
     */
    public static float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
