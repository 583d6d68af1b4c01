/*
 * Holds at most one static ProgressDialog. Showing a new one first dismisses the old one, and
 * cancelling dismisses the dialog and drops the reference.
 */
package com.belvabex.common.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog shown while a request runs.
 */
public class ProgressDialogUtils {
    private static ProgressDialog dialog;

    public static void showProgress(Context context) {
        cancelProgress();
        dialog = new ProgressDialog(context);
        // A touch outside the dialog does not close it, but the back key still cancels it by
        // default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void cancelProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so the dialog and its context
        // are no longer held.
        dialog = null;
    }
}
