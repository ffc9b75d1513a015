/*
 * Binds SubmitCurrentActivity's layout views to its fields, wires its buttons to its handler
 * methods, and later clears those fields. inject looks up each id in source through the finder and
 * casts the view to the field's widget type. For buttons it also attaches a
 * DebouncingOnClickListener that calls the matching method on target. reset sets the eleven bound
 * fields back to null. The description strings passed with each lookup become the text of the
 * error raised when a view is missing or has the wrong type.
 */
package com.pelmemex.finance.ui.user.current;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;

public class SubmitCurrentActivity$$ViewInjector<T extends com.pelmemex.finance.ui.user.current.SubmitCurrentActivity>
    implements ButterKnife.Injector<T> {
  /**
   * Every id is required: findRequiredView throws when source has no view with that id. The layout
   * must therefore contain all thirteen ids, including the two buttons that have no field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.tv_isSuccessText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_isSuccessText, "field 'tv_isSuccessText'"), R.id.tv_isSuccessText, "field 'tv_isSuccessText'");
    // view is reused for each button so the same View can be cast into its field and also given
    // its listener.
    View view;
    view = (View) finder.findRequiredView(source, R.id.btn_lookup, "field 'btn_lookup' and method 'onLookup'");
    target.btn_lookup = (Button) finder.castView(view, R.id.btn_lookup, "field 'btn_lookup'");
    // ButterKnife's debouncing listener ignores a further click that arrives before the previous
    // one has been handled, so a quick double tap does not call onLookup twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // target is final so the listener can still reach the activity after inject returns.
        target.onLookup();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_other_project, "field 'btn_other_project' and method 'otherProject'");
    target.btn_other_project = (Button) finder.castView(view, R.id.btn_other_project, "field 'btn_other_project'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.otherProject();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_lookup_diall, "field 'btn_lookup_diall' and method 'btnLookupDiall'");
    target.btn_lookup_diall = (Button) finder.castView(view, R.id.btn_lookup_diall, "field 'btn_lookup_diall'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnLookupDiall();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_other_project_02, "field 'btn_other_project_02' and method 'btnOtherProject_02'");
    target.btn_other_project_02 = (Button) finder.castView(view, R.id.btn_other_project_02, "field 'btn_other_project_02'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnOtherProject_02();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_other_project_03, "field 'btn_other_project_03' and method 'btnOtherProject_03'");
    target.btn_other_project_03 = (Button) finder.castView(view, R.id.btn_other_project_03, "field 'btn_other_project_03'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnOtherProject_03();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_into_money, "field 'btn_into_money' and method 'btnIntoMoney'");
    target.btn_into_money = (Button) finder.castView(view, R.id.btn_into_money, "field 'btn_into_money'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnIntoMoney();
      }
    });
    target.rl_submit_current_bg = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_submit_current_bg, "field 'rl_submit_current_bg'"), R.id.rl_submit_current_bg, "field 'rl_submit_current_bg'");
    target.iv_pic = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_pic, "field 'iv_pic'"), R.id.iv_pic, "field 'iv_pic'");
    target.tv_tip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_tip, "field 'tv_tip'"), R.id.tv_tip, "field 'tv_tip'");
    target.llCurrentFrame = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llCurrentFrame, "field 'llCurrentFrame'"), R.id.llCurrentFrame, "field 'llCurrentFrame'");
    // btn_lookup_02 and btn_into_money_02 have no field; they are looked up only to attach a click
    // listener, so reset has nothing to clear for them.
    view = (View) finder.findRequiredView(source, R.id.btn_lookup_02, "method 'btnLookup_02'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnLookup_02();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_into_money_02, "method 'btnIntoMoney_02'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnIntoMoney_02();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners stay on the views and still hold
   * target.
   */
  @Override public void reset(T target) {
    target.tv_isSuccessText = null;
    target.btn_lookup = null;
    target.btn_other_project = null;
    target.btn_lookup_diall = null;
    target.btn_other_project_02 = null;
    target.btn_other_project_03 = null;
    target.btn_into_money = null;
    target.rl_submit_current_bg = null;
    target.iv_pic = null;
    target.tv_tip = null;
    target.llCurrentFrame = null;
  }
}
