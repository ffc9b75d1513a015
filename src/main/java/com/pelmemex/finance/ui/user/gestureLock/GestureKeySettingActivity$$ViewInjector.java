/*
 * Binds GestureKeySettingActivity's five annotated view fields from their layout ids and wires the
 * close button to onclickClose. reset nulls the same fields after the views are released.
 */
package com.pelmemex.finance.ui.user.gestureLock;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;

public class GestureKeySettingActivity$$ViewInjector<T extends GestureKeySettingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with ButterKnife's exception, naming the quoted field, when an id is
    // absent. Any layout used with this activity must therefore contain all six ids.
    view = finder.findRequiredView(source, R.id.gksGestureLockView, "field 'mGestureLockView'");
    target.mGestureLockView = finder.castView(view, R.id.gksGestureLockView, "field 'mGestureLockView'");
    view = finder.findRequiredView(source, R.id.gksGestureResultTv, "field 'mResultTv'");
    target.mResultTv = finder.castView(view, R.id.gksGestureResultTv, "field 'mResultTv'");
    view = finder.findRequiredView(source, R.id.gesture_setting_title, "field 'mSettingTitle'");
    target.mSettingTitle = finder.castView(view, R.id.gesture_setting_title, "field 'mSettingTitle'");
    view = finder.findRequiredView(source, R.id.ll_root, "field 'mRootView'");
    // mRootView is declared as a plain View, so it is stored without a castView step.
    target.mRootView = view;
    view = finder.findRequiredView(source, R.id.gksThumbnail, "field 'mThumbnailView'");
    target.mThumbnailView = finder.castView(view, R.id.gksThumbnail, "field 'mThumbnailView'");
    view = finder.findRequiredView(source, R.id.gesture_close, "method 'onclickClose'");
    // The debouncing wrapper filters rapid repeat taps before calling onclickClose.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onclickClose();
        }
      });
  }

  /**
   * Only the field references are cleared; the click listener set in inject stays on the close
   * view.
   */
  @Override public void reset(T target) {
    target.mGestureLockView = null;
    target.mResultTv = null;
    target.mSettingTitle = null;
    target.mRootView = null;
    target.mThumbnailView = null;
  }
}
