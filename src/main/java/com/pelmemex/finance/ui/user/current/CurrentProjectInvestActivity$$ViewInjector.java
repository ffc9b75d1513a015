/*
 * Wires CurrentProjectInvestActivity to its layout. inject looks up six views by id and casts each
 * into the matching field of the target. It also attaches click listeners that call
 * onSubmitCurrent for btn_submit and onclickRecharge for tv_recharge, and reset clears the six
 * fields again. Every lookup uses findRequiredView, so a layout lacking one of these ids fails at
 * injection time, with the description string naming the field or method.
 */
package com.pelmemex.finance.ui.user.current;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;

public class CurrentProjectInvestActivity$$ViewInjector<T extends CurrentProjectInvestActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_productSurplusAmount, "field 'tv_productSurplusAmount'");
        target.tv_productSurplusAmount = finder.castView(view, R.id.tv_productSurplusAmount, "field 'tv_productSurplusAmount'");
        view = finder.findRequiredView(source, R.id.tv_surplusAmount, "field 'tv_surplusAmount'");
        target.tv_surplusAmount = finder.castView(view, R.id.tv_surplusAmount, "field 'tv_surplusAmount'");
        view = finder.findRequiredView(source, R.id.tv_balanceAccount, "field 'tv_balanceAccount'");
        target.tv_balanceAccount = finder.castView(view, R.id.tv_balanceAccount, "field 'tv_balanceAccount'");
        view = finder.findRequiredView(source, R.id.tv_maxAmount, "field 'tv_maxAmount'");
        target.tv_maxAmount = finder.castView(view, R.id.tv_maxAmount, "field 'tv_maxAmount'");
        view = finder.findRequiredView(source, R.id.ed_into_amount, "field 'ed_into_amount'");
        target.ed_into_amount = finder.castView(view, R.id.ed_into_amount, "field 'ed_into_amount'");
        // One lookup of the submit button serves both its field and its click binding.
        view = finder.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onSubmitCurrent'");
        target.btn_submit = finder.castView(view, R.id.btn_submit, "field 'btn_submit'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double
        // tap triggers one submit.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View clickedView
            ) {
                target.onSubmitCurrent();
            }
        });
        // The recharge view is looked up only to attach its listener and is not kept in a field.
        view = finder.findRequiredView(source, R.id.tv_recharge, "method 'onclickRecharge'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View clickedView
            ) {
                target.onclickRecharge();
            }
        });
    }

    @Override
    public void reset(T target) {
        // Only the six fields are nulled, and the click listeners stay attached to their views.
        target.tv_productSurplusAmount = null;
        target.tv_surplusAmount = null;
        target.tv_balanceAccount = null;
        target.tv_maxAmount = null;
        target.ed_into_amount = null;
        target.btn_submit = null;
    }
}
