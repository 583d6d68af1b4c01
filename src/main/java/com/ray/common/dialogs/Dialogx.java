/*
 * Shows a centred dialog with an optional title, a message, and positive and negative text
 * buttons, inflated from layout_dialog_x and sized from the screen. The Builder creates the dialog
 * in its constructor, and each with… call writes straight into the dialog's views, so calls take
 * effect in the order they are made. build() then copies the collected values onto the dialog's
 * fields and returns that same instance. Button clicks go to DialogxOnClickListener with the
 * clicked view and the dialog; clicking does not close the dialog by itself.
 */
package com.ray.common.dialogs;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ray.common.dialogs.utils.Dimension;

/**
 * Description: 带有title 、message、positiveText、negativeText、的dialog
 */

public class Dialogx extends AppCompatDialog {

    private TextView tvTitle;
    private View vCenter;
    private TextView tvMessage;
    private TextView tvPositive;
    private TextView tvNegative;

    private CharSequence positiveText;
    private Context context;
    private CharSequence negativeText;
    private CharSequence title;
    private CharSequence message;
    private DialogxOnClickListener positiveListener;
    private DialogxOnClickListener negativeListener;
    /**
     * These public colour fields are written only by build(); the colours themselves were already
     * applied to the buttons by the with… calls.
     */
    @ColorInt
    public int negativeTextColor;
    @ColorInt
    public int positiveTextColor;
    private int visibilityVCenterLine;
    /**
     * Only initialised here, so in this class the title row appears only when setDialogTitle
     * receives non-empty text.
     */
    private int visibilityTitle = View.GONE;

    private int visibilityNegativeText = View.VISIBLE;

    private int visibilityPositiveText = View.VISIBLE;


    public Dialogx(Context context) {
        // Uses the library's Dialogx style as the theme.
        this(context, R.style.Dialogx);
    }

