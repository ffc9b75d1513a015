/*
 * Binds the splash fragment's image view and skip button from the inflated layout and wires each
 * view's click to the matching fragment handler through a debouncing listener. reset clears both
 * fields.
 */
package com.pelmemex.finance.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;

public class LoadingFragment$$ViewInjector<T extends com.pelmemex.finance.ui.LoadingFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is missing. The description
    // string names the field and method for that error message.
    view = finder.findRequiredView(source, R.id.iv_splash, "field 'mIvSplash' and method 'onclickSplash'");
    target.mIvSplash = finder.castView(view, R.id.iv_splash, "field 'mIvSplash'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View clickedView) {
        target.onclickSplash();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_skip, "field 'mBtnSkip' and method 'onclickSkip'");
    target.mBtnSkip = finder.castView(view, R.id.btn_skip, "field 'mBtnSkip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View clickedView) {
        target.onclickSkip();
      }
    });
  }

  /**
   * Only the two view fields are nulled here. The click listeners stay attached to the views
   * themselves.
   */
  @Override public void reset(T target) {
    target.mIvSplash = null;
    target.mBtnSkip = null;
  }
}
