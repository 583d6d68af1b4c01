package com.ray.common.ui.utils;

import android.content.Context;
import android.widget.Toast;

import com.ray.common.ui.adapter.BaseLoadMoreRecyclerAdapter;

import java.util.Collection;

import rx.Observable;
import rx.Subscriber;

/**
 * The paging of a list screen: {@link #loadData()} loads the first page, {@link #loadDataMore()} the
 * next one while the last page was full; each page goes to the screen's adapter.
 */
public abstract class BaseLoadMoreHelper<T> {
    public static final int PAGE_SIZE = 10;

    /** The screen that shows the pages. */
    public interface LoadMoreView<T> {
        BaseLoadMoreRecyclerAdapter<T> getLoadMoreAdapter();

        /** A load ended (refresh indicator off). */
        void onLoadEnd();
    }

    private final Context context;
    private final LoadMoreView<T> view;
    private int page = 1;
    private boolean hasMore = true;
    private boolean loading;

    public BaseLoadMoreHelper(Context context, LoadMoreView<T> view) {
        this.context = context;
        this.view = view;
    }

    /** One page (page numbers start at 1). */
    public abstract Observable<? extends Collection<T>> load(int pageIndex, int pageSize);

    public void loadData() {
        load(1);
    }

    public void loadDataMore() {
        if (hasMore && !loading) {
            load(page + 1);
        }
    }

    private void load(final int pageIndex) {
        loading = true;
        load(pageIndex, PAGE_SIZE).subscribe(new Subscriber<Collection<T>>() {
            @Override
            public void onCompleted() {
                loading = false;
                view.onLoadEnd();
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                view.onLoadEnd();
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Collection<T> items) {
                page = pageIndex;
                hasMore = items != null && items.size() >= PAGE_SIZE;
                view.getLoadMoreAdapter().setData(items, pageIndex > 1, hasMore);
            }
        });
    }
}
