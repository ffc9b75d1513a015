/*
 * Binds the withdraw screen's views and click handlers to a CurrentProjectWithdrawActivity, and
 * later clears those bindings. inject looks up each view in source by id. It stores five views in
 * the target's fields and attaches click listeners to three views; each listener forwards to a
 * handler method on the target. reset nulls the same five fields but leaves the listeners on the
 * views.
 */
package com.pelmemex.finance.ui.user.current;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;

public class CurrentProjectWithdrawActivity$$ViewInjector<T extends com.pelmemex.finance.ui.user.current.CurrentProjectWithdrawActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is absent from the layout, and the quoted description
        // names the field in that failure.
        target.mItemInputAmount = finder.castView((View) finder.findRequiredView(source, R.id.rl_withdraw_amount, "field 'mItemInputAmount'"), R.id.rl_withdraw_amount, "field 'mItemInputAmount'");
        target.mItemInputTradePass = finder.castView((View) finder.findRequiredView(source, R.id.item_input_tradepass, "field 'mItemInputTradePass'"), R.id.item_input_tradepass, "field 'mItemInputTradePass'");
        target.mItemMaxWithdraw = finder.castView((View) finder.findRequiredView(source, R.id.item_max_withdraw_amount, "field 'mItemMaxWithdraw'"), R.id.item_max_withdraw_amount, "field 'mItemMaxWithdraw'");
        target.mItemTimeTip = finder.castView((View) finder.findRequiredView(source, R.id.item_withdraw_time_tip, "field 'mItemTimeTip'"), R.id.item_withdraw_time_tip, "field 'mItemTimeTip'");
        View view;
        // A single lookup of btn_find_pass serves both the mItemFindPass field and the
        // onClickFindPass handler.
        view = finder.findRequiredView(source, R.id.btn_find_pass, "field 'mItemFindPass' and method 'onClickFindPass'");
        target.mItemFindPass = finder.castView(view, R.id.btn_find_pass, "field 'mItemFindPass'");
        // ButterKnife's debouncing listener ignores repeated clicks that arrive in quick
        // succession, so a double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickFindPass();
            }
        });
        // withdraw_btn and item_intro_tip are bound only for clicks and are never stored in a
        // field.
        view = finder.findRequiredView(source, R.id.withdraw_btn, "method 'onSubmitWithdraw'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onSubmitWithdraw();
            }
        });
        view = finder.findRequiredView(source, R.id.item_intro_tip, "method 'onClickInputTip'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickInputTip();
            }
        });
    }

    @Override public void reset(T target) {
        target.mItemInputAmount = null;
        target.mItemInputTradePass = null;
        target.mItemMaxWithdraw = null;
        target.mItemTimeTip = null;
        target.mItemFindPass = null;
    }
}
