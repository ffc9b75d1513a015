/*
 * Binds WithdrawCommitActivity's view fields to views in its inflated layout by resource id, and
 * wires the withdraw button's click to the activity's onclickWithDraw. inject fills the five
 * fields, and reset sets them back to null.
 */
package com.pelmemex.finance.ui.user.withdraw;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;

public class WithdrawCommitActivity$$ViewInjector<T extends WithdrawCommitActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.dWithdrawMoney = finder.castView((View) finder.findRequiredView(source, R.id.rl_withdraw_amount, "field 'dWithdrawMoney'"), R.id.rl_withdraw_amount, "field 'dWithdrawMoney'");
    View view;
    // The button is looked up once and used both for the field and for the click listener. The
    // description names both, so a missing view's error message points to each.
    view = (View) finder.findRequiredView(source, R.id.withdraw_btn, "field 'btnWithDraw' and method 'onclickWithDraw'");
    target.btnWithDraw = finder.castView(view, R.id.withdraw_btn, "field 'btnWithDraw'");
    // ButterKnife's debouncing listener collapses clicks that arrive in quick succession, so a
    // burst of taps calls onclickWithDraw once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0
      ) {
        target.onclickWithDraw();
      }
    });
    target.mItemWithdrawAmount = finder.castView((View) finder.findRequiredView(source, R.id.pay_item_amount, "field 'mItemWithdrawAmount'"), R.id.pay_item_amount, "field 'mItemWithdrawAmount'");
    target.mItemBankNo = finder.castView((View) finder.findRequiredView(source, R.id.pay_item_bank_no, "field 'mItemBankNo'"), R.id.pay_item_bank_no, "field 'mItemBankNo'");
    target.mItemBankLogo = finder.castView((View) finder.findRequiredView(source, R.id.item_bank_logo, "field 'mItemBankLogo'"), R.id.item_bank_logo, "field 'mItemBankLogo'");
  }

  @Override public void reset(T target) {
    target.dWithdrawMoney = null;
    target.btnWithDraw = null;
    target.mItemWithdrawAmount = null;
    target.mItemBankNo = null;
    target.mItemBankLogo = null;
  }
}
