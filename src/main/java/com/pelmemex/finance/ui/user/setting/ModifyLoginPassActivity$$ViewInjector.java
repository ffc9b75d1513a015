/*
 * Wires ModifyLoginPassActivity's views for ButterKnife. inject looks up the old and new password
 * inputs and the confirm button in source and stores them in the target's fields. Debounced clicks
 * on the confirm button are routed to modifyDealPwd. reset nulls all three fields.
 */
package com.pelmemex.finance.ui.user.setting;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;
import com.pelmemex.finance.widgets.inputview.MTInputRelativeLayout;

public class ModifyLoginPassActivity$$ViewInjector<T extends ModifyLoginPassActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.old_deal_pwd, "field 'mOldDealPwd'");
    target.mOldDealPwd = finder.castView(view, R.id.old_deal_pwd, "field 'mOldDealPwd'");
    view = finder.findRequiredView(source, R.id.deal_pwd, "field 'mDealPwd'");
    target.mDealPwd = finder.castView(view, R.id.deal_pwd, "field 'mDealPwd'");
    view = finder.findRequiredView(source, R.id.sure, "field 'mSure' and method 'modifyDealPwd'");
    target.mSure = finder.castView(view, R.id.sure, "field 'mSure'");
    // At this point view still refers to the sure button, because the listener is set before view
    // is reassigned. Rapid repeat taps are dropped by the debouncing base class.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.modifyDealPwd();
      }
    });
  }

  /**
   * Clearing the fields drops the references to the views once the activity is done with them.
   */
  @Override public void reset(T target) {
    target.mOldDealPwd = null;
    target.mDealPwd = null;
    target.mSure = null;
  }
}
