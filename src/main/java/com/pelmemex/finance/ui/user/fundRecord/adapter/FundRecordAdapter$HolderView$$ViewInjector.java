/*
 * Binds the four TextView fields of FundRecordAdapter.HolderView to their views in a row layout,
 * and unbinds them. inject() fills the fields and reset() clears them.
 */
package com.pelmemex.finance.ui.user.fundRecord.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelmemex.finance.R;

public class FundRecordAdapter$HolderView$$ViewInjector<T extends FundRecordAdapter.HolderView> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is missing, and
        // castView checks that the view is of the declared type.
        view = finder.findRequiredView(source, R.id.item_fund_change, "field 'tvChange'");
        target.tvChange = (TextView) finder.castView(view, R.id.item_fund_change, "field 'tvChange'");
        view = finder.findRequiredView(source, R.id.item_fund_date, "field 'tvDate'");
        target.tvDate = (TextView) finder.castView(view, R.id.item_fund_date, "field 'tvDate'");
        view = finder.findRequiredView(source, R.id.item_fund_left, "field 'tvLeft'");
        target.tvLeft = (TextView) finder.castView(view, R.id.item_fund_left, "field 'tvLeft'");
        view = finder.findRequiredView(source, R.id.item_fund_type, "field 'tvType'");
        target.tvType = (TextView) finder.castView(view, R.id.item_fund_type, "field 'tvType'");

    }

    @Override
    public void reset(T target) {
        // Nulling the fields lets the holder drop its view references.
        target.tvChange = null;
        target.tvDate = null;
        target.tvLeft = null;
        target.tvType = null;

    }
}
