/*
 * Wraps one DatePicker that lives as long as this object, so the range, the starting date and the
 * listener set beforehand carry over to every show. Each show builds a new alert dialog around
 * that picker. Only the confirm button reports; cancel just closes the dialog.
 */
package com.wi.share.guangfa.purse.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.DatePicker;

import java.util.Calendar;

/** Picks a date within a range; the listener gets the year, the month (1-12) and the day. */
public class TimePickerDialog {

    public interface OnDateTimeSetListener {
        void onDateTimeSet(Dialog dialog, int year, int month, int day, int hours, int minute);
    }

    private final Activity activity;
    private final DatePicker picker;
    private OnDateTimeSetListener listener;

    public TimePickerDialog(Activity activity) {
        this.activity = activity;
        this.picker = new DatePicker(activity);
    }

    public void setRange(Calendar min, Calendar max) {
        picker.setMinDate(min.getTimeInMillis());
        picker.setMaxDate(max.getTimeInMillis());
    }

    /** Shows the date first. */
    public void createChooseView(Calendar date) {
        // Calendar and DatePicker both number months from 0, so the month passes unchanged.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
        this.listener = listener;
    }

    public void show() {
        // A view can have only one parent, and adding a picker still held by an earlier dialog
        // would throw, so it is detached first.
        if (picker.getParent() instanceof ViewGroup) {
            ((ViewGroup) picker.getParent()).removeView(picker);
        }
        // The one-element array lets the button lambda refer to the dialog while it is still being
        // built.
        final AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(activity)
                .setView(picker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    if (listener != null) {
                        // Converts the month to 1 to 12: March is 2 in the picker and is reported
                        // as 3. Hours and minutes are always 0.
                        listener.onDateTimeSet(dialog[0], picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth(), 0, 0);
                    }
                })
                .show();
    }
}
