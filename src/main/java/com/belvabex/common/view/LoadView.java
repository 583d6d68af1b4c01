package com.belvabex.common.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvabex.common.R;

/**
 * Covers a screen's content while it loads; afterwards it either goes away or shows an empty-state
 * message.
 */
public class LoadView extends FrameLayout {
    private final TextView noDataText;

    public LoadView(Context context) {
        this(context, null);
    }

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_load_view, this, true);
        noDataText = findViewById(R.id.load_view_no_data);
    }

    /** Covers the content again with the progress. */
    public void loading() {
        setVisibility(VISIBLE);
        findViewById(R.id.load_view_progress).setVisibility(VISIBLE);
        noDataText.setVisibility(GONE);
    }

    public void loadComplete() {
        setVisibility(GONE);
    }

    public void loadCompleteNoData(String message) {
        setVisibility(VISIBLE);
        findViewById(R.id.load_view_progress).setVisibility(GONE);
        noDataText.setText(message);
        noDataText.setVisibility(VISIBLE);
    }

    /** The empty state with a picture, its message set apart. */
    public void loadCompleteNoData(@DrawableRes int image) {
        loadCompleteNoData((String) null);
        noDataText.setCompoundDrawablesWithIntrinsicBounds(0, image, 0, 0);
    }

    /** The empty state with the usual message. */
    public void loadCompleteNoDataDef() {
        loadCompleteNoData(getContext().getString(R.string.common_no_data));
    }

    /** The empty state with a picture above the message. */
    public void loadCompleteNoData(@DrawableRes int image, String message) {
        loadCompleteNoData(message);
        noDataText.setCompoundDrawablesWithIntrinsicBounds(0, image, 0, 0);
    }
}
