/*
 * Binds the login screen's views into LoginActivity fields and wires their listeners through
 * ButterKnife's Finder and Injector interfaces. inject looks up each view by id, assigns it to the
 * matching field and attaches focus, click or touch listeners that call back into the target
 * activity. reset later nulls the same six fields. LoginActivity must declare every field and
 * method named here, since inject writes and calls them directly.
 */
package com.pelmemex.finance.ui.user.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;

public class LoginActivity$$ViewInjector<T extends LoginActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // a renamed id shows up here rather than as a later null field.
    view = (View) finder.findRequiredView(source, R.id.login_et_password, "field 'rlEtPassword' and method 'onEditFocusChange'");
    target.rlEtPassword = finder.castView(view, R.id.login_et_password, "field 'rlEtPassword'");
    ((View) view).setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(android.view.View v, boolean hasFocus) {
        target.onEditFocusChange(v, hasFocus);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.login_et_name, "field 'rlEtName' and method 'onEditFocusChange'");
    target.rlEtName = finder.castView(view, R.id.login_et_name, "field 'rlEtName'");
    ((View) view).setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(android.view.View v, boolean hasFocus) {
        target.onEditFocusChange(v, hasFocus);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.img_logo, "field 'imgLogo'");
    target.imgLogo = finder.castView(view, R.id.img_logo, "field 'imgLogo'");
    view = (View) finder.findRequiredView(source, R.id.view_group_input, "field 'mInputViewGroup'");
    target.mInputViewGroup = finder.castView(view, R.id.view_group_input, "field 'mInputViewGroup'");
    view = (View) finder.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onClickLogin'");
    target.mBtnLogin = finder.castView(view, R.id.btn_login, "field 'mBtnLogin'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View v) {
        target.onClickLogin();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.viewgroup_frame, "field 'mViewGourpFrame'");
    target.mViewGourpFrame = finder.castView(view, R.id.viewgroup_frame, "field 'mViewGourpFrame'");
    // These two views are bound only for their listeners and get no field, which is why reset does
    // not touch them.
    view = (View) finder.findRequiredView(source, R.id.item_forgetpass, "method 'onclickForgetPass'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View v) {
        target.onclickForgetPass();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.viewgroup_main, "method 'onTouchEmptyView'");
    ((View) view).setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
        return target.onTouchEmptyView(v, event);
      }
    });
  }

  @Override public void reset(T target) {
    target.rlEtPassword = null;
    target.rlEtName = null;
    target.imgLogo = null;
    target.mInputViewGroup = null;
    target.mBtnLogin = null;
    target.mViewGourpFrame = null;
  }
}
