/*
 * Binds the five title-bar views of an MTTitleBar by resource id and clears them again. inject
 * looks up each required view in source through the finder, casts it to the field's type and
 * stores it on target. reset nulls the same five fields, so a field added to one method needs
 * adding to the other.
 */
package com.pelmemex.finance.widgets;

import android.view.View;

import butterknife.ButterKnife;

import com.pelmemex.finance.R;

public class MTTitleBar$$ViewInjector<T extends MTTitleBar> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.titlebar_tv_left, "field 'mBackTextView'");
    target.mBackTextView = (android.widget.TextView) finder.castView(view, R.id.titlebar_tv_left, "field 'mBackTextView'");
    view = (View) finder.findRequiredView(source, R.id.titlebar_tv_center, "field 'mTitleTextView'");
    target.mTitleTextView = (android.widget.TextView) finder.castView(view, R.id.titlebar_tv_center, "field 'mTitleTextView'");
    view = (View) finder.findRequiredView(source, R.id.titlebar_tv_right, "field 'mRightTextView'");
    target.mRightTextView = (android.widget.TextView) finder.castView(view, R.id.titlebar_tv_right, "field 'mRightTextView'");
    view = (View) finder.findRequiredView(source, R.id.divide, "field 'mBottomDivide'");
    // The view with id divide has to be a TextView, because the field it fills is declared as one.
    target.mBottomDivide = (android.widget.TextView) finder.castView(view, R.id.divide, "field 'mBottomDivide'");
    view = (View) finder.findRequiredView(source, R.id.titlebar, "field 'llTitleBar'");
    // No explicit cast here: the type comes from castView's generic result, which takes the
    // ViewGroup type of llTitleBar.
    target.llTitleBar = finder.castView(view, R.id.titlebar, "field 'llTitleBar'");
  }

  @Override public void reset(T target) {
    target.mBackTextView = null;
    target.mTitleTextView = null;
    target.mRightTextView = null;
    target.mBottomDivide = null;
    target.llTitleBar = null;
  }
}
