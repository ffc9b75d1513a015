/*
 * Binds each of MTInputRelativeLayout's eight view fields to its child view by resource id, and
 * sets them back to null on reset. The string passed with each lookup describes the field, for use
 * in the error ButterKnife raises when a required view is missing or has the wrong type. inject
 * must run after the layout has been inflated into source.
 */
package com.pelmemex.finance.widgets.inputview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelmemex.finance.R;
import com.pelmemex.finance.widgets.keyboard.KeyBoardEditText;

public class MTInputRelativeLayout$$ViewInjector<T extends MTInputRelativeLayout> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One local view variable is reused for every lookup, and the cast result is assigned straight
    // to the field.
    View view;
    // findRequiredView throws when the id is not found under source, so a missing child fails the
    // whole injection.
    view = finder.findRequiredView(source, R.id.fl_left, "field 'flLeft'");
    target.flLeft = (FrameLayout) finder.castView(view, R.id.fl_left, "field 'flLeft'");
    view = finder.findRequiredView(source, R.id.iv_clear, "field 'imgClearShow'");
    target.imgClearShow = (ImageView) finder.castView(view, R.id.iv_clear, "field 'imgClearShow'");
    view = finder.findRequiredView(source, R.id.et_input, "field 'etInput'");
    target.etInput = (KeyBoardEditText) finder.castView(view, R.id.et_input, "field 'etInput'");
    view = finder.findRequiredView(source, R.id.input_left_icon, "field 'ivLeft'");
    target.ivLeft = (ImageView) finder.castView(view, R.id.input_left_icon, "field 'ivLeft'");
    view = finder.findRequiredView(source, R.id.iv_hidden, "field 'imgContentShow'");
    target.imgContentShow = (ImageView) finder.castView(view, R.id.iv_hidden, "field 'imgContentShow'");
    view = finder.findRequiredView(source, R.id.input_line, "field 'tvLine'");
    target.tvLine = (TextView) finder.castView(view, R.id.input_line, "field 'tvLine'");
    view = finder.findRequiredView(source, R.id.tv_left, "field 'tvLeft'");
    target.tvLeft = (TextView) finder.castView(view, R.id.tv_left, "field 'tvLeft'");
    // The ll_state container is stored in the field mItemRight.
    view = finder.findRequiredView(source, R.id.ll_state, "field 'mItemRight'");
    target.mItemRight = (LinearLayout) finder.castView(view, R.id.ll_state, "field 'mItemRight'");
  }

  /**
   * Clears every injected reference, so the target no longer holds its views. Any field read after
   * this is null.
   */
  @Override public void reset(T target) {
    target.flLeft = null;
    target.imgClearShow = null;
    target.etInput = null;
    target.ivLeft = null;
    target.imgContentShow = null;
    target.tvLine = null;
    target.tvLeft = null;
    target.mItemRight = null;
  }
}
