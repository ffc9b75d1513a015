/*
 * Binds the llPopLayout view of a CallFriendFragment's layout to its field and clears the field on
 * reset. findRequiredView fails with the quoted field name when the id is missing.
 */
package com.pelmemex.finance.ui.more;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.pelmemex.finance.R;

public class CallFriendFragment$$ViewInjector<T extends com.pelmemex.finance.ui.more.CallFriendFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.llPopLayout, "field 'llPopLayout'");
    target.llPopLayout = finder.castView(view, R.id.llPopLayout, "field 'llPopLayout'");
  }

  @Override public void reset(T target) {
    target.llPopLayout = null;
  }
}
