/*
 * Binds SetPhoneNumActivity's four view fields to their views by resource id and wires two of them
 * to click handlers. inject must run after the activity's layout is set, and reset clears the same
 * fields so the activity no longer holds its views.
 */
package com.pelmemex.finance.ui.user.register;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;

public class SetPhoneNumActivity$$ViewInjector<T extends com.pelmemex.finance.ui.user.register.SetPhoneNumActivity> implements ButterKnife.Injector<T> {
  /**
   * Each id is looked up in source, failing if the view is absent, and then cast to the field's
   * type; the quoted descriptions only appear in that failure's error message.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.regist_item_phone, "field 'mInputPhoneNum'");
    target.mInputPhoneNum = finder.castView(view, R.id.regist_item_phone, "field 'mInputPhoneNum'");
    view = finder.findRequiredView(source, R.id.btn_next_step, "field 'mNextStep' and method 'nextStep'");
    target.mNextStep = finder.castView(view, R.id.btn_next_step, "field 'mNextStep'");
    // The debouncing listener ignores a rapid second tap, so nextStep runs once per burst of taps.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.nextStep();
        }
      });
    view = finder.findRequiredView(source, R.id.item_agreement, "field 'mItemAgreement'");
    target.mItemAgreement = finder.castView(view, R.id.item_agreement, "field 'mItemAgreement'");
    view = finder.findRequiredView(source, R.id.item_login, "field 'mItemLoginTip' and method 'onClickLogin'");
    target.mItemLoginTip = finder.castView(view, R.id.item_login, "field 'mItemLoginTip'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickLogin();
        }
      });
  }

  /**
   * Sets every field that inject assigned back to null; the click listeners set on the views are
   * left in place.
   */
  @Override public void reset(T target) {
    target.mInputPhoneNum = null;
    target.mNextStep = null;
    target.mItemAgreement = null;
    target.mItemLoginTip = null;
  }
}
