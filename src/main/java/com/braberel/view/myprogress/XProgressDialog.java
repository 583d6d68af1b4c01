package com.braberel.view.myprogress;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A "please wait" dialog with a message; the caller shows and dismisses it.
 */
public class XProgressDialog extends ProgressDialog {

    /** style: the spinner's look (the app passes 2, the plain spinner). */
    public XProgressDialog(Context context, String message, int style) {
        super(context);
        setMessage(message);
        setCancelable(false);
    }
}
