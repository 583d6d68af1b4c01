package com.belvabex.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The MVP fragments' base: inflates {@link #getLayoutId()}, binds ButterKnife views, lets the
 * subclass inject its presenter ({@link #initInject()}), attaches the fragment to it as its view,
 * then calls {@link #initialized()}. The presenter lets go of the view when the fragment is destroyed.
 */
public abstract class MBaseFragment<V, P extends BasePresenter<V>> extends Fragment {
    @Inject
    protected P mPresenter;
    protected Context mContext;
    private Unbinder unbinder;

    protected abstract void initInject();

    public abstract int getLayoutId();

    protected abstract void initialized();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        initInject();
        mPresenter.attachView((V) this);
        initialized();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
