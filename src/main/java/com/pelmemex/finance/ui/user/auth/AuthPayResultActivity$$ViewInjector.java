/*
 * Binds the payment-card authentication result screen's views into the activity's fields and
 * connects the done button to the activity's click handler. inject looks up each required view by
 * id in source, casts it to the field's type and assigns it. reset nulls the same five fields.
 */
package com.pelmemex.finance.ui.user.auth;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;

public class AuthPayResultActivity$$ViewInjector<T extends AuthPayResultActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'mItemImage'");
    target.mItemImage = finder.castView(view, R.id.iv_pic, "field 'mItemImage'");
    view = finder.findRequiredView(source, R.id.tv_message, "field 'mItemMessage'");
    target.mItemMessage = finder.castView(view, R.id.tv_message, "field 'mItemMessage'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'mItemTip'");
    target.mItemTip = finder.castView(view, R.id.tv_tip, "field 'mItemTip'");
    view = finder.findRequiredView(source, R.id.done, "field 'mItemDone' and method 'onClickDone'");
    target.mItemDone = finder.castView(view, R.id.done, "field 'mItemDone'");
    // ButterKnife's debouncing listener drops rapid repeat taps, so one burst of taps calls
    // onClickDone only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClickDone();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_state_finish, "field 'mFinishHeaderBG'");
    target.mFinishHeaderBG = finder.castView(view, R.id.ll_state_finish, "field 'mFinishHeaderBG'");
  }

  /**
   * Only the field references are cleared here. The click listener set in inject stays on the view
   * itself.
   */
  @Override public void reset(T target) {
    target.mItemImage = null;
    target.mItemMessage = null;
    target.mItemTip = null;
    target.mItemDone = null;
    target.mFinishHeaderBG = null;
  }
}
