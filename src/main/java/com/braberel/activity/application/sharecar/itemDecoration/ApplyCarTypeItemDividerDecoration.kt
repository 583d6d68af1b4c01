package com.braberel.activity.application.sharecar.itemDecoration

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Even gaps around the items of the two-column car type grid.
 */
class ApplyCarTypeItemDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val gap = (6 * context.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(gap, gap, gap, gap)
    }
}
