package com.belvabex.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.belvabex.common.utils.ProgressDialogUtils;

import butterknife.ButterKnife;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The screens' common base: sets the content from {@link #getRootView()} or, when that gives none,
 * from {@link #getLayoutId()}, binds ButterKnife views, then calls {@link #initialized()}.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    /** The screen's Rx requests, disposed when it is destroyed. */
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initialized();

    /**
     * A view built in code to use as the content instead of the layout; none by default.
     */
    protected View getRootView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        View root = getRootView();
        if (root != null) {
            setContentView(root);
        } else {
            setContentView(getLayoutId());
        }
        ButterKnife.bind(this);
        initialized();
    }

    /** Shows the loading dialog while the screen loads its content. */
    protected void showLoading() {
        ProgressDialogUtils.showProgress(this);
    }

    /** Hides the loading dialog. */
    protected void misLoading() {
        ProgressDialogUtils.cancelProgress();
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
