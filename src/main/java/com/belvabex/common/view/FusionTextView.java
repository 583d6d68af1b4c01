package com.belvabex.common.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's text view for buttons made of text.
 */
public class FusionTextView extends AppCompatTextView {

    public FusionTextView(Context context) {
        super(context);
    }

    public FusionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
