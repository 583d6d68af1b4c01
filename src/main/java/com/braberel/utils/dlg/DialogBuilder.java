/*
 * Builds and shows a two-button alert dialog in one call, and returns it so the caller can dismiss
 * it later.
 */
package com.braberel.utils.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A titled message dialog with a positive and a negative button.
 */
public class DialogBuilder {

    public static Dialog showDialog(Activity activity, String title, String message,
                                    String positiveText, DialogInterface.OnClickListener positive,
                                    String negativeText, DialogInterface.OnClickListener negative,
                                    boolean cancelable) {
        // show() both creates and displays the dialog. A null listener still lets its button close
        // the dialog. cancelable decides whether back or an outside tap can close it without
        // either button.
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positive)
                .setNegativeButton(negativeText, negative)
                .setCancelable(cancelable)
                .show();
    }
}
