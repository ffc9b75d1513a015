/*
 * Binds WebFragment's five layout views from a source by resource id, and clears them again.
 * inject fetches each id as a required view. It casts the container, progress bar and tip text to
 * their field types and leaves the refresh button and error layout as plain View. reset nulls the
 * same five fields.
 */
package com.pelmemex.finance.ui.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelmemex.finance.R;

public class WebFragment$$ViewInjector<T extends WebFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.mWebContainer = finder.castView(finder.findRequiredView(source, R.id.frame_web_container, "field 'mWebContainer'"), R.id.frame_web_container, "field 'mWebContainer'");
    target.mProgressbaBar = finder.castView(finder.findRequiredView(source, R.id.progressbar, "field 'mProgressbaBar'"), R.id.progressbar, "field 'mProgressbaBar'");
    target.mRefreshBtn = finder.findRequiredView(source, R.id.btn_error_refresh, "field 'mRefreshBtn'");
    target.mErrorView = finder.findRequiredView(source, R.id.layout_error, "field 'mErrorView'");
    target.mErrorTipView = finder.castView(finder.findRequiredView(source, R.id.tv_error_tip, "field 'mErrorTipView'"), R.id.tv_error_tip, "field 'mErrorTipView'");
  }

  /**
   * Mirrors inject field by field, so a new binding needs a matching null here.
   */
  @Override public void reset(T target) {
    target.mWebContainer = null;
    target.mProgressbaBar = null;
    target.mRefreshBtn = null;
    target.mErrorView = null;
    target.mErrorTipView = null;
  }
}
