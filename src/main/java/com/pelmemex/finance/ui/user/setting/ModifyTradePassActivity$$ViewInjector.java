/*
 * Binds the old and new trade-password inputs and the confirm button of ModifyTradePassActivity by
 * id. Confirm clicks go to modifyDealPwd through a listener that drops rapid repeat clicks, and
 * reset nulls the three fields again.
 */
package com.pelmemex.finance.ui.user.setting;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;
import com.pelmemex.finance.widgets.inputview.MTInputRelativeLayout;

public class ModifyTradePassActivity$$ViewInjector<T extends com.pelmemex.finance.ui.user.setting.ModifyTradePassActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted description when the id is absent, naming the field
    // that could not be bound.
    target.mOldDealPwd = finder.castView((View) finder.findRequiredView(source, R.id.old_deal_pwd, "field 'mOldDealPwd'"), R.id.old_deal_pwd, "field 'mOldDealPwd'");
    target.mDealPwd = finder.castView((View) finder.findRequiredView(source, R.id.deal_pwd, "field 'mDealPwd'"), R.id.deal_pwd, "field 'mDealPwd'");
    View view;
    view = finder.findRequiredView(source, R.id.sure, "field 'mSure' and method 'modifyDealPwd'");
    target.mSure = finder.castView(view, R.id.sure, "field 'mSure'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.modifyDealPwd();
      }
    });
  }

  @Override public void reset(T target) {
    target.mOldDealPwd = null;
    target.mDealPwd = null;
    target.mSure = null;
  }
}
