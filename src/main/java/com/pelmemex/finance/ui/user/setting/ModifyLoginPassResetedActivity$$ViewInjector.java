/*
 * Binds the four views of ModifyLoginPassResetedActivity by resource id and wires the two
 * clickable ones to their handlers. inject must run after the layout is set, since
 * findRequiredView expects each id to be present in source. reset clears the same four fields
 * again.
 */
package com.pelmemex.finance.ui.user.setting;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;
import com.pelmemex.finance.widgets.inputview.MTInputRelativeLayout;

public class ModifyLoginPassResetedActivity$$ViewInjector<T extends com.pelmemex.finance.ui.user.setting.ModifyLoginPassResetedActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted description when the id is absent, naming the field
    // that could not be bound.
    target.etMark = finder.castView((View) finder.findRequiredView(source, R.id.etMark, "field 'etMark'"), R.id.etMark, "field 'etMark'");
    target.etPassword = finder.castView((View) finder.findRequiredView(source, R.id.etPassword, "field 'etPassword'"), R.id.etPassword, "field 'etPassword'");
    View view;
    view = finder.findRequiredView(source, R.id.tvGetMark, "field 'tvGetMark' and method 'onGetMark'");
    target.tvGetMark = finder.castView(view, R.id.tvGetMark, "field 'tvGetMark'");
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so rapid taps
    // do not queue several code requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGetMark();
      }
    });
    view = finder.findRequiredView(source, R.id.btnPWDSuer, "field 'btnPWDSuer' and method 'btnPWDSuer'");
    target.btnPWDSuer = finder.castView(view, R.id.btnPWDSuer, "field 'btnPWDSuer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnPWDSuer();
      }
    });
  }

  /**
   * Drops the view references so the activity no longer holds its views; the click listeners set
   * on the views are left in place.
   */
  @Override public void reset(T target) {
    target.etMark = null;
    target.etPassword = null;
    target.tvGetMark = null;
    target.btnPWDSuer = null;
  }
}
