package com.ray.common.ui.adapter;

import android.view.View;

/** A tap on a list item, with its position. */
public interface OnRecyclerItemClickListener {
    void onItemClick(View view, int position);
}
