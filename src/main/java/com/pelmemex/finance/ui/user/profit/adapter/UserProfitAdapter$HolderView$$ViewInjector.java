/*
 * Binds the three TextViews of a profit-row holder to views found by id in the inflated row, and
 * clears them again on reset. findRequiredView throws when an id is absent, castView converts the
 * found view to TextView, and the quoted field name labels any resulting error.
 */
package com.pelmemex.finance.ui.user.profit.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelmemex.finance.R;

public class UserProfitAdapter$HolderView$$ViewInjector<T extends UserProfitAdapter.HolderView> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
        target.tvDate = (TextView) finder.castView(view, R.id.tv_date, "field 'tvDate'");
        view = finder.findRequiredView(source, R.id.tv_amount, "field 'tvAmount'");
        target.tvAmount = (TextView) finder.castView(view, R.id.tv_amount, "field 'tvAmount'");
        view = finder.findRequiredView(source, R.id.tv_remark, "field 'tvRemark'");
        target.tvRemark = (TextView) finder.castView(view, R.id.tv_remark, "field 'tvRemark'");
    }

    /**
     * All three fields are nulled so the holder no longer holds the row's views.
     */
    @Override public void reset(T target) {
        target.tvDate = null;
        target.tvAmount = null;
        target.tvRemark = null;
    }
}
