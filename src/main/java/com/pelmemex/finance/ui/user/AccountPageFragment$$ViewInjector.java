/*
 * Binds the account page's views into the fragment and connects each clickable one to its handler,
 * and reset clears the bindings. For each id, the view is looked up as required, cast to the
 * field's type and stored. For clickable ids, the same view also gets a DebouncingOnClickListener
 * that calls the matching onclick method on the fragment. Eight ids feed both a field and a
 * handler, item_total_amount feeds only a field, and ll_header_value feeds only a handler.
 */
package com.pelmemex.finance.ui.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;

public class AccountPageFragment$$ViewInjector<T extends AccountPageFragment> implements ButterKnife.Injector<T> {
  /**
   * The local view variable is reused for every id, so each listener has to be set right after its
   * lookup, before the next lookup overwrites it.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so the error for a missing view says
    // what depended on it.
    view = finder.findRequiredView(source, R.id.item_total_profit, "field 'mItemAllProfit' and method 'onclickAllProfit'");
    target.mItemAllProfit = finder.castView(view, R.id.item_total_profit, "field 'mItemAllProfit'");
    // DebouncingOnClickListener ignores a click that arrives too soon after the last handled one,
    // so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onclickAllProfit();
      }
    });
    // The total amount is shown only, so no listener is attached to it.
    view = finder.findRequiredView(source, R.id.item_total_amount, "field 'mItemTotalAmount'");
    target.mItemTotalAmount = finder.castView(view, R.id.item_total_amount, "field 'mItemTotalAmount'");
    view = finder.findRequiredView(source, R.id.item_avaliable, "field 'mItemAvaliableAmount' and method 'onclickAvaliable'");
    target.mItemAvaliableAmount = finder.castView(view, R.id.item_avaliable, "field 'mItemAvaliableAmount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onclickAvaliable();
      }
    });
    view = finder.findRequiredView(source, R.id.item_dingqi, "field 'mItemProjectAmount' and method 'onclickMyInvest'");
    target.mItemProjectAmount = finder.castView(view, R.id.item_dingqi, "field 'mItemProjectAmount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onclickMyInvest();
      }
    });
    view = finder.findRequiredView(source, R.id.item_huoqi, "field 'mItemCurrentProjectAmount' and method 'onclickCurrent'");
    target.mItemCurrentProjectAmount = finder.castView(view, R.id.item_huoqi, "field 'mItemCurrentProjectAmount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onclickCurrent();
      }
    });
    view = finder.findRequiredView(source, R.id.item_coupon, "field 'mItemUserCoupon' and method 'onclickCoupon'");
    target.mItemUserCoupon = finder.castView(view, R.id.item_coupon, "field 'mItemUserCoupon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onclickCoupon();
      }
    });
    view = finder.findRequiredView(source, R.id.item_btn_left, "field 'mItemWithdrawOrLogin' and method 'onclickWithDraw'");
    target.mItemWithdrawOrLogin = finder.castView(view, R.id.item_btn_left, "field 'mItemWithdrawOrLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onclickWithDraw();
      }
    });
    view = finder.findRequiredView(source, R.id.item_btn_right, "field 'mitemRechargeOrRegist' and method 'onclickRecharge'");
    target.mitemRechargeOrRegist = finder.castView(view, R.id.item_btn_right, "field 'mitemRechargeOrRegist'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onclickRecharge();
      }
    });
    view = finder.findRequiredView(source, R.id.item_sumProfitsAmount, "field 'sumProfitsAmount' and method 'onclickShow'");
    target.sumProfitsAmount = finder.castView(view, R.id.item_sumProfitsAmount, "field 'sumProfitsAmount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onclickShow();
      }
    });
    // Only a listener is bound here, and the fragment keeps no field for this header view.
    view = finder.findRequiredView(source, R.id.ll_header_value, "method 'onclickUserAmount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onclickUserAmount();
      }
    });
  }

  /**
   * Nulls the nine view fields so the views can be released, while the click listeners set in
   * inject stay on the views.
   */
  @Override public void reset(T target) {
    target.mItemAllProfit = null;
    target.mItemTotalAmount = null;
    target.mItemAvaliableAmount = null;
    target.mItemProjectAmount = null;
    target.mItemCurrentProjectAmount = null;
    target.mItemUserCoupon = null;
    target.mItemWithdrawOrLogin = null;
    target.mitemRechargeOrRegist = null;
    target.sumProfitsAmount = null;
  }
}
