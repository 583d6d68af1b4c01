/* Stand-in for the gongwen marquee view library's Util (not served by a registry). Only what the app
 * calls: dp to pixels on the device's density. */
package com.gongwen.marqueen.util;

import android.content.Context;

public class Util {

    public static int dp2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
