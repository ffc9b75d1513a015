/*
 * Binds the ten TextViews of an investment row to a UserInvestAdapter.ViewHolder and clears them
 * again. inject looks up each view by id in the source, casts it and stores it in the holder.
 * reset sets all ten fields back to null.
 */
package com.pelmemex.finance.ui.user.myinvest.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelmemex.finance.R;

/**
 * Typed by the holder class, so the assignments below reach its package-private fields directly
 * from the same package.
 */
public class UserInvestAdapter$ViewHolder$$ViewInjector<T extends com.pelmemex.finance.ui.user.myinvest.adapter.UserInvestAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing from the row and uses the field-name
        // string in its error message, so the row layout must contain all ten ids.
        view = finder.findRequiredView(source, R.id.item_name, "field 'itemName'");
        target.itemName = finder.castView(view, R.id.item_name, "field 'itemName'");
        view = finder.findRequiredView(source, R.id.item_rate, "field 'itemRate'");
        target.itemRate = finder.castView(view, R.id.item_rate, "field 'itemRate'");
        view = finder.findRequiredView(source, R.id.item_term, "field 'itemTerm'");
        target.itemTerm = finder.castView(view, R.id.item_term, "field 'itemTerm'");
        // Field names and ids differ here: itemTime binds to item_time_value, and itemProfit below
        // binds to item_profit_value.
        view = finder.findRequiredView(source, R.id.item_time_value, "field 'itemTime'");
        target.itemTime = finder.castView(view, R.id.item_time_value, "field 'itemTime'");
        view = finder.findRequiredView(source, R.id.item_profit_value, "field 'itemProfit'");
        target.itemProfit = finder.castView(view, R.id.item_profit_value, "field 'itemProfit'");
        view = finder.findRequiredView(source, R.id.item_time_title, "field 'itemTimeTitle'");
        target.itemTimeTitle = finder.castView(view, R.id.item_time_title, "field 'itemTimeTitle'");
        view = finder.findRequiredView(source, R.id.item_profit_title, "field 'itemProfitTitle'");
        target.itemProfitTitle = finder.castView(view, R.id.item_profit_title, "field 'itemProfitTitle'");
        view = finder.findRequiredView(source, R.id.item_invest_amount, "field 'itemInvestAmount'");
        target.itemInvestAmount = finder.castView(view, R.id.item_invest_amount, "field 'itemInvestAmount'");
        view = finder.findRequiredView(source, R.id.item_repay_or_time, "field 'itemRepayOrTime'");
        target.itemRepayOrTime = finder.castView(view, R.id.item_repay_or_time, "field 'itemRepayOrTime'");
        view = finder.findRequiredView(source, R.id.item_start_time_value, "field 'itemStartTimeValue'");
        target.itemStartTimeValue = finder.castView(view, R.id.item_start_time_value, "field 'itemStartTimeValue'");
    }

    @Override
    public void reset(T target) {
        // Clears every bound field so the holder keeps no reference to the old row's views.
        target.itemName = null;
        target.itemRate = null;
        target.itemTerm = null;
        target.itemTime = null;
        target.itemProfit = null;
        target.itemTimeTitle = null;
        target.itemProfitTitle = null;
        target.itemInvestAmount = null;
        target.itemRepayOrTime = null;
        target.itemStartTimeValue = null;
    }
}
