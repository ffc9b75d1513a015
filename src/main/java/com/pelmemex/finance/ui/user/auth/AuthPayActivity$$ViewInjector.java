/*
 * Binds views of the auth-pay layout into AuthPayActivity's fields and attaches click handlers
 * that call back into the activity. inject must run on an inflated root before any of those fields
 * are read, and reset clears the references afterwards. Every lookup is required, so a layout
 * missing any of these ids fails at injection time rather than leaving a null field.
 */
package com.pelmemex.finance.ui.user.auth;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;
import com.pelmemex.finance.widgets.inputview.MTInputRelativeLayout;

public class AuthPayActivity$$ViewInjector<T extends com.pelmemex.finance.ui.user.auth.AuthPayActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // The description string is used only in the error raised when the id is missing or the
        // view cannot be cast to the field type.
        View view = (View) finder.findRequiredView(source, R.id.input_name, "field 'mEditRealName'");
        target.mEditRealName = (MTInputRelativeLayout) finder.castView(
                view, R.id.input_name, "field 'mEditRealName'");
        view = (View) finder.findRequiredView(source, R.id.input_user_card_no, "field 'mEditUserCardNo'");
        target.mEditUserCardNo = (MTInputRelativeLayout) finder.castView(
                view, R.id.input_user_card_no, "field 'mEditUserCardNo'");
        view = (View) finder.findRequiredView(source, R.id.input_bank_card_no, "field 'mEditBankCardNo'");
        target.mEditBankCardNo = (MTInputRelativeLayout) finder.castView(
                view, R.id.input_bank_card_no, "field 'mEditBankCardNo'");
        view = (View) finder.findRequiredView(source, R.id.input_bank_phone_num, "field 'mEditBankPhoneNum'");
        target.mEditBankPhoneNum = (MTInputRelativeLayout) finder.castView(
                view, R.id.input_bank_phone_num, "field 'mEditBankPhoneNum'");
        view = (View) finder.findRequiredView(source, R.id.tv_auth_pay_tip, "field 'mTvAuthPayTip'");
        target.mTvAuthPayTip = (TextView) finder.castView(view,
                R.id.tv_auth_pay_tip, "field 'mTvAuthPayTip'");
        // One view backs both the mBtnSubmit field and the onClickSubmit handler, so a single
        // lookup covers both.
        view = (View) finder.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onClickSubmit'");
        target.mBtnSubmit = (Button) finder.castView(view, R.id.btn_submit, "field 'mBtnSubmit'");
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double
        // tap starts only one submission.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSubmit();
            }
        });
        // The tip image is looked up only to attach its listener; no field holds it, so reset has
        // nothing to clear for it.
        target.mFrameBankPhoneNum = (View) finder.findRequiredView(source, R.id.frame_bank_phone_num, "field 'mFrameBankPhoneNum'");
        ((View) finder.findRequiredView(source, R.id.image_bank_phone_num_tip,
                "method 'onClickBackPhoneNumTip'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBackPhoneNumTip();
            }
        });
    }

    @Override
    public void reset(T target) {
        target.mEditRealName = null;
        target.mEditUserCardNo = null;
        target.mEditBankCardNo = null;
        target.mEditBankPhoneNum = null;
        target.mTvAuthPayTip = null;
        target.mBtnSubmit = null;
        target.mFrameBankPhoneNum = null;
    }
}
