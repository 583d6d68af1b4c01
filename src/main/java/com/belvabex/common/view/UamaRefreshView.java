package com.belvabex.common.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The app's pull-to-refresh container.
 */
public class UamaRefreshView extends SwipeRefreshLayout {

    /** The listener a screen implements as UamaRefreshView.OnRefreshListener. */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    public UamaRefreshView(Context context) {
        super(context);
    }

    public UamaRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshListener = listener;
        setOnRefreshListener(listener);
    }

    public void refreshComplete() {
        setRefreshing(false);
    }

    /** Shows the refresh mark and loads, as a pull would. */
    public void autoRefreshData() {
        setRefreshing(true);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }
}
