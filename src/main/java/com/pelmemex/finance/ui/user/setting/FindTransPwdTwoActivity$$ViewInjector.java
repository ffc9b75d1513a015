/*
 * Wires FindTransPwdTwoActivity's views for ButterKnife. inject finds the next-step button and the
 * password input in source, stores them in the target's fields, and sends debounced clicks on the
 * button to nextStep. reset clears both fields so the activity no longer holds the views.
 */
package com.pelmemex.finance.ui.user.setting;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;
import com.pelmemex.finance.widgets.inputview.MTInputRelativeLayout;

public class FindTransPwdTwoActivity$$ViewInjector<T extends FindTransPwdTwoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.next_step, "field 'mNextStep' and method 'nextStep'");
    target.mNextStep = finder.castView(view, R.id.next_step, "field 'mNextStep'");
    // The listener is attached to the view just found for next_step, before view is reused for
    // deal_pwd. The debouncing base class is what filters out rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.nextStep();
      }
    });
    view = finder.findRequiredView(source, R.id.deal_pwd, "field 'mDealPwd'");
    target.mDealPwd = finder.castView(view, R.id.deal_pwd, "field 'mDealPwd'");
  }

  @Override public void reset(T target) {
    target.mNextStep = null;
    target.mDealPwd = null;
  }
}
