/*
 * Adds to the support AlertDialog.Builder a negative button whose handler only dismisses the
 * dialog, taking its label as text or as a string resource.
 */
package com.belvabex.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * The app's alert dialog.
 */
public class UMAlertDialog {

    /** An AlertDialog builder with a negative button that only closes the dialog. */
    public static class UMBuilder extends AlertDialog.Builder {

        public UMBuilder(Context context) {
            super(context);
        }

        public UMBuilder setNegativeButtonStr(String text) {
            setNegativeButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return this;
        }

        /**
         * Resolves the resource with the builder's context and delegates, so both forms get the
         * same dismiss handler and return this for chaining.
         */
        public UMBuilder setNegativeButtonStr(int textId) {
            return setNegativeButtonStr(getContext().getString(textId));
        }
    }
}
