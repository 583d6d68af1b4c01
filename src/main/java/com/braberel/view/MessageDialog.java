package com.braberel.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * The app's small message dialogs.
 */
public class MessageDialog {

    public interface DialogDoubleConfirmClickListener {
        /** The confirm button was pressed; type is always CONFIRM. */
        void confirm(int type);
    }

    public static final int CONFIRM = 1;

    /**
     * Asks the user to confirm: cancel only closes, confirm closes and tells the listener.
     */
    public static Dialog ShowDoubleConfirmDialog(Context context, String title, String message,
                                                 final DialogDoubleConfirmClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.confirm(CONFIRM);
                    }
                })
                .show();
    }

    /**
     * Tells the user that the submission went through; the caller closes it.
     */
    public static Dialog ShowCommitSuccessDialog(Context context) {
        return new AlertDialog.Builder(context)
                .setMessage("提交成功")
                .show();
    }
}
