/*
 * Shows a short toast of the given text; the three methods do exactly the same.
 */
package com.tomtaw.common.utlis;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class Toasts {
    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** A toast that tells of a step done. */
    public static void success(Context context, String msg) {
        // It is shown with no styling of its own, like the other two methods.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
