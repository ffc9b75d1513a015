/*
 * Binds the SMS-code verification screen's views into the activity's fields and connects two
 * buttons to its handlers. The countdown button is both a field and the trigger for
 * onClickCountdown. The submit button is looked up only to attach onClickSubmit and has no field.
 * Every listener is a ButterKnife debouncing listener, so a burst of taps fires its handler once.
 * reset nulls the seven bound fields and leaves the listeners on their views.
 */
package com.pelmemex.finance.ui.user.auth;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;

public class AuthPayValidateActivity$$ViewInjector<T extends AuthPayValidateActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input_validate_code, "field 'mEditValidataCode'");
    target.mEditValidataCode = finder.castView(view, R.id.input_validate_code, "field 'mEditValidataCode'");
    // This view is assigned to mCountdownBtn and then, through the same local, gets the resend
    // click listener.
    view = finder.findRequiredView(source, R.id.btn_countdown, "field 'mCountdownBtn' and method 'onClickCountdown'");
    target.mCountdownBtn = finder.castView(view, R.id.btn_countdown, "field 'mCountdownBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClickCountdown();
      }
    });
    view = finder.findRequiredView(source, R.id.titlebar_tv_center, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.titlebar_tv_center, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.tv_send_sms_tip, "field 'mTvSendSmsTip'");
    target.mTvSendSmsTip = finder.castView(view, R.id.tv_send_sms_tip, "field 'mTvSendSmsTip'");
    view = finder.findRequiredView(source, R.id.item_cardhoder_value, "field 'mItemCardHolder'");
    target.mItemCardHolder = finder.castView(view, R.id.item_cardhoder_value, "field 'mItemCardHolder'");
    view = finder.findRequiredView(source, R.id.item_cardno_value, "field 'mItemCardNo'");
    target.mItemCardNo = finder.castView(view, R.id.item_cardno_value, "field 'mItemCardNo'");
    view = finder.findRequiredView(source, R.id.icon_bank, "field 'mItemIconBank'");
    target.mItemIconBank = finder.castView(view, R.id.icon_bank, "field 'mItemIconBank'");
    // The submit view is not stored in any field, so reset below has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_submit, "method 'onClickSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClickSubmit();
      }
    });
  }

  @Override public void reset(T target) {
    target.mEditValidataCode = null;
    target.mCountdownBtn = null;
    target.mTitleView = null;
    target.mTvSendSmsTip = null;
    target.mItemCardHolder = null;
    target.mItemCardNo = null;
    target.mItemIconBank = null;
  }
}
