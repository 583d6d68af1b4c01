/*
 * Maps adapter positions to list items, with an optional header at position 0; when a header is
 * set, every item's index is its position minus one. getItemViewType gives the header its own
 * type, onCreateViewHolder wraps the header view itself, and onBindViewHolder binds only item
 * rows, passing convert the item's list index.
 */
package com.belvabex.common.commonAdapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter over a list, every row inflated from one layout and filled by
 * {@link #convert}. The list is the caller's: changes to it show after a notify. An optional header
 * view sits above the rows.
 */
public abstract class RecycleCommonAdapter<T> extends RecyclerView.Adapter<RecycleCommonViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    protected Context mContext;
    protected List<T> mDatas;
    private final int layoutId;
    private View headerView;
    /**
     * Starts at 1 and goes up each time the header is replaced by a different view. RecyclerView
     * keeps holders per view type, so a new type stops it from reusing a holder that wraps the old
     * view. Example: header A uses type 1; replacing it with B uses type 2.
     */
    private int headerViewType = TYPE_HEADER;

    public RecycleCommonAdapter(Context context, List<T> data, @LayoutRes int layoutId) {
        this.mContext = context;
        this.mDatas = data;
        this.layoutId = layoutId;
    }

    public Context getAdapterContext() {
        return mContext;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public abstract void convert(RecycleCommonViewHolder helper, T item, int position);

    public View getHeaderView() {
        return headerView;
    }

    public void setHeaderView(View headerView) {
        // Setting the first header, or setting the same view again, keeps the current type.
        if (this.headerView != null && this.headerView != headerView) {
            headerViewType++;
        }
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with a header: position 0 is the header type, and position 3 is an item row.
        return position < headerCount() ? headerViewType : TYPE_ITEM;
    }

    @Override
    public RecycleCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than TYPE_ITEM is the header. The single header view becomes the holder's
        // itemView and is given full width with content height.
        if (viewType != TYPE_ITEM) {
            headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecycleCommonViewHolder(headerView);
        }
        return new RecycleCommonViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecycleCommonViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            // Example with a header: position 1 binds mDatas.get(0), and convert receives 0.
            convert(holder, mDatas.get(position - headerCount()), position - headerCount());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty; the header adds one.
        return (mDatas == null ? 0 : mDatas.size()) + headerCount();
    }
}
