/*
 * Binds WithdrawActivity's six views by id onto its package-visible fields and hooks two buttons:
 * the find-password view to onClickFindPass and the next-step button to onclickNextStep. Injection
 * fails if any of the required ids is missing from the layout.
 */
package com.pelmemex.finance.ui.user.withdraw;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;

public class WithdrawActivity$$ViewInjector<T extends com.pelmemex.finance.ui.user.withdraw.WithdrawActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_withdraw_amount, "field 'rlEtAmount'");
    target.rlEtAmount = finder.castView(view, R.id.rl_withdraw_amount, "field 'rlEtAmount'");
    view = finder.findRequiredView(source, R.id.item_input_tradepass, "field 'mItemInputTradePass'");
    target.mItemInputTradePass = finder.castView(view, R.id.item_input_tradepass, "field 'mItemInputTradePass'");
    view = finder.findRequiredView(source, R.id.pay_item_banlance, "field 'mItemBanlance'");
    target.mItemBanlance = finder.castView(view, R.id.pay_item_banlance, "field 'mItemBanlance'");
    view = finder.findRequiredView(source, R.id.pay_item_bank_no, "field 'mItemBankNo'");
    target.mItemBankNo = finder.castView(view, R.id.pay_item_bank_no, "field 'mItemBankNo'");
    // This one view becomes both a field and a click target, so the cast result is stored before
    // the listener is attached to it.
    view = finder.findRequiredView(source, R.id.btn_find_pass, "field 'mItemFindPass' and method 'onClickFindPass'");
    target.mItemFindPass = finder.castView(view, R.id.btn_find_pass, "field 'mItemFindPass'");
    // Debouncing drops rapid repeat taps, so the find-password screen is not opened twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickFindPass();
      }
    });
    view = finder.findRequiredView(source, R.id.item_bank_logo, "field 'mItemBankLogo'");
    target.mItemBankLogo = finder.castView(view, R.id.item_bank_logo, "field 'mItemBankLogo'");
    // The next-step button is bound only for its click, so the activity keeps no field for it.
    view = finder.findRequiredView(source, R.id.nextstep_btn, "method 'onclickNextStep'");
    // Debouncing also keeps a double tap from running validation and sending the withdrawal
    // request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onclickNextStep();
      }
    });
  }

  /**
   * Clears the six field references; the two click listeners stay on their views.
   */
  @Override public void reset(T target) {
    target.rlEtAmount = null;
    target.mItemInputTradePass = null;
    target.mItemBanlance = null;
    target.mItemBankNo = null;
    target.mItemFindPass = null;
    target.mItemBankLogo = null;
  }
}
