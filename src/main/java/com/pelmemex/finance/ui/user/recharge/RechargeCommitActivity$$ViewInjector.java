/*
 * Binds the confirm screen's amount label and recharge button to the activity's fields by view id,
 * and sends button clicks through a debouncing listener to onclickRecharge. reset clears both
 * fields so the activity stops holding the views.
 */
package com.pelmemex.finance.ui.user.recharge;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;

public class RechargeCommitActivity$$ViewInjector<T extends com.pelmemex.finance.ui.user.recharge.RechargeCommitActivity> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    target.mItemAmount = finder.castView(finder.findRequiredView(source, R.id.tv_recharge_amount, "field 'mItemAmount'"), R.id.tv_recharge_amount, "field 'mItemAmount'");
    View view;
    // One lookup serves both the field and the click listener, so a missing button fails here with
    // the combined description.
    view = finder.findRequiredView(source, R.id.recharge_btn, "field 'mBtnRecharge' and method 'onclickRecharge'");
    target.mBtnRecharge = finder.castView(view, R.id.recharge_btn, "field 'mBtnRecharge'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onclickRecharge();
        }
      });
  }

  @Override public void reset(T target) {
    target.mItemAmount = null;
    target.mBtnRecharge = null;

  }
}
