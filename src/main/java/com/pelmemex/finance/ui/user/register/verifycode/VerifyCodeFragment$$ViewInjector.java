/*
 * Binds the fragment's countdown button, code input and SMS tip text from a layout source, and
 * routes button clicks to onCickCountDown. inject has to run before any of these fields are read.
 * reset sets them back to null so the fragment keeps no views once its view is gone.
 */
package com.pelmemex.finance.ui.user.register.verifycode;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;
import com.pelmemex.finance.widgets.CountdownButton;
import com.pelmemex.finance.widgets.inputview.MTInputRelativeLayout;

public class VerifyCodeFragment$$ViewInjector<T extends VerifyCodeFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_countdown, "field 'mCountDownBtn' and method 'onCickCountDown'");
    target.mCountDownBtn = finder.castView(view, R.id.btn_countdown, "field 'mCountDownBtn'");
    // The debouncing listener ignores rapid repeat taps, so a double tap leads to one
    // onCickCountDown call rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCickCountDown();
      }
    });
    view = finder.findRequiredView(source, R.id.verify_code, "field 'mXNInput'");
    target.mXNInput = finder.castView(view, R.id.verify_code, "field 'mXNInput'");
    view = finder.findRequiredView(source, R.id.tv_send_sms_tip, "field 'mSmsTip'");
    target.mSmsTip = finder.castView(view, R.id.tv_send_sms_tip, "field 'mSmsTip'");
  }

  @Override public void reset(T target) {
    target.mCountDownBtn = null;
    target.mXNInput = null;
    target.mSmsTip = null;
  }
}
