package com.belvabex.common.utils;

import android.content.Context;

/**
 * Unit conversions for layout code.
 */
public class ConvertUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
