/*
 * Binds the home fragment's views and click handlers. inject looks up each required view by
 * resource id in the source and casts it into the matching field of the target. It then attaches
 * debouncing click listeners that forward taps on the three introduction items to the fragment's
 * onclickIntroduce methods. reset sets the seven view fields back to null but leaves the click
 * listeners on their views.
 */
package com.pelmemex.finance.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;
import com.pelmemex.finance.widgets.ADScrollPager.AutoScrollViewPager;

public class HomePageFragment$$ViewInjector<T extends HomePageFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the inflated layout, and the quoted
    // description names the field in that error, so a renamed or deleted view id shows up here
    // rather than as a later null.
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    // castView returns the view as the type of the field it is assigned to, so a layout element of
    // a different class fails at this point.
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.dot_container, "field 'mDotContainer'");
    target.mDotContainer = finder.castView(view, R.id.dot_container, "field 'mDotContainer'");
    view = finder.findRequiredView(source, R.id.ll_project_list, "field 'mProjectListContainer'");
    target.mProjectListContainer = finder.castView(view, R.id.ll_project_list, "field 'mProjectListContainer'");
    view = finder.findRequiredView(source, R.id.ll_new_list, "field 'mNewListContainer'");
    target.mNewListContainer = finder.castView(view, R.id.ll_new_list, "field 'mNewListContainer'");
    view = finder.findRequiredView(source, R.id.ll_huoqi_list, "field 'mHuoqiListContainer'");
    target.mHuoqiListContainer = finder.castView(view, R.id.ll_huoqi_list, "field 'mHuoqiListContainer'");
    view = finder.findRequiredView(source, R.id.llHomePageBG, "field 'llHomePageBG'");
    target.llHomePageBG = finder.castView(view, R.id.llHomePageBG, "field 'llHomePageBG'");
    view = finder.findRequiredView(source, R.id.ll_new_list_02, "field 'mNewListContainer02'");
    target.mNewListContainer02 = finder.castView(view, R.id.ll_new_list_02, "field 'mNewListContainer02'");
    // The click bindings only look up their views to attach listeners and store no field, which is
    // why reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.item_introduce1, "method 'onclickIntroduce'");
    // ButterKnife's debouncing listener drops further clicks that arrive before it re-enables
    // itself on the next main-loop pass, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clicked
      ) {
        target.onclickIntroduce();
      }
    });
    view = finder.findRequiredView(source, R.id.item_introduce2, "method 'onclickIntroduce2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clicked
      ) {
        target.onclickIntroduce2();
      }
    });
    view = finder.findRequiredView(source, R.id.item_introduce3, "method 'onclickIntroduce3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clicked
      ) {
        target.onclickIntroduce3();
      }
    });
  }

  /**
   * Only the injected fields are released; calling reset and then touching any of these views from
   * the fragment gives a NullPointerException.
   */
  @Override public void reset(T target) {
    target.mViewPager = null;
    target.mDotContainer = null;
    target.mProjectListContainer = null;
    target.mNewListContainer = null;
    target.mHuoqiListContainer = null;
    target.llHomePageBG = null;
    target.mNewListContainer02 = null;
  }
}
