/*
 * Binds the set-payment-password screen's layout views to fields on DealPwdSettingActivity and
 * routes taps on the confirm button to its sure() method. inject must run after the layout is set,
 * because findRequiredView looks each id up in the inflated views and fails if one is missing.
 * reset nulls the same four fields when the activity is torn down.
 */
package com.pelmemex.finance.ui.user.setting;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;
import com.pelmemex.finance.widgets.inputview.MTInputRelativeLayout;

public class DealPwdSettingActivity$$ViewInjector<T extends DealPwdSettingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.mDealPwd = (MTInputRelativeLayout) finder.castView(finder.findRequiredView(source, R.id.deal_pwd, "field 'mDealPwd'"), R.id.deal_pwd, "field 'mDealPwd'");
    target.tvTip = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'"), R.id.tv_tip, "field 'tvTip'");
    target.mDealPwdAgain = (MTInputRelativeLayout) finder.castView(finder.findRequiredView(source, R.id.deal_pwd_again, "field 'mDealPwdAgain'"), R.id.deal_pwd_again, "field 'mDealPwdAgain'");
    View view;
    // One lookup serves both the mSure field and the click binding, so the description names both
    // the field and the method.
    view = finder.findRequiredView(source, R.id.sure, "field 'mSure' and method 'sure'");
    target.mSure = (Button) finder.castView(view, R.id.sure, "field 'mSure'");
    // DebouncingOnClickListener filters rapid repeat clicks before doClick runs, which adds to the
    // isRequesting guard inside sure().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.sure();
      }
    });
  }

  /**
   * Called from onDestroy so the destroyed activity's fields stop pointing at its views.
   */
  @Override public void reset(T target) {
    target.mDealPwd = null;
    target.tvTip = null;
    target.mDealPwdAgain = null;
    target.mSure = null;
  }
}
