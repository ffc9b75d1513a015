/*
 * Routes clicks on HelpActivity's item_feedback view through a debouncing listener to
 * onClickFeedBank. findRequiredView fails with the quoted method name if the view is missing.
 */
package com.pelmemex.finance.ui.more;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;

public class HelpActivity$$ViewInjector<T extends com.pelmemex.finance.ui.more.HelpActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_feedback, "method 'onClickFeedBank'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickFeedBank(
            p0
          );
        }
      });
  }

  /**
   * Nothing to clear, since only a click listener is bound and no field.
   */
  @Override public void reset(T target) {
  }
}
