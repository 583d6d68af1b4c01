/*
 * Shows a message for the short toast duration in the given context; nothing is kept between
 * calls.
 */
package com.wi.share.guangfa.purse.utils;

import android.content.Context;
import android.widget.Toast;

/** Short text toasts. */
public class ToastUtils {
    public static void showTextToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
