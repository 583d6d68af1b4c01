/*
 * Reserves a strip after each row in getItemOffsets and paints the drawable into that strip in
 * onDraw. Both use size(), so the space left and the line drawn match. Orientation 1 measures by
 * the drawable's height, and any other value by its width.
 */
package com.belvabex.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lines between a list's rows, drawn with a drawable; orientation 1 (vertical list) draws them
 * under each row, otherwise to the right of it.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int orientation;

    public DividerItemDecoration(Context context, int orientation, @DrawableRes int drawable) {
        this.divider = ContextCompat.getDrawable(context, drawable);
        this.orientation = orientation;
    }

    /**
     * Falls back to 1 pixel when the drawable reports no positive intrinsic size (a drawable
     * without one reports -1), so the strip never collapses to nothing.
     */
    private int size() {
        int size = orientation == 1 ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        return size > 0 ? size : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 1) {
            outRect.set(0, 0, 0, size());
        } else {
            outRect.set(0, 0, size(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == 1) {
                // The strip starts at the child's bottom edge: a 2-pixel-high drawable under a row
                // ending at y=300 fills y 300 to 302, exactly the space getItemOffsets left there.
                divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size());
            } else {
                divider.setBounds(child.getRight(), child.getTop(), child.getRight() + size(), child.getBottom());
            }
            divider.draw(c);
        }
    }
}
