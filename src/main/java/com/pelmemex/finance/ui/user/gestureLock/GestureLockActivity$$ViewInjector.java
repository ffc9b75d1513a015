/*
 * Binds GestureLockActivity's seven annotated view fields from their layout ids and connects the
 * forget-password view to onclickForget. reset nulls those fields. Each required lookup fails with
 * ButterKnife's exception, naming the quoted field, when its id is missing, so the layout the
 * activity injects from must carry all eight ids.
 */
package com.pelmemex.finance.ui.user.gestureLock;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;

public class GestureLockActivity$$ViewInjector<T extends GestureLockActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gksGestureLockView, "field 'mGestureLockView'");
    target.mGestureLockView = finder.castView(view, R.id.gksGestureLockView, "field 'mGestureLockView'");
    view = finder.findRequiredView(source, R.id.gesture_result_tip, "field 'mGestureResultTv'");
    target.mGestureResultTv = finder.castView(view, R.id.gesture_result_tip, "field 'mGestureResultTv'");
    view = finder.findRequiredView(source, R.id.gesture_user, "field 'mGestureUserName'");
    target.mGestureUserName = finder.castView(view, R.id.gesture_user, "field 'mGestureUserName'");
    view = finder.findRequiredView(source, R.id.gesture_time_day, "field 'mGestureDay'");
    target.mGestureDay = finder.castView(view, R.id.gesture_time_day, "field 'mGestureDay'");
    view = finder.findRequiredView(source, R.id.gesture_time_date, "field 'mGestureDate'");
    target.mGestureDate = finder.castView(view, R.id.gesture_time_date, "field 'mGestureDate'");
    view = finder.findRequiredView(source, R.id.ll_root, "field 'mRootView'");
    // mRootView keeps the plain View type, so no cast is applied.
    target.mRootView = view;
    view = finder.findRequiredView(source, R.id.gesture_text, "field 'mGestureGreet'");
    target.mGestureGreet = finder.castView(view, R.id.gesture_text, "field 'mGestureGreet'");
    view = finder.findRequiredView(source, R.id.gesture_forget, "method 'onclickForget'");
    // The debouncing wrapper filters rapid repeat taps before onclickForget opens the dialog.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onclickForget();
        }
      });
  }

  /**
   * Only the field references are dropped; the click listener stays on the forget view.
   */
  @Override public void reset(T target) {
    target.mGestureLockView = null;
    target.mGestureResultTv = null;
    target.mGestureUserName = null;
    target.mGestureDay = null;
    target.mGestureDate = null;
    target.mRootView = null;
    target.mGestureGreet = null;
  }
}
