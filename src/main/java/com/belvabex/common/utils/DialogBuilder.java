/*
 * Builds, shows and returns an AppCompat AlertDialog with a title, a message, and positive and
 * negative buttons, so callers can keep it and dismiss it later.
 */
package com.belvabex.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A two-button message dialog.
 */
public class DialogBuilder {

    public static AlertDialog showDialog(Context context, String title, String message,
                                         String positiveText, DialogInterface.OnClickListener positiveListener,
                                         String negativeText, DialogInterface.OnClickListener negativeListener) {
        // A null listener still shows its button. Tapping any button dismisses the dialog whether
        // or not a listener is set.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener).create();
        dialog.show();
        return dialog;
    }
}
