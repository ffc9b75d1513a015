/*
 * Binds the finish screen's amount and tip text views to a CurrentProjectWithdrawFinishActivity,
 * and wires its done button to onClickDone. reset nulls only the two fields.
 */
package com.pelmemex.finance.ui.user.current;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;

public class CurrentProjectWithdrawFinishActivity$$ViewInjector<T extends com.pelmemex.finance.ui.user.current.CurrentProjectWithdrawFinishActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // Each required lookup fails when its id is missing from the layout, naming the field in
        // the failure.
        target.mItemTimeTip = finder.castView((View) finder.findRequiredView(source, R.id.tv_tip, "field 'mItemTimeTip'"), R.id.tv_tip, "field 'mItemTimeTip'");
        target.mItemAmountValue = finder.castView((View) finder.findRequiredView(source, R.id.tv_isSuccessText, "field 'mItemAmountValue'"), R.id.tv_isSuccessText, "field 'mItemAmountValue'");
        View view;
        // The done button is bound only for clicks and is never stored in a field.
        view = finder.findRequiredView(source, R.id.done, "method 'onClickDone'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickDone();
            }
        });
    }

    @Override public void reset(T target) {
        target.mItemTimeTip = null;
        target.mItemAmountValue = null;
    }
}
