/*
 * Binds the SMS-verification screen's phone, two password inputs, tip text and next button to
 * DealPwdVerifyActivity fields, and sends next-button clicks to nextStep(). Each lookup uses
 * findRequiredView, so the layout must contain every id. reset clears all five fields, matching
 * the five that inject sets. The activity calls inject after setContentView and reset in
 * onDestroy.
 */
package com.pelmemex.finance.ui.user.setting;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;
import com.pelmemex.finance.widgets.inputview.MTInputRelativeLayout;

public class DealPwdVerifyActivity$$ViewInjector<T extends DealPwdVerifyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.mInputPhoneNum = (MTInputRelativeLayout) finder.castView(finder.findRequiredView(source, R.id.phone_num, "field 'mInputPhoneNum'"), R.id.phone_num, "field 'mInputPhoneNum'");
    target.mDealPwd = (MTInputRelativeLayout) finder.castView(finder.findRequiredView(source, R.id.deal_pwd, "field 'mDealPwd'"), R.id.deal_pwd, "field 'mDealPwd'");
    target.mDealPwdAgain = (MTInputRelativeLayout) finder.castView(finder.findRequiredView(source, R.id.deal_pwd_again, "field 'mDealPwdAgain'"), R.id.deal_pwd_again, "field 'mDealPwdAgain'");
    View view;
    // A single lookup supplies both the mNextStep field and the click target.
    view = finder.findRequiredView(source, R.id.next_step, "field 'mNextStep' and method 'nextStep'");
    target.mNextStep = (Button) finder.castView(view, R.id.next_step, "field 'mNextStep'");
    // The debouncing listener drops rapid repeat clicks before nextStep() runs, alongside the
    // activity's isRequesting guard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.nextStep();
      }
    });
    target.mTip = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_tip, "field 'mTip'"), R.id.tv_tip, "field 'mTip'");
  }

  /**
   * Clears every field that inject assigned, so the activity stops referencing its destroyed
   * views.
   */
  @Override public void reset(T target) {
    target.mInputPhoneNum = null;
    target.mDealPwd = null;
    target.mDealPwdAgain = null;
    target.mNextStep = null;
    target.mTip = null;
  }
}
