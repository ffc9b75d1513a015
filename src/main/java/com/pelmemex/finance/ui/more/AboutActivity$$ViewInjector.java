/*
 * Wires AboutActivity's views from the given source. Four fields are bound: three DualIconTxtView
 * items and the version TextView. Five click handlers are attached, two of them on views that have
 * no field. Each handler is a DebouncingOnClickListener that forwards the click to the matching
 * activity method. reset clears only the four fields and leaves the listeners on the views.
 */
package com.pelmemex.finance.ui.more;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;
import com.pelmemex.finance.widgets.iconText.DualIconTxtView;

public class AboutActivity$$ViewInjector<T extends AboutActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.item_phone, "field 'mItemPhone' and method 'onClickPhone'");
        target.mItemPhone = (DualIconTxtView) finder.castView(view, R.id.item_phone, "field 'mItemPhone'");
        // The debouncing listener drops repeat clicks that arrive in quick succession, so a fast
        // double tap reaches onClickPhone once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickPhone(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.item_weixin, "field 'mItemWeixin' and method 'onClickWeixin'");
        target.mItemWeixin = (DualIconTxtView) finder.castView(view, R.id.item_weixin, "field 'mItemWeixin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickWeixin(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.item_qq, "field 'mItemQQ' and method 'onClickQQ'");
        target.mItemQQ = (DualIconTxtView) finder.castView(view, R.id.item_qq, "field 'mItemQQ'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickQQ(p0);
            }
        });
        // The version text view only gets a field, not a click handler.
        view = finder.findRequiredView(source, R.id.item_about_version, "field 'mItemVersion'");
        target.mItemVersion = (TextView) finder.castView(view, R.id.item_about_version, "field 'mItemVersion'");
        // item_about_us and item_safe are looked up only to attach listeners, so no field holds
        // them and reset has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.item_about_us, "method 'onClickAbout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickAbout(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.item_safe, "method 'onClickSafe'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickSafe(p0);
            }
        });
    }

    @Override public void reset(T target) {
        target.mItemPhone = null;
        target.mItemWeixin = null;
        target.mItemQQ = null;
        target.mItemVersion = null;
    }
}
