/*
 * Binds the views of ProjectDetailActivity's layout to the activity's fields and wires its click
 * handlers, in the shape of a ButterKnife injector. inject looks up each id in source through the
 * finder, casts the view to the field's type and stores it on the target. Four views also get
 * click listeners that call the target's handler methods. reset later clears the same fields, so
 * the two methods must stay in step whenever a bound field is added or removed.
 */
package com.pelmemex.finance.ui.finance;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;

/**
 * T is bounded by ProjectDetailActivity so the generated code can write the activity's
 * package-private fields and call its protected click methods directly.
 */
public class ProjectDetailActivity$$ViewInjector<T extends ProjectDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error built from the quoted description when the id is absent
    // from source, so a layout missing any of these ids breaks injection rather than leaving a
    // null field.
    view = finder.findRequiredView(source, R.id.item_rate_value, "field 'mItemRate'");
    target.mItemRate = finder.castView(view, R.id.item_rate_value, "field 'mItemRate'");
    view = finder.findRequiredView(source, R.id.item_term_title, "field 'mItemNewTitle'");
    target.mItemNewTitle = finder.castView(view, R.id.item_term_title, "field 'mItemNewTitle'");
    view = finder.findRequiredView(source, R.id.progressbar_investment, "field 'mInvestProgress'");
    target.mInvestProgress = finder.castView(view, R.id.progressbar_investment, "field 'mInvestProgress'");
    view = finder.findRequiredView(source, R.id.tv_progress_value, "field 'mItemProgressValue'");
    target.mItemProgressValue = finder.castView(view, R.id.tv_progress_value, "field 'mItemProgressValue'");
    view = finder.findRequiredView(source, R.id.item_project_term, "field 'mItemProjectTerm'");
    target.mItemProjectTerm = finder.castView(view, R.id.item_project_term, "field 'mItemProjectTerm'");
    view = finder.findRequiredView(source, R.id.item_type_repay, "field 'mItemRepayType'");
    target.mItemRepayType = finder.castView(view, R.id.item_type_repay, "field 'mItemRepayType'");
    view = finder.findRequiredView(source, R.id.item_remain_amount, "field 'mItemRemainAmount'");
    target.mItemRemainAmount = finder.castView(view, R.id.item_remain_amount, "field 'mItemRemainAmount'");
    view = finder.findRequiredView(source, R.id.item_profit, "field 'mItemProfit'");
    target.mItemProfit = finder.castView(view, R.id.item_profit, "field 'mItemProfit'");
    // The buy button is both stored in a field and given a click handler, so its single lookup
    // serves both, and its description names both uses.
    view = finder.findRequiredView(source, R.id.detail_item_buy, "field 'mItemJoin' and method 'onclickBuy'");
    target.mItemJoin = finder.castView(view, R.id.detail_item_buy, "field 'mItemJoin'");
    // DebouncingOnClickListener drops a click that follows another too closely, so a rapid double
    // tap on buy starts the purchase flow once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onclickBuy();
        }
      });
    view = finder.findRequiredView(source, R.id.detail_input_money, "field 'mMoneyInputView'");
    target.mMoneyInputView = finder.castView(view, R.id.detail_input_money, "field 'mMoneyInputView'");
    view = finder.findRequiredView(source, R.id.item_input_err_tip, "field 'mItemErrTip'");
    target.mItemErrTip = finder.castView(view, R.id.item_input_err_tip, "field 'mItemErrTip'");
    // This view and the next two are looked up only to attach click handlers; the activity keeps
    // no field for them.
    view = finder.findRequiredView(source, R.id.item_project_detailinfo, "method 'onclickDetail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onclickDetail();
        }
      });
    view = finder.findRequiredView(source, R.id.item_introduce, "method 'onclickIntroduce'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onclickIntroduce();
        }
      });
    view = finder.findRequiredView(source, R.id.item_trade_record, "method 'onclickTransecord'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onclickTransecord();
        }
      });
  }

  /**
   * Clears all eleven fields set in inject, but leaves the click listeners attached to the views.
   */
  @Override public void reset(T target) {
    target.mItemRate = null;
    target.mItemNewTitle = null;
    target.mInvestProgress = null;
    target.mItemProgressValue = null;
    target.mItemProjectTerm = null;
    target.mItemRepayType = null;
    target.mItemRemainAmount = null;
    target.mItemProfit = null;
    target.mItemJoin = null;
    target.mMoneyInputView = null;
    target.mItemErrTip = null;
  }
}
