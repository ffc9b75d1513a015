/*
 * Binds the user-info screen's rows and logout button to the activity and wires their clicks.
 * inject looks up each required view in source through finder, casts it to DualIconTxtView, stores
 * it in the matching field and attaches a listener that forwards clicks to the activity's handler
 * method. reset later clears the six view fields. The fields are only usable after inject has run.
 */
package com.pelmemex.finance.ui.user.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;
import com.pelmemex.finance.widgets.iconText.DualIconTxtView;

public class UserInfoActivity$$ViewInjector<T extends UserInfoActivity> implements ButterKnife.Injector<T> {

  /**
   * Each findRequiredView call takes a description string that ButterKnife puts in its error if
   * the id is absent. The view must exist in the inflated layout, or injection fails.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.mItemAccount = (DualIconTxtView) finder.castView((View) finder.findRequiredView(source, R.id.v_username, "field 'mItemAccount'"), R.id.v_username, "field 'mItemAccount'");
    // One local is reused for each bound view. The same instance is both stored in the field and
    // given the click listener.
    View view;
    view = (View) finder.findRequiredView(source, R.id.item_auth_realname, "field 'mItemRealname' and method 'onclickRealname'");
    target.mItemRealname = (DualIconTxtView) finder.castView(view, R.id.item_auth_realname, "field 'mItemRealname'");
    // DebouncingOnClickListener drops a click that arrives while a previous debounced click is
    // still being handled. This stops double taps from opening a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onclickRealname();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.item_auth_bank, "field 'mItemBank' and method 'onclickAuth'");
    target.mItemBank = (DualIconTxtView) finder.castView(view, R.id.item_auth_bank, "field 'mItemBank'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onclickAuth();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.item_auth_loginpass, "field 'mItemLoginPass' and method 'onclickModifyLoginpass'");
    target.mItemLoginPass = (DualIconTxtView) finder.castView(view, R.id.item_auth_loginpass, "field 'mItemLoginPass'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onclickModifyLoginpass();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.item_auth_tradepass, "field 'mItemTradePass' and method 'onclickModifyTradepass'");
    target.mItemTradePass = (DualIconTxtView) finder.castView(view, R.id.item_auth_tradepass, "field 'mItemTradePass'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onclickModifyTradepass();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.item_gesture, "field 'mItemGesturePass' and method 'onclickGessture'");
    target.mItemGesturePass = (DualIconTxtView) finder.castView(view, R.id.item_gesture, "field 'mItemGesturePass'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onclickGessture();
      }
    });
    // The logout button is bound only to a method and has no field, so reset has nothing to clear
    // for it.
    view = (View) finder.findRequiredView(source, R.id.btn_logout, "method 'onclickLOginout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onclickLOginout();
      }
    });
  }

  /**
   * Only the six view fields are nulled. The click listeners stay attached to the views
   * themselves.
   */
  @Override public void reset(T target) {
    target.mItemAccount = null;
    target.mItemRealname = null;
    target.mItemBank = null;
    target.mItemLoginPass = null;
    target.mItemTradePass = null;
    target.mItemGesturePass = null;
  }
}
