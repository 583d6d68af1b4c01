package com.belvabex.common.view;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvabex.common.R;
import com.belvabex.common.entity.IconBean;

/**
 * The app's message dialogs.
 */
public class MessageDialog {

    /** What the user chose in the service agreement dialog. */
    public interface PrivacyListener {
        void agree();

        void reject();

        void checkPolicy();
    }

    /**
     * Asks the user to agree to the service agreement of the icon's service before it opens: agree,
     * reject, or read the agreement (the dialog stays open for the choice after reading).
     */
    public static void ShowAgreeAndServerPolicyDialog(Activity activity, IconBean item, final PrivacyListener listener) {
        LinearLayout content = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.dialog_server_policy, null);
        TextView message = content.findViewById(R.id.tv_policy_message);
        message.setText(activity.getString(R.string.server_policy_message, item.getCustomName()));
        content.findViewById(R.id.tv_policy_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.checkPolicy();
            }
        });
        new AlertDialog.Builder(activity)
                .setTitle(R.string.server_policy_title)
                .setView(content)
                .setCancelable(false)
                .setPositiveButton(R.string.server_policy_agree, (dialog, which) -> listener.agree())
                .setNegativeButton(R.string.server_policy_reject, (dialog, which) -> listener.reject())
                .show();
    }

    public interface MenuDialogOnItemClickListener {
        void onItemClick(int position);
    }

    /** A menu sliding in from the bottom: one row an item, then 取消; a tap on an item closes it and reports the item. */
    public static BottomSheetDialog showBottomMenu(Context context, String[] items, final MenuDialogOnItemClickListener listener) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i <= items.length; i++) {
            final int position = i;
            TextView row = new TextView(context);
            row.setText(i < items.length ? items[i] : "取消");
            row.setGravity(Gravity.CENTER);
            row.setTextSize(16);
            row.setMinHeight((int) (50 * density));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (position < items.length && listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            menu.addView(row);
        }
        dialog.setContentView(menu);
        dialog.show();
        return dialog;
    }
}
