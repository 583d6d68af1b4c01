package com.wi.share.guangfa.purse.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ray.common.dialogs.Dialogx;

/** The wallet's two-button prompts: the left button closes, the right one reports to the listener. */
public class Dialog {

    public interface OnItemClickListener {
        void onItemClickListener(String content, boolean isOk);
    }

    /** Asks the user to set a payment password first. */
    public static void show(Context context, OnItemClickListener listener) {
        show(context, "", "您还未设置支付密码，请先设置支付密码", "取消", "去设置", listener);
    }

    /** A button given no text is not shown. */
    public static void show(Context context, String title, String msg, final String left, final String right,
                            final OnItemClickListener listener) {
        new Dialogx.Builder(context)
                .withTitle(title)
                .withMessage(msg)
                .withNegativeText(left)
                .withVisibilityNegativeText(TextUtils.isEmpty(left) ? View.GONE : View.VISIBLE)
                .withNegativeListener((v, dialog) -> dialog.dismiss())
                .withPositiveText(right)
                .withVisibilityPositiveText(TextUtils.isEmpty(right) ? View.GONE : View.VISIBLE)
                .withVisibilityVCenterLine(TextUtils.isEmpty(left) || TextUtils.isEmpty(right) ? View.GONE : View.VISIBLE)
                .withPositiveListener((v, dialog) -> {
                    dialog.dismiss();
                    listener.onItemClickListener(right, true);
                })
                .build().show();
    }
}
