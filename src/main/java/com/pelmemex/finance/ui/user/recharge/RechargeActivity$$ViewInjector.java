/*
 * Binds RechargeActivity's views for ButterKnife. inject looks up six required views by resource
 * id in the given source and casts each into the matching target field. It also attaches a
 * debounced click listener to the next-step button that calls target.onclickNextStep. reset nulls
 * the six fields again. findRequiredView fails for an id that is missing, so the layout must
 * contain every listed id.
 */
package com.pelmemex.finance.ui.user.recharge;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;
import com.pelmemex.finance.widgets.inputview.MTInputRelativeLayout;

public class RechargeActivity$$ViewInjector<T extends com.pelmemex.finance.ui.user.recharge.RechargeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_banlance_result, "field 'mItemBanlanceResult'");
    target.mItemBanlanceResult = finder.castView(view, R.id.item_banlance_result, "field 'mItemBanlanceResult'");
    view = finder.findRequiredView(source, R.id.rl_recharge_amount, "field 'rlEtAmount'");
    target.rlEtAmount = finder.castView(view, R.id.rl_recharge_amount, "field 'rlEtAmount'");
    view = finder.findRequiredView(source, R.id.tv_limit_tip, "field 'mBankLimit'");
    target.mBankLimit = finder.castView(view, R.id.tv_limit_tip, "field 'mBankLimit'");
    view = finder.findRequiredView(source, R.id.pay_item_banlance, "field 'mItemBanlance'");
    target.mItemBanlance = finder.castView(view, R.id.pay_item_banlance, "field 'mItemBanlance'");
    view = finder.findRequiredView(source, R.id.pay_item_bank_no, "field 'mItemBankNo'");
    target.mItemBankNo = finder.castView(view, R.id.pay_item_bank_no, "field 'mItemBankNo'");
    view = finder.findRequiredView(source, R.id.item_bank_logo, "field 'mItemBankLogo'");
    target.mItemBankLogo = finder.castView(view, R.id.item_bank_logo, "field 'mItemBankLogo'");
    // The button is not kept in a field; only its listener is wired, and the debouncing listener
    // ignores rapid repeat taps before they reach doClick.
    view = finder.findRequiredView(source, R.id.nextstep_btn, "method 'onclickNextStep'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onclickNextStep();
        }
      });
  }

  /**
   * The click listener set in inject is left in place; only the field references are cleared.
   */
  @Override public void reset(T target) {
    target.mItemBanlanceResult = null;
    target.rlEtAmount = null;
    target.mBankLimit = null;
    target.mItemBanlance = null;
    target.mItemBankNo = null;
    target.mItemBankLogo = null;
  }
}
