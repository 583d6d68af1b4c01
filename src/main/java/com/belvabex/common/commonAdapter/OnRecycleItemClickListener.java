package com.belvabex.common.commonAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A tap or a long press on a row of a {@link RecycleCommonAdapter}. Screens write it in two shapes:
 * with the row (onItemClick / onItemLongClick) or without (itemClick, which a tap reaches through
 * onItemClick); each overrides the methods of its shape.
 */
public interface OnRecycleItemClickListener {
    default void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
        itemClick();
    }

    default boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    default void itemClick() {
    }
}
