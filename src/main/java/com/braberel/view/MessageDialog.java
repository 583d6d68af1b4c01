/*
 * Builds and shows the app's alert dialogs, each in a single call that returns the shown dialog so
 * the caller can dismiss it. Button presses reach the caller through three listener interfaces: a
 * plain confirm, a confirm carrying which choice was made, and a password result carrying the
 * action and the digits. The password dialog replaces its positive button's click handler after
 * show(), so an entry of the wrong length keeps the dialog open instead of closing it.
 */
package com.braberel.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

/**
 * The app's small message dialogs: notices, confirmations, two-way choices and the payment-password entry.
 */
public class MessageDialog {

    /**
     * Told only when the confirming button is pressed; cancel paths call nothing.
     */
    public interface DialogConfirmClickListener {
        void confirm();
    }

    public interface DialogDoubleConfirmClickListener {
        /** Which button was pressed (see each dialog). */
        void confirm(int type);
    }

    public interface DialogPasswordCompeletedListener {
        /** which 0: the password was entered; 1: the user forgot it. */
        void confirm(int which, String password);
    }

    /**
     * The value ShowDoubleConfirmDialog reports when the user confirms.
     */
    public static final int CONFIRM = 1;

    /** The payment password's length. */
    private static final int PASSWORD_LENGTH = 6;

    /**
     * Asks the user to confirm: cancel only closes, confirm closes and tells the listener.
     */
    public static Dialog ShowDoubleConfirmDialog(Context context, String title, String message,
                                                 final DialogDoubleConfirmClickListener listener) {
        // The negative button has no listener, so it only closes the dialog and the caller hears
        // nothing.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reports CONFIRM (1), the only value this dialog sends.
                        listener.confirm(CONFIRM);
                    }
                })
                .show();
    }

    /**
     * Tells the user that the submission went through; the caller closes it.
     */
    public static Dialog ShowCommitSuccessDialog(Context context) {
        // Has no buttons, so it stays open until the caller dismisses it or the user closes it
        // with back or an outside tap.
        return new AlertDialog.Builder(context)
                .setMessage("提交成功")
                .show();
    }

    /** A notice with one button; the listener (if any) hears it. */
    public static Dialog showSingleConfirmDialog(Context context, String title, String message, String buttonText,
                                                 final DialogConfirmClickListener listener) {
        // Not cancelable, so its single button is the only way to close it.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a null listener, the button still closes the dialog.
                        if (listener != null) {
                            listener.confirm();
                        }
                    }
                })
                .show();
    }

    /** Confirm or cancel; only confirm tells the listener. */
    public static Dialog showConfirmDialog(Context context, String title, String message, String confirmText,
                                           String cancelText, int type, final DialogConfirmClickListener listener) {
        // Cancel has no listener, so back, an outside tap and the cancel button all close the
        // dialog without telling the caller.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.confirm();
                    }
                })
                .show();
    }

    /** Two choices: the first text's button reports 1, the second's reports 0. */
    public static Dialog showDoubleConfirmDialog(Context context, String title, String message, String firstText,
                                                 String secondText, final DialogDoubleConfirmClickListener listener) {
        // Not cancelable, so the user must press one of the two buttons and the listener hears
        // exactly one of 1 or 0. The first text goes on the negative button and the second on the
        // positive, so their on-screen order follows the platform's button layout, not the
        // argument order.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(firstText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.confirm(1);
                    }
                })
                .setPositiveButton(secondText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.confirm(0);
                    }
                })
                .show();
    }

    /** The payment password entry: six digits, then 确定 reports them (0); 忘记密码 reports 1. */
    public static Dialog showPasswordDialog(Context context, String title, final DialogPasswordCompeletedListener listener) {
        final EditText input = new EditText(context);
        // A digit keyboard with the typed characters masked.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter stops typing after six characters, so the check below only has to catch
        // entries that are too short.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        input.setHint("请输入支付密码");
        // The positive button gets no listener on the builder, because a listener set there would
        // close the dialog on every press.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setNeutralButton("忘记密码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Forgot password reports an empty password, and the neutral button closes
                        // the dialog as usual.
                        listener.confirm(1, "");
                    }
                })
                .setPositiveButton("确定", null)
                .show();
        // getButton returns the button only after show(), so this must follow it. A View listener
        // here replaces the dialog's own close-on-press.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a full six-digit entry is reported and closes the dialog; for example,
                // '12345' shows the error and the dialog stays open.
                if (input.length() == PASSWORD_LENGTH) {
                    listener.confirm(0, input.getText().toString());
                    dialog.dismiss();
                } else {
                    input.setError("请输入支付密码");
                }
            }
        });
        return dialog;
    }
}
