/*
 * Binds the result screen's three views by id onto its package-visible fields and hooks the done
 * button to onClickDone. findRequiredView fails the injection if a view id is absent from the
 * inflated layout.
 */
package com.pelmemex.finance.ui.user.withdraw;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;

public class WithDrawResultActivity$$ViewInjector<T extends com.pelmemex.finance.ui.user.withdraw.WithDrawResultActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'mItemImage'");
    target.mItemImage = finder.castView(view, R.id.iv_pic, "field 'mItemImage'");
    view = finder.findRequiredView(source, R.id.tv_withdraw_amount, "field 'mItemWithdrawAmount'");
    target.mItemWithdrawAmount = finder.castView(view, R.id.tv_withdraw_amount, "field 'mItemWithdrawAmount'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'mItemTimeTip'");
    target.mItemTimeTip = finder.castView(view, R.id.tv_tip, "field 'mItemTimeTip'");
    view = finder.findRequiredView(source, R.id.done, "method 'onClickDone'");
    // The debouncing listener drops a repeat click that arrives before the first one has been
    // handled, so onClickDone is not run twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickDone();
      }
    });
  }

  /**
   * Clears only the three field references; the click listener on done stays attached to its view.
   */
  @Override public void reset(T target) {
    target.mItemImage = null;
    target.mItemWithdrawAmount = null;
    target.mItemTimeTip = null;
  }
}
