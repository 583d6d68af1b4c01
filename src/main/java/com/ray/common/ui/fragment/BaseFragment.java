/*
 * Inflates the subclass's layout in onCreateView, keeps it as mRoot and calls initViewsAndEvents
 * before returning it; the loading and keyboard helpers do nothing when the host is not a
 * BaseActivity.
 */
package com.ray.common.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ray.common.ui.activity.BaseActivity;

/**
 * A screen part: inflates {@link #getLayoutId()} into mRoot, then {@link #initViewsAndEvents}; the
 * loading dialog and the keyboard are its host activity's.
 */
public abstract class BaseFragment extends Fragment {
    protected View mRoot;
    protected Activity mActivity;

    protected abstract int getLayoutId();

    protected abstract void initViewsAndEvents(View root, Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context a fragment is attached with is its host activity, stored for the helpers
        // below.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        mRoot = inflater.inflate(getLayoutId(), container, false);
        // getView() is still null during this call, so setup uses the root passed in.
        initViewsAndEvents(mRoot, savedInstanceState);
        return mRoot;
    }

    public void showLoading(boolean show, String... message) {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).showLoading(show, message);
        }
    }

    public void hideSoftInput(View view) {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).hideSoftInput(view);
        }
    }
}
