package com.belvabex.common.commonAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A tap or a long press on a row of a {@link RecycleCommonAdapter}.
 */
public interface OnRecycleItemClickListener {
    void onItemClick(View v, RecyclerView.ViewHolder holder, int position);

    boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position);
}
