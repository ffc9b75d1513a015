/*
 * Binds the six display views of one home project row into the item's fields, and routes clicks on
 * the row's root to onclickHomteItem through a debouncing listener. reset clears the six fields
 * again, while the root's click listener stays attached.
 */
package com.pelmemex.finance.ui.home;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;

public class HomePageProjectArrListItem$$ViewInjector<T extends HomePageProjectArrListItem> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted description if the id is missing from the inflated item
    // layout, naming the field that could not be bound.
    view = finder.findRequiredView(source, R.id.item_rate_title, "field 'mRateTitle'");
    target.mRateTitle = finder.castView(view, R.id.item_rate_title, "field 'mRateTitle'");
    view = finder.findRequiredView(source, R.id.item_rate_value, "field 'mRateValue'");
    target.mRateValue = finder.castView(view, R.id.item_rate_value, "field 'mRateValue'");
    view = finder.findRequiredView(source, R.id.item_right_up, "field 'mItemRightUp'");
    target.mItemRightUp = finder.castView(view, R.id.item_right_up, "field 'mItemRightUp'");
    view = finder.findRequiredView(source, R.id.item_right_down, "field 'mItemRightDown'");
    target.mItemRightDown = finder.castView(view, R.id.item_right_down, "field 'mItemRightDown'");
    view = finder.findRequiredView(source, R.id.progressbar_investment, "field 'progressbar'");
    target.progressbar = finder.castView(view, R.id.progressbar_investment, "field 'progressbar'");
    view = finder.findRequiredView(source, R.id.tv_progress_value, "field 'progressValue'");
    target.progressValue = finder.castView(view, R.id.tv_progress_value, "field 'progressValue'");
    // The root is fetched only to attach the listener; no field holds it, so reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.ll_home_item_root, "method 'onclickHomteItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clicked
      ) {
        target.onclickHomteItem();
      }
    });
  }

  @Override public void reset(T target) {
    target.mRateTitle = null;
    target.mRateValue = null;
    target.mItemRightUp = null;
    target.mItemRightDown = null;
    target.progressbar = null;
    target.progressValue = null;
  }
}
