/*
 * Binds the phone TextView and the next button of the reused verify layout to
 * FindTransPwdActivity, and routes button clicks to nextStep(). Only these two ids are required
 * from that layout. reset nulls both fields, and is meant to run after the activity's views are
 * gone.
 */
package com.pelmemex.finance.ui.user.setting;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;

public class FindTransPwdActivity$$ViewInjector<T extends FindTransPwdActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.mInputPhoneNum = (TextView) finder.castView(finder.findRequiredView(source, R.id.phone_num, "field 'mInputPhoneNum'"), R.id.phone_num, "field 'mInputPhoneNum'");
    View view;
    view = finder.findRequiredView(source, R.id.next_step, "field 'mNextStep' and method 'nextStep'");
    target.mNextStep = (Button) finder.castView(view, R.id.next_step, "field 'mNextStep'");
    // The debouncing listener filters rapid repeat taps before nextStep() runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.nextStep();
      }
    });
  }

  /**
   * Clears the two fields that inject assigned.
   */
  @Override public void reset(T target) {
    target.mInputPhoneNum = null;
    target.mNextStep = null;
  }
}
