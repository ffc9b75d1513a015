/*
 * Binds RegisterSuccessActivity's views for ButterKnife. It stores the message text view in the
 * activity's field and hooks the coupon and auth buttons to the activity's click methods. inject
 * must run after the layout is set, because every lookup is required and throws when the id is
 * missing. reset clears only the stored field and leaves the listeners on their views.
 */
package com.pelmemex.finance.ui.user.register;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;

public class RegisterSuccessActivity$$ViewInjector<T extends RegisterSuccessActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_message, "field 'mItemMessage'");
        target.mItemMessage = (TextView) finder.castView(view, R.id.tv_message, "field 'mItemMessage'");
        view = finder.findRequiredView(source, R.id.btn_coupon, "method 'onClickCoupon'");
        // DebouncingOnClickListener lets through only one of several rapid taps. A double tap
        // therefore calls onClickCoupon once instead of opening two screens.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View view
                    ) {
                        target.onClickCoupon();
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_auth, "method 'onClickAuth'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View view
                    ) {
                        target.onClickAuth();
                    }
                });
    }

    @Override public void reset(T target) {
        target.mItemMessage = null;
    }
}
