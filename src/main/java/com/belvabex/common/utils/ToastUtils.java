/*
 * Shows the message as a short Toast. Call it on a thread with a Looper, normally the main thread.
 */
package com.belvabex.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short text toasts.
 */
public class ToastUtils {
    public static void showTextToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
