/*
 * Turns scrolling into paged loading. The scroll listener checks its conditions and raises the
 * loading flag before calling onLoadMore, and the flag stays up until loadMoreComplete lowers it.
 * canLoadMore starts false, so nothing loads until setCanLoadMore(true).
 */
package com.belvabex.common.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A list that asks its LoadDataListener for more when scrolled to its last row, while it may load
 * more and no load is running; {@link #loadMoreComplete()} ends a load.
 */
public class RefreshRecyclerView extends RecyclerView {

    public interface LoadDataListener {
        void onLoadMore();
    }

    private LoadDataListener loadDataListener;
    private boolean canLoadMore;
    private boolean loading;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LayoutManager manager = getLayoutManager();
                // Fires only while scrolling down, only with a LinearLayoutManager or a subclass,
                // and once the last row is shown: with 20 items, a last visible position of 19
                // triggers it.
                if (dy > 0 && canLoadMore && !loading && loadDataListener != null
                        && manager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
                    // Set before the call so the many onScrolled events of one fling request one
                    // page, not several.
                    loading = true;
                    loadDataListener.onLoadMore();
                }
            }
        });
    }

    public void setLoadDataListener(LoadDataListener listener) {
        loadDataListener = listener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void loadMoreComplete() {
        loading = false;
    }

    public void notifyData() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }
}
