/*
 * Binds FeedBackActivity's edit_input to mContentEditext and routes commit_btn clicks through a
 * debouncing listener to onClickCommit. findRequiredView fails with the quoted description if
 * either id is missing.
 */
package com.pelmemex.finance.ui.more;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;

public class FeedBackActivity$$ViewInjector<T extends com.pelmemex.finance.ui.more.FeedBackActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_input, "field 'mContentEditext'");
    target.mContentEditext = finder.castView(view, R.id.edit_input, "field 'mContentEditext'");
    view = finder.findRequiredView(source, R.id.commit_btn, "method 'onClickCommit'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickCommit(
            p0
          );
        }
      });
  }

  /**
   * Only the field is cleared; the click listener stays set on the commit button view.
   */
  @Override public void reset(T target) {
    target.mContentEditext = null;
  }
}
