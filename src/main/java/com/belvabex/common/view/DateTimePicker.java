/*
 * Shows a date wheel and an hour wheel whose hour labels depend on the chosen date: index 0 shows
 * timeZeroList, and any later index shows timeNormalList. Both wheel listeners lead into
 * onDateTimeChanged, which passes labels, not indexes, to the registered callback.
 */
package com.belvabex.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.belvabex.common.R;

import java.util.List;

/**
 * Two-wheel picker: a date wheel and an hour wheel. The first date uses
 * the hours from timeZeroList, every other date those from timeNormalList.
 */
public class DateTimePicker extends FrameLayout {

  private OnDateTimeChangedListener mOnDateTimeChangedListener;

  private final NumberPicker mDateSpinner;
  private final NumberPicker mHourSpinner;

  /**
   * The three lists are read on every change, and the wheel ranges are set from their sizes. Each
   * list must be non-empty, and their sizes must not change while the picker is shown.
   */
  List<String> dateList;
  List<String> timeZeroList;
  List<String> timeNormalList;

  /**
   * The callback used to indicate the user changes the date or hour.
   */
  public interface OnDateTimeChangedListener {

    void onDateTimeChanged(DateTimePicker view, String date, String hour);
  }

  private NumberPicker.OnValueChangeListener mOnDateChangedListener = new NumberPicker.OnValueChangeListener() {

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
      //根据日期的变化动态的添加小时
      // The old labels go first, so no range is checked against a list of another length.
      mHourSpinner.setDisplayedValues(null);
      if (newVal != 0) {
        // For any date after the first, the hour range becomes 0..timeNormalList.size()-1. The
        // current hour index is not reset but is clamped by setMaxValue when it falls outside; for
        // example, index 5 with a 3-entry list becomes 2.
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
    inflate(context, R.layout.common_datedialog, this);

    mDateSpinner = findViewById(R.id.np_date);
    mDateSpinner.setFocusable(true);
    mDateSpinner.setFocusableInTouchMode(true);

    mDateSpinner.setMinValue(0);
    // The wheel values are indexes into dateList. An empty list would give a maximum of -1, which
    // NumberPicker rejects.
    mDateSpinner.setMaxValue(dateList.size() - 1);
    mDateSpinner.setDisplayedValues(dateList.toArray(new String[dateList.size()]));
    mDateSpinner.setOnValueChangedListener(mOnDateChangedListener);
    // Wrapping is off, so the wheel stops at both ends instead of jumping from the last date back
    // to the first.
    mDateSpinner.setWrapSelectorWheel(false);

    EditText dataInput = findInput(mDateSpinner);
    dataInput.setFocusable(false);

    mHourSpinner = findViewById(R.id.np_hour);
    mHourSpinner.setFocusable(true);
    mHourSpinner.setFocusableInTouchMode(true);
    mHourSpinner.setMaxValue(timeZeroList.size() - 1);
    mHourSpinner.setMinValue(0);
    mHourSpinner.setDisplayedValues(timeZeroList.toArray(new String[timeZeroList.size()]));
    mHourSpinner.setOnValueChangedListener(mOnHourChangedListener);
    mHourSpinner.setWrapSelectorWheel(false);
    EditText hourInput = findInput(mHourSpinner);
    hourInput.setFocusable(false);
  }

  private EditText findInput(ViewGroup np) {
    int count = np.getChildCount();
    for (int i = 0; i < count; i++) {
      final View child = np.getChildAt(i);
      if (child instanceof ViewGroup) {
        EditText found = findInput((ViewGroup) child);
        if (found != null) {
          return found;
        }
      } else if (child instanceof EditText) {
        return (EditText) child;
      }
    }
    return null;
  }

  public void setOnDateTimeChangedListener(OnDateTimeChangedListener callback) {
    mOnDateTimeChangedListener = callback;
  }

  /**
   * Chooses the hour list by the same rule as the date listener. With date index 0 and hour index
   * 2, it reports dateList.get(0) and timeZeroList.get(2); with date index 1, it reads
   * timeNormalList instead. Nothing is reported when no listener is set.
   */
  private void onDateTimeChanged() {
    if (mOnDateTimeChangedListener != null) {
      if (mDateSpinner.getValue() == 0)
        mOnDateTimeChangedListener.onDateTimeChanged(this, dateList.get(mDateSpinner.getValue()), timeZeroList.get(mHourSpinner.getValue()));
      else
        mOnDateTimeChangedListener.onDateTimeChanged(this, dateList.get(mDateSpinner.getValue()), timeNormalList.get(mHourSpinner.getValue()));
    }
  }
}
