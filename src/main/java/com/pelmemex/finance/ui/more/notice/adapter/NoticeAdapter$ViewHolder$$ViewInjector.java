/*
 * Binds the notice row's three views into a NoticeAdapter.ViewHolder. inject looks up each id in
 * the source through the finder and casts the view into the matching holder field. reset sets the
 * same three fields to null so the holder drops its view references.
 */
package com.pelmemex.finance.ui.more.notice.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelmemex.finance.R;

public class NoticeAdapter$ViewHolder$$ViewInjector<T extends NoticeAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is the description handed to the finder along with the id, and each
    // lookup is required.
    view = finder.findRequiredView(source, R.id.item_time, "field 'mItemTime'");
    target.mItemTime = finder.castView(view, R.id.item_time, "field 'mItemTime'");
    view = finder.findRequiredView(source, R.id.item_title, "field 'mItemTitle'");
    target.mItemTitle = finder.castView(view, R.id.item_title, "field 'mItemTitle'");
    view = finder.findRequiredView(source, R.id.item_notice, "field 'mItemNotice'");
    target.mItemNotice = finder.castView(view, R.id.item_notice, "field 'mItemNotice'");
  }

  @Override public void reset(T target) {
    target.mItemTime = null;
    target.mItemTitle = null;
    target.mItemNotice = null;
  }
}
