/*
 * The Builder collects the listener, the starting date text and the last selectable year, and
 * build wraps them. showPopWin opens the platform DatePickerDialog on that date, capped at
 * December 31 of maxYear. A pick reaches the listener with a 1-based month and zero-padded
 * "yyyy-MM-dd" text. Each showPopWin call opens a new dialog.
 */
package com.belvabex.organization.party.pickerview.popwindow;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker opened on a given date ("yyyy-MM-dd") up to a last year; the picked date goes to
 * the listener with its "yyyy-MM-dd" text.
 */
public class DatePickerPopWin {
    public interface OnDatePickedListener {
        void onDatePickCompleted(int year, int month, int day, String dateDesc);
    }

    private final Builder builder;

    private DatePickerPopWin(Builder builder) {
        this.builder = builder;
    }

    public void showPopWin(Activity activity) {
        Calendar chosen = Calendar.getInstance();
        try {
            // A null dateChose makes parse throw NullPointerException, and text that cannot be
            // parsed throws ParseException. Both leave chosen on the current date. The default
            // lenient parsing rolls a month such as 13 over into the next year.
            chosen.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(builder.dateChose));
        } catch (ParseException | NullPointerException ignored) {
            // an unreadable date opens on today
        }
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The dialog gives months from 0. Picking January arrives as 0, is passed on as 1
                // and is written as "01". Day 7 is written as "07".
                builder.listener.onDatePickCompleted(year, month + 1, day,
                        String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day));
            }
        }, chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH));
        Calendar max = Calendar.getInstance();
        // Calendar.getInstance keeps the current time of day, so the limit is that time on the
        // last day of maxYear.
        max.set(builder.maxYear, Calendar.DECEMBER, 31);
        dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnDatePickedListener listener;
        /**
         * This is computed when the Builder is created. With no maxYear call, the picker allows
         * dates up to the end of the following year.
         */
        private int maxYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        private String dateChose;

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder maxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public Builder dateChose(String dateChose) {
            this.dateChose = dateChose;
            return this;
        }

        public DatePickerPopWin build() {
            return new DatePickerPopWin(this);
        }
    }
}
