/*
 * ButterKnife's binding of MyScoreListFragment's @BindView fields, written as its processor would (the
 * build runs no ButterKnife processor).
 */
package com.belvabex.mine.score.myscore;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvabex.common.view.LoadView;
import com.belvabex.common.view.RefreshRecyclerView;
import com.belvabex.common.view.UamaRefreshView;
import com.belvabex.mine.R;

/**
 * Looks up the fragment's refresh container, list and empty-state view by id from the source view
 * and stores them in its fields; unbind nulls all three.
 */
public final class MyScoreListFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which throws if it is already null.
   */
  private MyScoreListFragment target;

  @UiThread
  public MyScoreListFragment_ViewBinding(MyScoreListFragment target, View source) {
    this.target = target;
    // Each lookup throws, naming the field, if the id is absent or the view has another class; the
    // three lookups do not depend on one another.
    target.umRefreshView = Utils.findRequiredViewAsType(source, R.id.umRefreshView, "field 'umRefreshView'", UamaRefreshView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RefreshRecyclerView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.noDataView, "field 'noDataView'", LoadView.class);
  }

  @Override
  public void unbind() {
    MyScoreListFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.umRefreshView = null;
    target.recyclerView = null;
    target.noDataView = null;
  }
}
