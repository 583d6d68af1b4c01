/*
 * Turns a dp size into pixels with the screen's display density.
 */
package com.belvabex.common.view.gridpasswordview;

import android.content.Context;
import android.util.TypedValue;

/**
 * Size conversion for the views.
 */
public class Util {

    public static int dp2px(Context context, int dp) {
        // The cast drops the fraction: 3 dp at density 1.5 gives 4.5, returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
