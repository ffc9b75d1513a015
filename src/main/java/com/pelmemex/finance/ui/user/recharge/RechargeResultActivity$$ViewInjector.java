/*
 * Binds the result screen's image, the unknown-state and finished-state layouts, their message,
 * help and tip labels, and the button row to the activity's fields by view id. The three buttons
 * also get debouncing click listeners that call onClickRecharge, onClickInvest and
 * onClickRechargeAgain. reset nulls all eleven bound fields, so the activity stops holding its
 * view references.
 */
package com.pelmemex.finance.ui.user.recharge;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;

public class RechargeResultActivity$$ViewInjector<T extends com.pelmemex.finance.ui.user.recharge.RechargeResultActivity> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    // findRequiredView throws when the id is not in the layout, and castView throws when the view
    // is not of the field's type; the description string names the field in that error.
    target.mItemImage = finder.castView(finder.findRequiredView(source, R.id.iv_pic, "field 'mItemImage'"), R.id.iv_pic, "field 'mItemImage'");
    target.mItemUnkonw = finder.castView(finder.findRequiredView(source, R.id.ll_state_unkonw, "field 'mItemUnkonw'"), R.id.ll_state_unkonw, "field 'mItemUnkonw'");
    target.mItemFinish = finder.castView(finder.findRequiredView(source, R.id.ll_state_finish, "field 'mItemFinish'"), R.id.ll_state_finish, "field 'mItemFinish'");
    target.mItemnUnkonwMessage = finder.castView(finder.findRequiredView(source, R.id.tv_message_unkonw, "field 'mItemnUnkonwMessage'"), R.id.tv_message_unkonw, "field 'mItemnUnkonwMessage'");
    target.mItemHelp = finder.castView(finder.findRequiredView(source, R.id.tv_help, "field 'mItemHelp'"), R.id.tv_help, "field 'mItemHelp'");
    target.mItemFinishMessage = finder.castView(finder.findRequiredView(source, R.id.tv_message, "field 'mItemFinishMessage'"), R.id.tv_message, "field 'mItemFinishMessage'");
    target.mItemFinishTip = finder.castView(finder.findRequiredView(source, R.id.tv_tip, "field 'mItemFinishTip'"), R.id.tv_tip, "field 'mItemFinishTip'");
    target.mItemButtom = finder.castView(finder.findRequiredView(source, R.id.ll_btn, "field 'mItemButtom'"), R.id.ll_btn, "field 'mItemButtom'");
    // One local view is reused for each button: it is looked up once, cast into the field and then
    // given the listener, so the field and its click handler refer to the same view.
    View view;
    view = finder.findRequiredView(source, R.id.btn_recharge, "field 'mItemBtnRecharge' and method 'onClickRecharge'");
    target.mItemBtnRecharge = finder.castView(view, R.id.btn_recharge, "field 'mItemBtnRecharge'");
    // DebouncingOnClickListener drops rapid repeated clicks, so a double tap calls the handler
    // once instead of finishing the activity twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onClickRecharge();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_invest_project, "field 'mItemInvest' and method 'onClickInvest'");
    target.mItemInvest = finder.castView(view, R.id.btn_invest_project, "field 'mItemInvest'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onClickInvest();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_recharge_again, "field 'mItemRechargeAgain' and method 'onClickRechargeAgain'");
    target.mItemRechargeAgain = finder.castView(view, R.id.btn_recharge_again, "field 'mItemRechargeAgain'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onClickRechargeAgain();
        }
      });
  }

  /**
   * Must mirror inject: every field set there is cleared here.
   */
  @Override public void reset(T target) {
    target.mItemImage = null;
    target.mItemUnkonw = null;
    target.mItemFinish = null;
    target.mItemnUnkonwMessage = null;
    target.mItemHelp = null;
    target.mItemFinishMessage = null;
    target.mItemFinishTip = null;
    target.mItemButtom = null;
    target.mItemBtnRecharge = null;
    target.mItemInvest = null;
    target.mItemRechargeAgain = null;

  }
}
