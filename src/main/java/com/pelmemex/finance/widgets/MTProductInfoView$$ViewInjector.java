/*
 * ButterKnife injector for MTProductInfoView's annotated fields. inject looks up the three divider
 * views and the table by id in source, with findRequiredView throwing when a view is missing and
 * the quoted field name used in that message. The table is cast to TableLayout. reset nulls the
 * same four fields; MTProductInfoView.onInitLayout runs inject through ButterKnife.inject(this).
 */
package com.pelmemex.finance.widgets;

import android.view.View;
import android.widget.TableLayout;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.pelmemex.finance.R;

public class MTProductInfoView$$ViewInjector<T extends MTProductInfoView> implements ButterKnife.Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.piDividerTop, "field 'mDividerTopV'");
    target.mDividerTopV = view;
    view = finder.findRequiredView(source, R.id.piDividerMid, "field 'mDividerMidV'");
    target.mDividerMidV = view;
    view = finder.findRequiredView(source, R.id.piDividerBottom, "field 'mDividerBottomV'");
    target.mDividerBottomV = view;
    view = finder.findRequiredView(source, R.id.tablelayout, "field 'mTableLayout'");
    target.mTableLayout = finder.castView(view, R.id.tablelayout, "field 'mTableLayout'");
  }

  @Override public void reset(final T target) {
    target.mDividerTopV = null;
    target.mDividerMidV = null;
    target.mDividerBottomV = null;
    target.mTableLayout = null;
  }
}
