/*
 * Base class for plain fragments. It keeps the attached context, inflates getLayoutId, and calls
 * initialized once the view exists, so subclasses can look up their views there. Unlike
 * BaseActivity it binds no ButterKnife views.
 */
package com.belvabex.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The fragments' common base: inflates {@link #getLayoutId()}, then calls {@link #initialized()} once
 * the view is made.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initialized();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so mContext is already set when initialized runs.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialized();
    }
}
