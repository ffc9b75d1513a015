/*
 * Binds the report row's four views into a ReportAdapter.ViewHolder. inject finds each required id
 * in the source through the finder and casts it to the holder field's type, with item_image going
 * into an ImageView. reset clears the same four fields so the holder no longer references the
 * row's views.
 */
package com.pelmemex.finance.ui.more.notice.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelmemex.finance.R;

public class ReportAdapter$ViewHolder$$ViewInjector<T extends ReportAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_time, "field 'mItemTime'");
    target.mItemTime = finder.castView(view, R.id.item_time, "field 'mItemTime'");
    view = finder.findRequiredView(source, R.id.item_title, "field 'mItemTitle'");
    target.mItemTitle = finder.castView(view, R.id.item_title, "field 'mItemTitle'");
    view = finder.findRequiredView(source, R.id.item_image, "field 'mItemImage'");
    target.mItemImage = finder.castView(view, R.id.item_image, "field 'mItemImage'");
    // Every lookup is required, so the item_report layout must contain all four ids for inject to
    // complete.
    view = finder.findRequiredView(source, R.id.item_report, "field 'mItemReport'");
    target.mItemReport = finder.castView(view, R.id.item_report, "field 'mItemReport'");
  }

  @Override public void reset(T target) {
    target.mItemTime = null;
    target.mItemTitle = null;
    target.mItemImage = null;
    target.mItemReport = null;
  }
}
