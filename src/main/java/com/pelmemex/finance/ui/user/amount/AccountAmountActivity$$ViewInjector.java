/*
 * Binds seven view fields of an AccountAmountActivity to views found by resource id, and clears
 * them again. The finder looks up each id in the given source, which must contain that view, and
 * casts it to the field's declared type. The field name is passed along so a lookup error can name
 * the field. reset undoes exactly what inject assigned.
 */
package com.pelmemex.finance.ui.user.amount;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.PieChart;
import com.pelmemex.finance.R;

public class AccountAmountActivity$$ViewInjector<T extends com.pelmemex.finance.ui.user.amount.AccountAmountActivity> implements ButterKnife.Injector<T> {
  /**
   * Called with the activity as target and its inflated content view as source, from
   * ButterKnife.inject in onInit. Each lookup is required, so a layout without one of these ids is
   * reported here, naming the field, instead of leaving that field null.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.mChart = finder.castView((View) finder.findRequiredView(source, R.id.aaa_pie_chart, "field 'mChart'"), R.id.aaa_pie_chart, "field 'mChart'");
    target.dAvailable = finder.castView((View) finder.findRequiredView(source, R.id.amount_rl_available, "field 'dAvailable'"), R.id.amount_rl_available, "field 'dAvailable'");
    target.dFrozen = finder.castView((View) finder.findRequiredView(source, R.id.amount_rl_frozen, "field 'dFrozen'"), R.id.amount_rl_frozen, "field 'dFrozen'");
    target.dPrincipal = finder.castView((View) finder.findRequiredView(source, R.id.amount_rl_principal, "field 'dPrincipal'"), R.id.amount_rl_principal, "field 'dPrincipal'");
    target.dAllAmount = finder.castView((View) finder.findRequiredView(source, R.id.AAIF_Tv_Total, "field 'dAllAmount'"), R.id.AAIF_Tv_Total, "field 'dAllAmount'");
    target.mDitHqn = finder.castView((View) finder.findRequiredView(source, R.id.amount_rl_hqn, "field 'mDitHqn'"), R.id.amount_rl_hqn, "field 'mDitHqn'");
    target.mTvTitle = finder.castView((View) finder.findRequiredView(source, R.id.AAIF_tv_title, "field 'mTvTitle'"), R.id.AAIF_tv_title, "field 'mTvTitle'");
  }

  /**
   * Nulls the same seven fields that inject sets, so the target stops holding views after
   * unbinding. A field added to inject needs a matching line here.
   */
  @Override public void reset(T target) {
    target.mChart = null;
    target.dAvailable = null;
    target.dFrozen = null;
    target.dPrincipal = null;
    target.dAllAmount = null;
    target.mDitHqn = null;
    target.mTvTitle = null;
  }
}
