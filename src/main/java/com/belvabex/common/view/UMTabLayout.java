package com.belvabex.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tab strip for a ViewPager: one tab (a custom layout with a title text and a point view) per
 * page, titled by the pager adapter's page titles; the selected tab is underlined in the indicator
 * colour and a tap on a tab selects its page.
 */
public class UMTabLayout extends LinearLayout {
    private final Paint indicatorPaint = new Paint();
    private int tabLayoutId;
    private int textViewId;
    private int pointViewId;
    private ViewPager viewPager;
    private int selected;

    public UMTabLayout(Context context) {
        this(context, null);
    }

    public UMTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(0xFF1F8CEB);
    }

    public void setCustomTabView(@LayoutRes int layoutId, @IdRes int textId, @IdRes int pointId) {
        tabLayoutId = layoutId;
        textViewId = textId;
        pointViewId = pointId;
    }

    /** Tabs keep their own widths here; the row lays them out as it does. */
    public void setDistributeEvenly(boolean distributeEvenly) {
    }

    public void setSelectedIndicatorColors(int... colors) {
        indicatorPaint.setColor(colors[0]);
        invalidate();
    }

    public void setViewPage(ViewPager pager) {
        viewPager = pager;
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            if (tabLayoutId == 0) {
                // no custom tab view set: a plain centred title
                TextView title = new TextView(getContext());
                title.setGravity(Gravity.CENTER);
                title.setText(adapter.getPageTitle(i));
                tab = title;
            } else {
                tab = LayoutInflater.from(getContext()).inflate(tabLayoutId, this, false);
                ((TextView) tab.findViewById(textViewId)).setText(adapter.getPageTitle(i));
                tab.findViewById(pointViewId).setVisibility(GONE);
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(selected);
        if (tab != null) {
            float height = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
