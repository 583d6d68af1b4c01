/* Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview; not served by any registry): the part both
 * pickers share, a dialog at the bottom of the screen with a cancel button, a title, a submit button and
 * a row of wheels (platform NumberPickers) under them. Only what the app calls. */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Builds the picker as a platform Dialog held at the bottom of the window, with platform
 * NumberPicker wheels added by subclasses through addWheel, rather than the library's own wheel
 * views; submit runs the subclass's returnData and then dismisses, and cancel only dismisses.
 */
public abstract class BasePickerView {
    final Dialog dialog;
    final LinearLayout wheels;

    BasePickerView(Builder<?> b) {
        this(b.context, b.title, b.titleSize, b.titleColor, b.cancelColor, b.submitColor, b.subCalSize);
    }

    private BasePickerView(Context context, String title, int titleSize, int titleColor, int cancelColor,
                           int submitColor, int subCalSize) {
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button(context, "取消", cancelColor, subCalSize);
        cancel.setOnClickListener(v -> dismiss());
        TextView titleView = button(context, title, titleColor, titleSize);
        titleView.setGravity(Gravity.CENTER);
        TextView submit = button(context, "确定", submitColor, subCalSize);
        submit.setOnClickListener(v -> {
            returnData(v);
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        root.addView(bar);
        root.addView(wheels);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    private static TextView button(Context context, String text, int color, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setPadding(40, 30, 40, 30);
        return view;
    }

    /** A wheel from min to max showing the labels (or the numbers where labels is null). */
    NumberPicker addWheel(int min, int max, String[] labels, int textColorCenter) {
        NumberPicker wheel = new NumberPicker(dialog.getContext());
        wheel.setDisplayedValues(null);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setDisplayedValues(labels);
        // NumberPicker.setTextColor exists only from API 29, so on older devices the builder's
        // centre text colour is ignored here, while the library colours its own wheels on any
        // version.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(textColorCenter);
        }
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Hands the selection to the listener; runs on submit. */
    abstract void returnData(View submit);

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
    /** The settings both pickers' builders take; B is the builder itself, so that calls chain. */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        final Context context;
        int cancelColor = Color.BLUE;
        int submitColor = Color.BLUE;
        int subCalSize = 17;
        String title = "";
        int titleSize = 18;
        int titleColor = Color.BLACK;
        int textColorCenter = Color.BLACK;

        Builder(Context context) {
            this.context = context;
        }

        public B setCancelColor(int color) {
            cancelColor = color;
            return (B) this;
        }

        public B setSubmitColor(int color) {
            submitColor = color;
            return (B) this;
        }

        public B setSubCalSize(int size) {
            subCalSize = size;
            return (B) this;
        }

        public B setTitleText(String title) {
            this.title = title;
            return (B) this;
        }

        public B setTitleSize(int size) {
            titleSize = size;
            return (B) this;
        }

        public B setTitleColor(int color) {
            titleColor = color;
            return (B) this;
        }

        public B setTextColorCenter(int color) {
            textColorCenter = color;
            return (B) this;
        }
    }
}
