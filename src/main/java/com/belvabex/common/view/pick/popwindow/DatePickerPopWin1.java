/*
 * Builds a bottom popup in code: a bar with cancel at the left and confirm at the right, then
 * year, month and day wheels of equal width. The wheels start at the builder's dateChose read as
 * yyyy-MM-dd, or at today when it is absent or unreadable. Each start value is pulled into its
 * wheel's range. Moving the year or month wheel recomputes the day wheel's upper bound through
 * daysOfMonth. Instances come only from Builder.build, and showPopWin displays one.
 */
package com.belvabex.common.view.pick.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker at the bottom of the screen: year, month and day wheels between cancel and confirm;
 * confirm hands the date (and its "yyyy-MM-dd" text) to the listener.
 */
public class DatePickerPopWin1 extends PopupWindow {

    /**
     * month arrives as 1–12, as shown on its wheel, and dateDesc is zero-padded: 987, 3, 5 gives
     * "0987-03-05".
     */
    public interface OnDatePickedListener {
        void onDatePickCompleted(int year, int month, int day, String dateDesc);
    }

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final Builder builder;

    private DatePickerPopWin1(final Builder builder) {
        super(builder.context);
        this.builder = builder;
        Context context = builder.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button(context, builder.textCancel);
        TextView confirm = button(context, builder.textConfirm);
        View gap = new View(context);
        bar.addView(cancel);
        // Width 0 with weight 1 lets the gap take all spare width, which pushes confirm to the far
        // right.
        bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirm);
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(context);
        Calendar chosen = Calendar.getInstance();
        // A string in another pattern throws ParseException and a null one throws
        // NullPointerException; both leave the calendar at the current time.
        try {
            chosen.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(builder.dateChose));
        } catch (ParseException | NullPointerException ignored) {
            // no date given: today
        }
        // picker clamps the start year, so with the default range a chosen 1850 opens on 1900.
        yearPicker = picker(context, builder.minYear, builder.maxYear, chosen.get(Calendar.YEAR));
        // Calendar months count from 0, so 1 is added for a wheel that reads 1–12.
        monthPicker = picker(context, 1, 12, chosen.get(Calendar.MONTH) + 1);
        // Starts wide at 1–31 so any parsed day survives the clamp; the real month length is
        // applied below.
        dayPicker = picker(context, 1, 31, chosen.get(Calendar.DAY_OF_MONTH));
        // Hiding the wheel does not change its value, and confirm still reports it.
        dayPicker.setVisibility(builder.dayVisibility);
        wheels.addView(yearPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(monthPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(dayPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // The arguments are ignored; the bound is rebuilt from both wheels' current values.
        // Lowering the max pulls a larger day down, so day 31 followed by month 4 leaves day 30.
        NumberPicker.OnValueChangeListener clampDay = (p, o, n) -> dayPicker.setMaxValue(daysOfMonth());
        yearPicker.setOnValueChangedListener(clampDay);
        monthPicker.setOnValueChangedListener(clampDay);
        // Runs once, after all three wheels exist, so a starting month 2 in year 1900 narrows the
        // day wheel to 28.
        dayPicker.setMaxValue(daysOfMonth());
        root.addView(wheels);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        cancel.setOnClickListener(v -> dismiss());
        confirm.setOnClickListener(v -> {
            int year = yearPicker.getValue();
            int month = monthPicker.getValue();
            int day = dayPicker.getValue();
            builder.listener.onDatePickCompleted(year, month, day,
                    String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day));
            dismiss();
        });
    }

    private int daysOfMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // The month goes back to 0-based; day 1 keeps a lenient Calendar from rolling into the
        // next month.
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        // Gregorian rules apply: 1900 month 2 gives 28, 2000 month 2 gives 29.
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        // Padding is in raw pixels, not dp.
        view.setPadding(40, 30, 40, 30);
        return view;
    }

    private static NumberPicker picker(Context context, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
        return picker;
    }

    public void showPopWin(Activity activity) {
        // Anchored to the activity's decor view, so the full-width popup sits at the window's
        // bottom edge with no offset.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Defaults: years 1900 to 2100, no dateChose (today), day wheel visible, labels preset.
     */
    public static class Builder {
        private final Context context;
        private final OnDatePickedListener listener;
        private int minYear = 1900;
        private int maxYear = 2100;
        private String dateChose;
        private String textCancel = "取消";
        private String textConfirm = "确定";
        private int dayVisibility = View.VISIBLE;

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder minYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder maxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public Builder dateChose(String dateChose) {
            this.dateChose = dateChose;
            return this;
        }

        public Builder textCancel(String textCancel) {
            this.textCancel = textCancel;
            return this;
        }

        public Builder textConfirm(String textConfirm) {
            this.textConfirm = textConfirm;
            return this;
        }

        /**
         * Takes a View visibility value, such as View.GONE, for the day wheel only.
         */
        public Builder setDayLoopViewVisibility(int visibility) {
            this.dayVisibility = visibility;
            return this;
        }

        public DatePickerPopWin1 build() {
            return new DatePickerPopWin1(this);
        }
    }
}
