/*
 * Wires a paged list: initViewsAndEvents finds the two views, installs the subclass's adapter with
 * a vertical layout, and links pull-to-refresh and reaching the bottom to the subclass's loaders;
 * onLoadEnd stops both the refresh spinner and the loading dialog.
 */
package com.ray.common.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ray.common.R;
import com.ray.common.ui.adapter.BaseLoadMoreRecyclerAdapter;
import com.ray.common.ui.utils.BaseLoadMoreHelper;

/**
 * A paged list screen: its layout holds a SwipeRefreshLayout {@code refreshLayout} around a
 * RecyclerView {@code listRV}. Pulling down calls {@link #pullLoad()}; scrolling to the end calls
 * {@link #scrollLoadMore()}.
 */
public abstract class BaseLoadMoreActivity<T> extends BaseActivity implements BaseLoadMoreHelper.LoadMoreView<T> {
    protected RecyclerView listRV;
    protected SwipeRefreshLayout refreshLayout;
    private BaseLoadMoreRecyclerAdapter<T> adapter;

    public abstract BaseLoadMoreRecyclerAdapter<T> getAdapter();

    public abstract void scrollLoadMore();

    public abstract void pullLoad();

    /**
     * Takes the place of a subclass's setup, so a subclass overriding it must call super first.
     */
    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        listRV = findViewById(R.id.listRV);
        refreshLayout = findViewById(R.id.refreshLayout);
        // getAdapter() is called once here; getLoadMoreAdapter returns this same instance.
        adapter = getAdapter();
        listRV.setLayoutManager(new LinearLayoutManager(this));
        listRV.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this::pullLoad);
        listRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 with no room left downward means the user scrolled to the end; this can
                // fire on several scroll events, so scrollLoadMore should ignore calls while a
                // page is loading.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    scrollLoadMore();
                }
            }
        });
    }

    @Override
    public BaseLoadMoreRecyclerAdapter<T> getLoadMoreAdapter() {
        return adapter;
    }

    @Override
    public void onLoadEnd() {
        refreshLayout.setRefreshing(false);
        showLoading(false);
    }
}
