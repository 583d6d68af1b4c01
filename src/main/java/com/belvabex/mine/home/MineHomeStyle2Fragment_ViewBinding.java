/*
 * Wires fourteen views of the fragment's layout to its click handler methods and later undoes that
 * wiring. The constructor looks up each view by id in the given root, keeps it in a field, and
 * attaches a listener that forwards the click to one method on the target. unbind then detaches
 * every listener and drops all references. The constructor must run once the fragment's view
 * exists, and unbind may run only once after it.
 */
package com.belvabex.mine.home;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvabex.mine.R;

public final class MineHomeStyle2Fragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the clicks. unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  private MineHomeStyle2Fragment target;

  /**
   * Each view field keeps a found view so that unbind can remove the listener it was given. The
   * constructor fills every one of these fields before unbind can clear them.
   */
  private View view7f0b04de;

  private View view7f0b04e9;

  private View view7f0b04f1;

  private View view7f0b04ee;

  private View view7f0b04f7;

  private View view7f0b04f5;

  private View view7f0b04f6;

  private View view7f0b04e1;

  private View view7f0b0571;

  private View view7f0b056a;

  private View view7f0b056c;

  private View view7f0b056e;

  private View view7f0b056f;

  private View view7f0b0568;

  /**
   * Must be called on the main thread, with source being the root whose hierarchy holds every id
   * looked up below. A missing id makes findRequiredView throw, and the quoted method name appears
   * in that error message.
   */
  @UiThread
  public MineHomeStyle2Fragment_ViewBinding(final MineHomeStyle2Fragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.check_organization_layout, "method 'clickCheckOrganizationLayout'");
    view7f0b04de = view;
    // The debouncing listener ignores further clicks until the main thread has handled the first
    // one, so a fast double tap runs the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCheckOrganizationLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.organization_layout, "method 'clickOrganizationLayout'");
    view7f0b04e9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOrganizationLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.score_layout, "method 'clickScoreLayout'");
    view7f0b04f1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickScoreLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.red_packet_layout, "method 'clickRedPacketLayout'");
    view7f0b04ee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRedPacketLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.wallet_layout, "method 'clickWalletLayout'");
    view7f0b04f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWalletLayout();
      }
    });
    // The point text, the money text and the account layout below all forward to the same
    // clickAccountLayout. Tapping either number therefore acts like tapping the whole account
    // area.
    view = Utils.findRequiredView(source, R.id.tv_point, "method 'clickAccountLayout'");
    view7f0b04f5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAccountLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_money, "method 'clickAccountLayout'");
    view7f0b04f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAccountLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_layout, "method 'clickAccountLayout'");
    view7f0b04e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAccountLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.order_layout, "method 'clickOrderLayout'");
    view7f0b0571 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOrderLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.bill_layout, "method 'clickBillLayout'");
    view7f0b056a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBillLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.express_layout, "method 'clickExpressLayout'");
    view7f0b056c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickExpressLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.interaction_layout, "method 'clickInteractionLayout'");
    view7f0b056e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInteractionLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.invoice_layout, "method 'clickInvoiceLayout'");
    view7f0b056f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInvoiceLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.address_layout, "method 'clickAddressLayout'");
    view7f0b0568 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddressLayout();
      }
    });
  }

  /**
   * Releases everything the constructor set up, in the same order it was set up. After it returns,
   * clicks on these views no longer reach the fragment.
   */
  @Override
  public void unbind() {
    // A second call fails here because target is already null. The view fields are not checked,
    // since the constructor always set all of them.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener must be removed because the anonymous listeners hold the target. Otherwise a
    // view that outlives this binding would keep the fragment reachable.
    view7f0b04de.setOnClickListener(null);
    view7f0b04de = null;
    view7f0b04e9.setOnClickListener(null);
    view7f0b04e9 = null;
    view7f0b04f1.setOnClickListener(null);
    view7f0b04f1 = null;
    view7f0b04ee.setOnClickListener(null);
    view7f0b04ee = null;
    view7f0b04f7.setOnClickListener(null);
    view7f0b04f7 = null;
    view7f0b04f5.setOnClickListener(null);
    view7f0b04f5 = null;
    view7f0b04f6.setOnClickListener(null);
    view7f0b04f6 = null;
    view7f0b04e1.setOnClickListener(null);
    view7f0b04e1 = null;
    view7f0b0571.setOnClickListener(null);
    view7f0b0571 = null;
    view7f0b056a.setOnClickListener(null);
    view7f0b056a = null;
    view7f0b056c.setOnClickListener(null);
    view7f0b056c = null;
    view7f0b056e.setOnClickListener(null);
    view7f0b056e = null;
    view7f0b056f.setOnClickListener(null);
    view7f0b056f = null;
    view7f0b0568.setOnClickListener(null);
    view7f0b0568 = null;
  }
}
