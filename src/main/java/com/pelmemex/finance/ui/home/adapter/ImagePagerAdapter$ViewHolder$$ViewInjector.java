/*
 * Binds the ViewHolder's imageView field to the view with id image inside the given source, and
 * clears that field again on reset.
 */
package com.pelmemex.finance.ui.home.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.pelmemex.finance.R;

public class ImagePagerAdapter$ViewHolder$$ViewInjector<T extends ImagePagerAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
        // The description string is what ButterKnife reports if the view is missing or is not an
        // ImageView.
        target.imageView = (ImageView) finder.castView(view, R.id.image, "field 'imageView'");
    }

    @Override public void reset(T target) {
        target.imageView = null;
    }
}
