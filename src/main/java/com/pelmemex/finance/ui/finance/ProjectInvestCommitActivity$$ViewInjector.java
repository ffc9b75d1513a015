/*
 * Binds the views and click handlers of ProjectInvestCommitActivity. inject looks up each view by
 * id in the source, casts it into the matching field of the target, and gives four of those views
 * a debouncing click listener that calls a method on the target. reset sets the nine view fields
 * back to null. ButterKnife.inject in the activity's onCreate is what reaches this code.
 */
package com.pelmemex.finance.ui.finance;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;
import com.pelmemex.finance.widgets.iconText.DualIconTxtView;

/**
 * Typed on the activity so the field writes and method calls below compile directly against its
 * package-visible members.
 */
public class ProjectInvestCommitActivity$$ViewInjector<T extends com.pelmemex.finance.ui.finance.ProjectInvestCommitActivity> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView fails when the id is absent from the source, and its description string
   * names the field or method in that error.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_name, "field 'mItemName'");
    target.mItemName = (TextView) finder.castView(view, R.id.item_name, "field 'mItemName'");
    view = finder.findRequiredView(source, R.id.item_rate, "field 'mItemRate'");
    target.mItemRate = (TextView) finder.castView(view, R.id.item_rate, "field 'mItemRate'");
    view = finder.findRequiredView(source, R.id.item_term, "field 'mItemTerm'");
    target.mItemTerm = (TextView) finder.castView(view, R.id.item_term, "field 'mItemTerm'");
    view = finder.findRequiredView(source, R.id.item_invest_amount, "field 'mDItemInvestAmount'");
    target.mDItemInvestAmount = (DualIconTxtView) finder.castView(view, R.id.item_invest_amount, "field 'mDItemInvestAmount'");
    view = finder.findRequiredView(source, R.id.item_profit, "field 'mDItemProfit'");
    target.mDItemProfit = (DualIconTxtView) finder.castView(view, R.id.item_profit, "field 'mDItemProfit'");
    view = finder.findRequiredView(source, R.id.item_banlance_value, "field 'mItemAvailableAmount'");
    target.mItemAvailableAmount = (TextView) finder.castView(view, R.id.item_banlance_value, "field 'mItemAvailableAmount'");
    // item_coupon is bound twice: once as the mDItemCounpon field, and once as the view that opens
    // coupon selection.
    view = finder.findRequiredView(source, R.id.item_coupon, "field 'mDItemCounpon' and method 'onclickSelectCoupon'");
    target.mDItemCounpon = (DualIconTxtView) finder.castView(view, R.id.item_coupon, "field 'mDItemCounpon'");
    // DebouncingOnClickListener drops a click that comes in right after another one, so a fast
    // double tap triggers a single doClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onclickSelectCoupon();
        }
      });
    view = finder.findRequiredView(source, R.id.item_result_money, "field 'mItemResultMoney'");
    target.mItemResultMoney = (TextView) finder.castView(view, R.id.item_result_money, "field 'mItemResultMoney'");
    // The buy button is both the mItemJoin field and the trigger for onclickInvest, which either
    // submits the investment or offers a recharge.
    view = finder.findRequiredView(source, R.id.item_buy, "field 'mItemJoin' and method 'onclickInvest'");
    target.mItemJoin = (Button) finder.castView(view, R.id.item_buy, "field 'mItemJoin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onclickInvest();
        }
      });
    // The recharge and agreement views have no field; only their click listeners are attached, so
    // reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.item_recharge, "method 'onclickRecharge'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onclickRecharge();
        }
      });
    view = finder.findRequiredView(source, R.id.item_agreement, "method 'onclickAgreement'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onclickAgreement();
        }
      });
  }

  /**
   * Only the nine field references are cleared here. The click listeners stay on the views and
   * still refer to the target.
   */
  @Override public void reset(T target) {
    target.mItemName = null;
    target.mItemRate = null;
    target.mItemTerm = null;
    target.mDItemInvestAmount = null;
    target.mDItemProfit = null;
    target.mItemAvailableAmount = null;
    target.mDItemCounpon = null;
    target.mItemResultMoney = null;
    target.mItemJoin = null;
  }
}
