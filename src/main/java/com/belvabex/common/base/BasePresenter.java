package com.belvabex.common.base;

/**
 * An MVP presenter: holds its view while the view's fragment is alive (see MBaseFragment).
 */
public class BasePresenter<V> {
    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }
}
