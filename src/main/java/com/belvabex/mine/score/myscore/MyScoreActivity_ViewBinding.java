/*
 * ButterKnife's binding of MyScoreActivity's @BindView fields, written as its processor would (the
 * build runs no ButterKnife processor).
 */
package com.belvabex.mine.score.myscore;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvabex.common.view.UMTabLayout;
import com.belvabex.mine.R;

/**
 * Fills two fields of the activity from a view tree and nulls them again in unbind.
 */
public final class MyScoreActivity_ViewBinding implements Unbinder {
  /**
   * This is null once unbind has run, which is how unbind refuses a second call.
   */
  private MyScoreActivity target;

  @UiThread
  public MyScoreActivity_ViewBinding(MyScoreActivity target, View source) {
    this.target = target;
    // findRequiredViewAsType throws, naming the quoted field, when the id is absent or the view
    // has another class, so a layout without tabLayout fails here at bind time.
    target.umTab = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'umTab'", UMTabLayout.class);
    target.viewPage = Utils.findRequiredViewAsType(source, R.id.viewPage, "field 'viewPage'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MyScoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binder lets go of the target before the fields are cleared, so any later unbind throws.
    this.target = null;
    target.umTab = null;
    target.viewPage = null;
  }
}
