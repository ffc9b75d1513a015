/*
 * Binds the activity's five text fields to views looked up by id in the given source and attaches
 * click listeners to three item views that forward to the activity's handlers. The reset method
 * clears the field references. Each lookup is required, and its description string names the field
 * or method that a missing view would break.
 */
package com.pelmemex.finance.ui.user.current;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;

public class UserCurrentProjectActivity$$ViewInjector<T extends com.pelmemex.finance.ui.user.current.UserCurrentProjectActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView locates the view by id, and castView then converts it to the field's
    // declared TextView type, passing the same id and description for its error message.
    target.mItemYesterdayProfit = finder.castView((View) finder.findRequiredView(source, R.id.item_yesterday_profit, "field 'mItemYesterdayProfit'"), R.id.item_yesterday_profit, "field 'mItemYesterdayProfit'");
    target.mItemOwnAmount = finder.castView((View) finder.findRequiredView(source, R.id.item_user_owner_money, "field 'mItemOwnAmount'"), R.id.item_user_owner_money, "field 'mItemOwnAmount'");
    target.mItemAllProfit = finder.castView((View) finder.findRequiredView(source, R.id.item_all_profit, "field 'mItemAllProfit'"), R.id.item_all_profit, "field 'mItemAllProfit'");
    target.mItemRate = finder.castView((View) finder.findRequiredView(source, R.id.item_rate, "field 'mItemRate'"), R.id.item_rate, "field 'mItemRate'");
    target.mItemTip = finder.castView((View) finder.findRequiredView(source, R.id.item_tip, "field 'mItemTip'"), R.id.item_tip, "field 'mItemTip'");
    // One local is reused for the three click bindings because each view is only needed long
    // enough to attach its listener.
    View view;
    view = finder.findRequiredView(source, R.id.item_profit_info, "method 'onProfitInfo'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap runs
    // onProfitInfo once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.onProfitInfo();
        }
      });
    view = finder.findRequiredView(source, R.id.item_trade_record, "method 'onTradeRecord'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.onTradeRecord();
        }
      });
    view = finder.findRequiredView(source, R.id.item_current_info, "method 'onCurrentInfo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.onCurrentInfo();
        }
      });
  }

  /**
   * Only the injected fields are nulled; the listeners stay on the views, which still call the
   * target if clicked.
   */
  @Override public void reset(T target) {
    target.mItemYesterdayProfit = null;
    target.mItemOwnAmount = null;
    target.mItemAllProfit = null;
    target.mItemRate = null;
    target.mItemTip = null;
  }
}