    public Dialogx(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_x, null);
        setContentView(view);
        //调整dialog背景大小
        Window mWindow = getWindow();
        // Only the width is changed; the height stays as the layout decides. In portrait with a
        // 1080-pixel screen width the window is 1080 × 0.75 = 810 pixels wide. In landscape with a
        // 1080-pixel screen height it is 1080 × 5 / 6 = 900, with the multiplication done first in
        // integer maths.
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        Resources resources = context.getResources();
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = Dimension.getScreenHeight() * 5 / 6;
        } else {
            lp.width = (int) (Dimension.getScreenWidth() * 0.75);//设置宽度
        }
        mWindow.setAttributes(lp);
        mWindow.setGravity(Gravity.CENTER);

        tvTitle = view.findViewById(R.id.title);
        vCenter = view.findViewById(R.id.v_center);
        tvMessage = view.findViewById(R.id.message);
        tvPositive = view.findViewById(R.id.positiveTextView);
        tvNegative = view.findViewById(R.id.negativeTextView);
    }


    /**
     * Empty or null text leaves the layout's default label on the button; the same rule holds for
     * the negative button.
     */
    private void setPositiveText(CharSequence positiveText) {
        if (!TextUtils.isEmpty(positiveText)) {
            tvPositive.setText(positiveText);
        }
    }

    private void setPositiveTextColor(@ColorInt int color) {
        tvPositive.setTextColor(color);
    }

    private void setNegativeTextColor(@ColorInt int color) {
        tvNegative.setTextColor(color);
    }

    private void setNegativeText(CharSequence negativeText) {
        if (!TextUtils.isEmpty(negativeText)) {
            tvNegative.setText(negativeText);
        }
    }

    private void setVCenterLineVisibility(int visibility) {
        vCenter.setVisibility(visibility);
    }

    private void setVisibilityNegativeText(int visibility) {
        tvNegative.setVisibility(visibility);
    }

    private void setVisibilityPositiveText(int visibility) {
        tvPositive.setVisibility(visibility);
    }

    /**
     * Padding depends on this dialog's title field at the moment of the call, and the Builder
     * assigns that field in withTitle and again in build(). With a title the message gets 16dp left and right, none
     * on top and 30dp below; without one it gets 16dp on all sides. Empty text leaves the message
     * view as inflated.
     */
    private void setMessage(CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
            if (!TextUtils.isEmpty(title)) {
                tvMessage.setPadding((int) Dimension.dp2px(16), (int) Dimension.dp2px(0), (int) Dimension.dp2px(16), (int) Dimension.dp2px(30));
            } else {
                int padding = (int) Dimension.dp2px(16);
                tvMessage.setPadding(padding, padding, padding, padding);
            }
            tvMessage.setGravity(Gravity.CENTER);
        }
    }

    /**
     * A non-empty title makes the title view visible and sets its text, while an empty one leaves
     * the view as the layout has it. The first block demands non-empty text whenever
     * visibilityTitle is VISIBLE.
     */
    private void setDialogTitle(CharSequence title) {
        if (visibilityTitle == View.VISIBLE) {
            if (TextUtils.isEmpty(title)) {
                throw new IllegalArgumentException("设置标题显示的时候，必须使用 withTitle 方法 设置标题内容");
            }
            tvTitle.setVisibility(visibilityTitle);
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    /**
     * Each click calls the listener with the clicked view and this dialog. The dialog is not
     * dismissed here, so the listener must do that. Calling this again replaces the earlier click
     * handler; the negative button works the same way.
     */
    private void setPositiveListener(final DialogxOnClickListener positiveListener) {
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positiveListener.onClick(v,Dialogx.this);
            }
        });
    }

    private void setNegativeListener(final DialogxOnClickListener negativeListener) {
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                negativeListener.onClick(v,Dialogx.this);

            }
        });
    }





    /**
     * Each Builder owns one Dialogx created up front. Its with… methods change that dialog at once
     * and also keep the values so build() can copy them onto it.
     */
    public static final class Builder {

        private Dialogx dialogx;

        private CharSequence positiveText;
        private Context context;
        private CharSequence negativeText;
        private CharSequence title;
        private CharSequence message;
        private DialogxOnClickListener positiveListener;
        private DialogxOnClickListener negativeListener;
        @ColorInt
        private int negativeTextColor;
        @ColorInt
        private int positiveTextColor;
        /**
         * The visibility fields default to 0, which equals View.VISIBLE, and build() copies them
         * unchanged even if the matching with… method was never called.
         */
        private int visibilityVCenterLine;

        private int visibilityNegativeText;

        private int visibilityPositiveText;

        public Builder(Context context) {
            this.context = context;
            dialogx = new Dialogx(context);
        }

        public Builder withTitle(CharSequence title) {
            this.title = title;
            dialogx.title = title;
            dialogx.setDialogTitle(title);
            return this;
        }

        public Builder withPositiveListener(DialogxOnClickListener positiveListener) {
            this.positiveListener = positiveListener;
            dialogx.setPositiveListener(positiveListener);
            return this;
        }

        public Builder withNegativeListener(DialogxOnClickListener negativeListener) {
            this.negativeListener = negativeListener;
            dialogx.setNegativeListener(negativeListener);
            return this;
        }

        public Builder withMessage(CharSequence message) {
            this.message = message;
            dialogx.setMessage(message);
            return this;
        }

        public Builder withPositiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            dialogx.setPositiveText(positiveText);
            return this;
        }

        public Builder withPositiveTextColor(@ColorInt int color) {
            this.positiveTextColor = color;
            dialogx.setPositiveTextColor(color);
            return this;
        }

        public Builder withNegativeTextColor(@ColorInt int color) {
            this.negativeTextColor = color;
            dialogx.setNegativeTextColor(color);
            return this;
        }

        public Builder withNegativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            dialogx.setNegativeText(negativeText);
            return this;
        }

        public Builder withVisibilityVCenterLine(int visibilityVCenterLine) {
            this.visibilityVCenterLine = visibilityVCenterLine;
            dialogx.setVCenterLineVisibility(visibilityVCenterLine);
            return this;
        }

        /**
         * Takes a View visibility constant such as View.GONE and applies it to the button
         * immediately.
         */
        public Builder withVisibilityNegativeText(int visibility) {
            this.visibilityNegativeText = visibility;
            dialogx.setVisibilityNegativeText(visibility);
            return this;
        }

        public Builder withVisibilityPositiveText(int visibility) {
            this.visibilityPositiveText = visibility;
            dialogx.setVisibilityPositiveText(visibility);
            return this;
        }

        /**
         * Returns the dialog created in the constructor, so calling build() twice gives the same
         * instance. The copied fields are plain values; the views were already set by the with…
         * calls.
         */
        public Dialogx build() {

            dialogx.positiveText = positiveText;

            dialogx.context = context;

            dialogx.negativeText = negativeText;

            dialogx.title = title;

            dialogx.message = message;

            dialogx.visibilityVCenterLine = visibilityVCenterLine;

            dialogx.positiveListener = positiveListener;

            dialogx.negativeListener = negativeListener;

            dialogx.negativeTextColor = negativeTextColor;
            dialogx.positiveTextColor = positiveTextColor;

            dialogx.visibilityPositiveText = visibilityPositiveText;

            dialogx.visibilityNegativeText = visibilityNegativeText;

            return dialogx;
        }


        /**
         * Builds and displays the dialog in one step and returns it so the caller can dismiss it
         * later.
         */
        public Dialogx show() {
            Dialogx dialog = build();
            dialog.show();
            return dialog;
        }

    }


}
