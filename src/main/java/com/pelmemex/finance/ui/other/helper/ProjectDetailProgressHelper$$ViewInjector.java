/*
 * Looks up the three date TextViews by id in the given source, casts each to its field's type and
 * stores it in the helper; reset sets those fields back to null.
 */
package com.pelmemex.finance.ui.other.helper;

import android.view.View;

import butterknife.ButterKnife;

import com.pelmemex.finance.R;

public class ProjectDetailProgressHelper$$ViewInjector<T extends ProjectDetailProgressHelper> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, and the description string is used in the error raised when the id
    // is absent from source.
    view = finder.findRequiredView(source, R.id.item_endtime, "field 'mItemEndTime'");
    target.mItemEndTime = finder.castView(view, R.id.item_endtime, "field 'mItemEndTime'");
    view = finder.findRequiredView(source, R.id.item_starttime, "field 'mItemStartInterest'");
    target.mItemStartInterest = finder.castView(view, R.id.item_starttime, "field 'mItemStartInterest'");
    view = finder.findRequiredView(source, R.id.item_investtime, "field 'mItemInvestTime'");
    target.mItemInvestTime = finder.castView(view, R.id.item_investtime, "field 'mItemInvestTime'");
  }

  @Override public void reset(T target) {
    target.mItemEndTime = null;
    target.mItemStartInterest = null;
    target.mItemInvestTime = null;
  }
}
