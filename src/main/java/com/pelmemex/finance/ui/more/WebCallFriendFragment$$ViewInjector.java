/*
 * Generated ButterKnife binder for WebCallFriendFragment: inject looks up llPopLayout by id in the
 * source view and casts it into the field, and reset sets the field back to null.
 */
package com.pelmemex.finance.ui.more;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.pelmemex.finance.R;

public class WebCallFriendFragment$$ViewInjector<T extends WebCallFriendFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws, naming the field, when the layout has no R.id.llPopLayout.
        view = finder.findRequiredView(source, R.id.llPopLayout, "field 'llPopLayout'");
        target.llPopLayout = finder.castView(view, R.id.llPopLayout, "field 'llPopLayout'");
    }

    @Override
    public void reset(T target) {
        target.llPopLayout = null;
    }
}
