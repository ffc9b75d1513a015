/*
 * Binds SetLoginPwdActivity's container, register button, password input, password tip and referee
 * input from the layout. Each view is cast to the type its activity field declares.
 * Register-button clicks go to register through a debounced listener. Every lookup is required, so
 * a layout missing any of the five ids makes inject throw. reset nulls all five fields, and
 * SetLoginPwdActivity calls it from onDestroy.
 */
package com.pelmemex.finance.ui.user.register;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;
import com.pelmemex.finance.widgets.inputview.MTInputRelativeLayout;

public class SetLoginPwdActivity$$ViewInjector<T extends SetLoginPwdActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fragment_container, "field 'mFragmentContainer'");
        target.mFragmentContainer = (LinearLayout) finder.castView(view, R.id.fragment_container, "field 'mFragmentContainer'");
        // A single lookup serves both the field and the click binding. That is why the same view
        // is cast into mRegister and then given the listener.
        view = finder.findRequiredView(source, R.id.register, "field 'mRegister' and method 'register'");
        target.mRegister = (Button) finder.castView(view, R.id.register, "field 'mRegister'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View view
                    ) {
                        target.register();
                    }
                });
        view = finder.findRequiredView(source, R.id.login_pwd, "field 'mXNInputLoginPwd'");
        target.mXNInputLoginPwd = (MTInputRelativeLayout) finder.castView(view, R.id.login_pwd, "field 'mXNInputLoginPwd'");
        view = finder.findRequiredView(source, R.id.login_pwd_tip, "field 'mLoginPwdTip'");
        target.mLoginPwdTip = (TextView) finder.castView(view, R.id.login_pwd_tip, "field 'mLoginPwdTip'");
        view = finder.findRequiredView(source, R.id.regist_item_recommend, "field 'mInputRecommendPeople'");
        target.mInputRecommendPeople = (MTInputRelativeLayout) finder.castView(view, R.id.regist_item_recommend, "field 'mInputRecommendPeople'");
    }

    /**
     * The click listener stays attached to the register button; only the five field references are
     * dropped.
     */
    @Override public void reset(T target) {
        target.mFragmentContainer = null;
        target.mRegister = null;
        target.mXNInputLoginPwd = null;
        target.mLoginPwdTip = null;
        target.mInputRecommendPeople = null;
    }
}
