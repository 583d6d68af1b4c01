/*
 * Sets each cell's offsets from its column, position % spanCount. The span count comes from a
 * GridLayoutManager, or is 1 for any other manager. Two neighbouring cells' facing offsets add up
 * to hSpace.
 */
package com.wi.share.guangfa.furnish.helper;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid: hSpace between columns, vSpace between rows; with
 * includeEdge the same gaps also run along the grid's edges.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int hSpace;
    private final int vSpace;
    private final boolean includeEdge;

    public GridDividerItemDecoration(Context context, int hSpace, int vSpace, boolean includeEdge) {
        this.hSpace = hSpace;
        this.vSpace = vSpace;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spans = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        int column = position % spans;
        if (includeEdge) {
            // With hSpace 30 and 3 spans, the left/right offsets are 30/10, 20/20 and 10/30. Each
            // inner gap is then 10+20=30, and each outer edge is 30.
            outRect.left = hSpace - column * hSpace / spans;
            outRect.right = (column + 1) * hSpace / spans;
            if (position < spans) {
                // Only the first row gets a top gap; every row gets a bottom gap, so rows sit
                // vSpace apart.
                outRect.top = vSpace;
            }
            outRect.bottom = vSpace;
        } else {
            // With hSpace 30 and 3 spans, the left/right offsets are 0/20, 10/10 and 20/0. The
            // inner gaps are still 30 and the edges 0.
            outRect.left = column * hSpace / spans;
            outRect.right = hSpace - (column + 1) * hSpace / spans;
            if (position >= spans) {
                outRect.top = vSpace;
            }
        }
    }
}
