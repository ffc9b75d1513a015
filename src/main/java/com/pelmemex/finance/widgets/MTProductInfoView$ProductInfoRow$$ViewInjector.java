/*
 * ButterKnife injector for ProductInfoRow: inject puts the required views piText1, piText2 and
 * piText3 into mTextViews in that order, so list index equals column index, and reset nulls the
 * list. ProductInfoRow.inflate runs it with the row view as source.
 */
package com.pelmemex.finance.widgets;

import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.pelmemex.finance.R;

public class MTProductInfoView$ProductInfoRow$$ViewInjector<T extends MTProductInfoView.ProductInfoRow> implements ButterKnife.Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    target.mTextViews = Finder.listOf(
        finder.<TextView>findRequiredView(source, R.id.piText1, "field 'mTextViews'")
        ,
        finder.<TextView>findRequiredView(source, R.id.piText2, "field 'mTextViews'")
        ,
        finder.<TextView>findRequiredView(source, R.id.piText3, "field 'mTextViews'")
        );
  }

  @Override public void reset(final T target) {
    target.mTextViews = null;
  }
}
