/*
 * Copies the view with id MF_menu_over from the source onto the target's mVMenuOver field in
 * inject, and sets that field back to null in reset.
 */
package com.pelmemex.finance.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.pelmemex.finance.R;

public class MainFragment$$ViewInjector<T extends com.pelmemex.finance.ui.MainFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife's findRequiredView throws when the id is absent, using the quoted field text in
    // its message, so the inflated layout must contain MF_menu_over.
    view = (View) finder.findRequiredView(source, R.id.MF_menu_over, "field 'mVMenuOver'");
    target.mVMenuOver = view;
  }

  @Override public void reset(T target) {
    target.mVMenuOver = null;
  }
}
