/*
 * Shows a two-column picker built from caller-supplied string lists: a date column and a time
 * column whose entries depend on the date. Date index 0 pairs with timeZeroList and every other
 * date pairs with timeNormalList. The date listener swaps the time column's range and labels, and
 * both listeners report the current pair of strings through OnDateTimeChangedListener. The lists
 * are held by reference, not copied.
 */
package com.braberel.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.braberel.R;

import java.util.List;

public class DateTimePicker extends FrameLayout {

    List<String> dateList;
    List<String> timeZeroList;
    List<String> timeNormalList;

    private final NumberPicker mDateSpinner;
    private final NumberPicker mHourSpinner;
    private OnDateTimeChangedListener mOnDateTimeChangedListener;

    /**
     * Switching the date swaps the time labels. NumberPicker keeps the current time index but
     * clamps it to the new maximum: for example, index 5 becomes 2 when the zero list has three
     * entries.
     */
    private NumberPicker.OnValueChangeListener mOnDateChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // In both branches min is set after max. A min of 0 never exceeds the max as long as
            // the chosen list is non-empty. The old labels go first, so no range is checked
            // against a list of another length.
            mHourSpinner.setDisplayedValues(null);
            if (newVal != 0) {
                mHourSpinner.setMaxValue(timeNormalList.size() - 1);
                mHourSpinner.setMinValue(0);
                mHourSpinner.setDisplayedValues(timeNormalList.toArray(new String[timeNormalList.size()]));
            } else {
                mHourSpinner.setMaxValue(timeZeroList.size() - 1);
                mHourSpinner.setMinValue(0);
                mHourSpinner.setDisplayedValues(timeZeroList.toArray(new String[timeZeroList.size()]));
            }
            onDateTimeChanged();
        }
    };

    /**
     * Hour changes need no relabelling, so they only forward the current selection.
     */
    private NumberPicker.OnValueChangeListener mOnHourChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            onDateTimeChanged();
        }
    };

    public DateTimePicker(Context context, List<String> dateList, List<String> timeZeroList, List<String> timeNormalList) {
        super(context);
        this.dateList = dateList;
        this.timeZeroList = timeZeroList;
        this.timeNormalList = timeNormalList;

        inflate(context, R.layout.datedialog, this);
        mDateSpinner = findViewById(R.id.np_date);
        mDateSpinner.setFocusable(true);
        mDateSpinner.setFocusableInTouchMode(true);
        mDateSpinner.setMinValue(0);
        // An empty list gives a max of -1, which NumberPicker rejects. So dateList and
        // timeZeroList each need at least one entry, and timeNormalList needs one before any date
        // other than index 0 is picked.
        mDateSpinner.setMaxValue(dateList.size() - 1);
        mDateSpinner.setDisplayedValues(dateList.toArray(new String[dateList.size()]));
        mDateSpinner.setOnValueChangedListener(mOnDateChangedListener);
        EditText dataInput = findInput(mDateSpinner);
        // With the inner text field unfocusable, the keyboard cannot open, and values change only
        // by scrolling or tapping.
        dataInput.setFocusable(false);

        mHourSpinner = findViewById(R.id.np_hour);
        mHourSpinner.setFocusable(true);
        mHourSpinner.setFocusableInTouchMode(true);
        // The date column starts at index 0, so the time column starts with the zero-day list.
        mHourSpinner.setMaxValue(timeZeroList.size() - 1);
        mHourSpinner.setMinValue(0);
        mHourSpinner.setDisplayedValues(timeZeroList.toArray(new String[timeZeroList.size()]));
        mHourSpinner.setOnValueChangedListener(mOnHourChangedListener);
        EditText hourInput = findInput(mHourSpinner);
        hourInput.setFocusable(false);
    }

    /**
     * Walks np's children in order and returns the first EditText found directly among them, or
     * null when there is none.
     */
    private EditText findInput(ViewGroup np) {
        int count = np.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = np.getChildAt(i);
            if (child instanceof ViewGroup) {
                findInput((ViewGroup) child);
            } else if (child instanceof EditText) {
                return (EditText) child;
            }
        }
        return null;
    }

    public interface OnDateTimeChangedListener {
        void onDateTimeChanged(DateTimePicker view, String date, String time);
    }

    public void setOnDateTimeChangedListener(OnDateTimeChangedListener callback) {
        mOnDateTimeChangedListener = callback;
    }

    /**
     * Reads both pickers' current indices and uses the same index-0 rule as the date listener to
     * pick the list the hour index belongs to. Nothing is reported while no listener is set.
     */
    private void onDateTimeChanged() {
        if (mOnDateTimeChangedListener != null) {
            if (mDateSpinner.getValue() == 0) {
                mOnDateTimeChangedListener.onDateTimeChanged(this, dateList.get(mDateSpinner.getValue()),
                        timeZeroList.get(mHourSpinner.getValue()));
            } else {
                mOnDateTimeChangedListener.onDateTimeChanged(this, dateList.get(mDateSpinner.getValue()),
                        timeNormalList.get(mHourSpinner.getValue()));
            }
        }
    }
}
