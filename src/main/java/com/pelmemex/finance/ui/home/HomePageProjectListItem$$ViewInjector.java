/*
 * Binds the four TextView fields of a HomePageProjectListItem by view id and routes clicks on its
 * root layout to onclickHomteItem; ButterKnife.inject runs inject, and reset clears the bindings.
 */
package com.pelmemex.finance.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;

public class HomePageProjectListItem$$ViewInjector<T extends com.pelmemex.finance.ui.home.HomePageProjectListItem> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the inflated layout, and the description
    // string names the field in that error.
    view = finder.findRequiredView(source, R.id.item_rate_title, "field 'mRateTitle'");
    target.mRateTitle = finder.castView(view, R.id.item_rate_title, "field 'mRateTitle'");
    view = finder.findRequiredView(source, R.id.item_rate_value, "field 'mRateValue'");
    target.mRateValue = finder.castView(view, R.id.item_rate_value, "field 'mRateValue'");
    view = finder.findRequiredView(source, R.id.item_right_up, "field 'mItemRightUp'");
    target.mItemRightUp = finder.castView(view, R.id.item_right_up, "field 'mItemRightUp'");
    view = finder.findRequiredView(source, R.id.item_right_down, "field 'mItemRightDown'");
    target.mItemRightDown = finder.castView(view, R.id.item_right_down, "field 'mItemRightDown'");
    view = finder.findRequiredView(source, R.id.ll_home_item_root, "method 'onclickHomteItem'");
    // The debouncing listener drops rapid repeat taps, so a double tap opens the target once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view
        ) {
          target.onclickHomteItem();
        }
      });
  }

  /**
   * Only the four fields are nulled; the click listener stays on the root view.
   */
  @Override public void reset(T target) {
    target.mRateTitle = null;
    target.mRateValue = null;
    target.mItemRightUp = null;
    target.mItemRightDown = null;
  }
}
