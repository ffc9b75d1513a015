/*
 * Binds the views of ProjectInvestResultActivity to its fields and routes taps on five buttons to
 * its handler methods. inject looks up each id in the source with findRequiredView, casts the view
 * to the field's type, and attaches a DebouncingOnClickListener where a handler is bound. Each
 * description string names the field or method, so a lookup failure points to the binding that has
 * no matching view. reset nulls only the ten view fields.
 */
package com.pelmemex.finance.ui.finance;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;

public class ProjectInvestResultActivity$$ViewInjector<T extends com.pelmemex.finance.ui.finance.ProjectInvestResultActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'mItemImage'");
    target.mItemImage = finder.castView(view, R.id.iv_pic, "field 'mItemImage'");
    view = finder.findRequiredView(source, R.id.tv_message, "field 'mItemMessage'");
    target.mItemMessage = finder.castView(view, R.id.tv_message, "field 'mItemMessage'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'mItemTip'");
    target.mItemTip = finder.castView(view, R.id.tv_tip, "field 'mItemTip'");
    view = finder.findRequiredView(source, R.id.ll_success, "field 'mItemSuccess'");
    target.mItemSuccess = finder.castView(view, R.id.ll_success, "field 'mItemSuccess'");
    view = finder.findRequiredView(source, R.id.rl_err, "field 'mItemErr'");
    target.mItemErr = finder.castView(view, R.id.rl_err, "field 'mItemErr'");
    view = finder.findRequiredView(source, R.id.item_rate, "field 'mItemRate'");
    target.mItemRate = finder.castView(view, R.id.item_rate, "field 'mItemRate'");
    view = finder.findRequiredView(source, R.id.item_term, "field 'mItemTerm'");
    target.mItemTerm = finder.castView(view, R.id.item_term, "field 'mItemTerm'");
    view = finder.findRequiredView(source, R.id.err_ll_btn, "field 'mItemErrLlBtn'");
    target.mItemErrLlBtn = finder.castView(view, R.id.err_ll_btn, "field 'mItemErrLlBtn'");
    // This id is both a field and a click target, so the one view is cast into mItemErrMoreProject
    // and also gets the listener that calls onMoreProjectClick.
    view = finder.findRequiredView(source, R.id.err_btn_more_project, "field 'mItemErrMoreProject' and method 'onMoreProjectClick'");
    target.mItemErrMoreProject = finder.castView(view, R.id.err_btn_more_project, "field 'mItemErrMoreProject'");
    // DebouncingOnClickListener delivers the click to doClick and drops repeated rapid taps, so a
    // handler does not run twice for one burst of taps.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onMoreProjectClick();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_state_finish, "field 'mFinishHeaderBG'");
    target.mFinishHeaderBG = finder.castView(view, R.id.ll_state_finish, "field 'mFinishHeaderBG'");
    // This button has only a click binding and no field, so the view is used for its listener and
    // never stored on the target.
    view = finder.findRequiredView(source, R.id.btn_left_more_project, "method 'onMoreProjectClick2'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onMoreProjectClick2();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_suc_more_project, "method 'onMoreProjectClick3'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onMoreProjectClick3();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_invest_record, "method 'onInvestRecordClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onInvestRecordClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_right_reinvest, "method 'onReInvestProjectClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onReInvestProjectClick();
        }
      });
  }

  /**
   * Clears only the stored view references; the click listeners set in inject stay attached to
   * their views.
   */
  @Override public void reset(T target) {
    target.mItemImage = null;
    target.mItemMessage = null;
    target.mItemTip = null;
    target.mItemSuccess = null;
    target.mItemErr = null;
    target.mItemRate = null;
    target.mItemTerm = null;
    target.mItemErrLlBtn = null;
    target.mItemErrMoreProject = null;
    target.mFinishHeaderBG = null;
  }
}
