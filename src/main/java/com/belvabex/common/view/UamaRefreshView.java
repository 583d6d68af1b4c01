package com.belvabex.common.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The app's pull-to-refresh container.
 */
public class UamaRefreshView extends SwipeRefreshLayout {

    public UamaRefreshView(Context context) {
        super(context);
    }

    public UamaRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnRefreshListener(OnRefreshListener listener) {
        setOnRefreshListener(listener);
    }
}
