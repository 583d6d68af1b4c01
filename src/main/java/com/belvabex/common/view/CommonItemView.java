/*
 * A horizontal, vertically centred row whose children come from the layout. The constructor builds
 * a grey 14sp text view, and onFinishInflate appends it after those children so it sits at the
 * row's right end. Callers set or reach that text through the two accessors.
 */
package com.belvabex.common.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvabex.common.R;

/**
 * A menu row: the views the layout puts in it on the left, an info text at its right end.
 */
public class CommonItemView extends LinearLayout {
    private final TextView rightInfo;

    public CommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        rightInfo = new TextView(context);
        rightInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightInfo.setTextColor(ContextCompat.getColor(context, R.color.common_color_text_grey));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added here rather than in the constructor so it lands after every child inflated from
        // XML.
        addView(rightInfo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRightInfoTV(String text) {
        rightInfo.setText(text);
    }

    public TextView getRightInfoTV() {
        return rightInfo;
    }
}
