package com.belvabex.common.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvabex.common.R;

/**
 * A screen root with a back arrow and a large title on top, an optional tab strip under it and the
 * content below.
 */
public class BigTitleContainer extends LinearLayout {
    private final TextView titleView;
    private final FrameLayout contentLayout;

    public BigTitleContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.common_big_title_container, this, true);
        titleView = findViewById(R.id.big_title_text);
        contentLayout = findViewById(R.id.big_title_content);
        findViewById(R.id.big_title_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public ViewGroup getContentLayout() {
        return contentLayout;
    }

    /**
     * Moves the tab strip from the content to just under the title.
     */
    public void setTabView(View tabView) {
        if (tabView.getParent() instanceof ViewGroup) {
            ((ViewGroup) tabView.getParent()).removeView(tabView);
        }
        addView(tabView, indexOfChild(contentLayout));
    }
}
