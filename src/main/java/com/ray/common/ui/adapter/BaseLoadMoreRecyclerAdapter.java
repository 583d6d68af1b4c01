/*
 * Keeps the items in one list and, when setData says more pages are coming, adds one footer row
 * after them; getItemCount and getItemViewType both count from data.size(), so positions below it
 * are items and the one after is the footer.
 */
package com.ray.common.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A paged list's adapter: the items, then, while more pages are coming, a footer row that says so.
 * Subclasses make and bind the item rows.
 */
public abstract class BaseLoadMoreRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Items all report view type 0, so onCreateViewHolderCustom receives 0 unless a subclass
     * overrides getItemViewType.
     */
    private static final int TYPE_FOOTER = -1;
    protected Context context;
    /**
     * getData hands out this live list; changing it directly skips notifyDataSetChanged.
     */
    private final List<T> data = new ArrayList<>();
    private boolean footerShown;

    public BaseLoadMoreRecyclerAdapter(Context context) {
        this.context = context;
    }

    protected abstract RecyclerView.ViewHolder onCreateViewHolderCustom(ViewGroup parent, int viewType);

    protected void onBindViewHolderCustom(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * Only for item positions; the footer's position lies past the list and throws.
     */
    public T getItem(int position) {
        return data.get(position);
    }

    public List<T> getData() {
        return data;
    }

    /** Replaces the items (first page) or adds a page; hasMore shows the footer. */
    public void setData(Collection<? extends T> items, boolean append, boolean hasMore) {
        if (!append) {
            data.clear();
        }
        if (items != null) {
            data.addAll(items);
        }
        // Example: a first page of 10 with hasMore gives 11 rows; appending an empty last page
        // with hasMore false leaves 10. An empty list never gets a footer, even with hasMore.
        this.footerShown = hasMore && !data.isEmpty();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size() + (footerShown ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= data.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            // The padding is in raw pixels, not dp.
            footer.setPadding(0, 24, 0, 24);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return onCreateViewHolderCustom(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((TextView) holder.itemView).setText("加载中...");
            return;
        }
        onBindViewHolderCustom(holder, position);
    }
}
