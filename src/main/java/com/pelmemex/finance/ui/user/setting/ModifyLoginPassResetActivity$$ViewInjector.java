/*
 * Binds the password-reset screen's views by id onto fields of the target activity and wires their
 * click handlers. inject looks up each id in turn, casts the view into the matching field, and for
 * clickable views attaches a debouncing listener that calls back into the target. reset clears
 * those same seven fields. ButterKnife.inject must run after the layout is set, or the required
 * lookups fail.
 */
package com.pelmemex.finance.ui.user.setting;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;
import com.pelmemex.finance.widgets.inputview.MTInputRelativeLayout;

public class ModifyLoginPassResetActivity$$ViewInjector<T extends ModifyLoginPassResetActivity>
    implements ButterKnife.Injector<T> {

  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, so any layout change must keep
    // all seven ids.
    view = (View) finder.findRequiredView(source, R.id.etPhoneNumber, "field 'etPhoneNumber'");
    target.etPhoneNumber = (MTInputRelativeLayout) finder.castView(view, R.id.etPhoneNumber, "field 'etPhoneNumber'");
    view = (View) finder.findRequiredView(source, R.id.etLoginImgNumber, "field 'etLoginImgNumber'");
    target.etLoginImgNumber = (MTInputRelativeLayout) finder.castView(view, R.id.etLoginImgNumber, "field 'etLoginImgNumber'");
    // The local view is reused: the listener is set on the same view just cast into the field,
    // before the variable moves on to the next id.
    view = (View) finder.findRequiredView(source, R.id.btnNextStep, "field 'btnNextStep' and method 'modifyDealPwd'");
    target.btnNextStep = (Button) finder.castView(view, R.id.btnNextStep, "field 'btnNextStep'");
    // DebouncingOnClickListener drops rapid repeat taps, so one burst of taps sends one SMS
    // request instead of several.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.modifyDealPwd();
        }
      });
    // The captcha image and the text below both call tvLoginImgNumber, so tapping either reloads
    // the captcha.
    view = (View) finder.findRequiredView(source, R.id.tvLoginImgNumber, "field 'tvLoginImgNumber' and method 'tvLoginImgNumber'");
    target.tvLoginImgNumber = (ImageView) finder.castView(view, R.id.tvLoginImgNumber, "field 'tvLoginImgNumber'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.tvLoginImgNumber();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.lgoin_text_code, "field 'mTextCode' and method 'tvLoginImgNumber'");
    target.mTextCode = (TextView) finder.castView(view, R.id.lgoin_text_code, "field 'mTextCode'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.tvLoginImgNumber();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.login_progress_code, "field 'mProgressCode'");
    target.mProgressCode = (LinearLayout) finder.castView(view, R.id.login_progress_code, "field 'mProgressCode'");
    view = (View) finder.findRequiredView(source, R.id.login_progress_code_img, "field 'mProgressImg'");
    target.mProgressImg = (ImageView) finder.castView(view, R.id.login_progress_code_img, "field 'mProgressImg'");
  }

  /**
   * Sets each field bound in inject back to null, so the target stops holding the views after
   * reset.
   */
  @Override public void reset(T target) {
    target.etPhoneNumber = null;
    target.etLoginImgNumber = null;
    target.btnNextStep = null;
    target.tvLoginImgNumber = null;
    target.mTextCode = null;
    target.mProgressCode = null;
    target.mProgressImg = null;
  }
}
