/* Stand-in for Android-PickerView 3.x's TimePickerView (not served by any registry): wheels for year,
 * month, day, hour, minute and second (those the type shows) within the range; submit hands the date
 * to the listener. Only what the app calls. */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Only the year wheel follows setRangDate; months, days and times always span their full ranges,
 * unlike the library, which keeps the choice inside the given dates.
 */
public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];

    private TimePickerView(Builder b) {
        super(b);
        listener = b.listener;
        int[][] ranges = {{b.start == null ? 1900 : b.start.get(Calendar.YEAR), b.end == null ? 2100 : b.end.get(Calendar.YEAR)},
                {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < FIELDS.length; i++) {
            wheels[i] = addWheel(ranges[i][0], ranges[i][1], null, b.textColorCenter);
            wheels[i].setVisibility(b.type[i] ? View.VISIBLE : View.GONE);
        }
        setDate(b.date == null ? Calendar.getInstance() : b.date);
    }

    public void setDate(Calendar date) {
        for (int i = 0; i < FIELDS.length; i++) {
            wheels[i].setValue(date.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
        }
    }

    @Override
    void returnData(View submit) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
        // The day wheel always runs from 1 to 31, so submit clamps the day to the month's length:
        // day 31 with February 2023 gives 28 February.
        date.set(Calendar.DAY_OF_MONTH, Math.min(wheels[2].getValue(), date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        for (int i = 3; i < FIELDS.length; i++) {
            date.set(FIELDS[i], wheels[i].getValue());
        }
        listener.onTimeSelect(date.getTime(), submit);
    }

    public static class Builder extends BasePickerView.Builder<Builder> {
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private Calendar start;
        private Calendar end;
        private Calendar date;

        public Builder(Context context, OnTimeSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
