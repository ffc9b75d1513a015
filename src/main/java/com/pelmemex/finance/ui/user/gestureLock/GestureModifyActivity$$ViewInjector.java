/*
 * Binds GestureModifyActivity's switch row field from its layout id and routes taps on the modify
 * row to onclickModify. reset clears only the field and leaves the listener in place.
 */
package com.pelmemex.finance.ui.user.gestureLock;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;

public class GestureModifyActivity$$ViewInjector<T extends GestureModifyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gkoOnOff, "field 'mOnOffView'");
    target.mOnOffView = finder.castView(view, R.id.gkoOnOff, "field 'mOnOffView'");
    view = finder.findRequiredView(source, R.id.gkoModify, "method 'onclickModify'");
    // The debouncing wrapper filters rapid repeat taps before onclickModify opens the password
    // dialog.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onclickModify();
        }
      });
  }

  @Override public void reset(T target) {
    target.mOnOffView = null;
  }
}
