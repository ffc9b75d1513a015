/*
 * Binds each of the nine view fields of a ProjectAdapter row holder to the view with the matching
 * id inside a source view, and clears them again. The holder constructor calls ButterKnife.inject,
 * which runs inject here. reset drops the same references. The ids, field names and field types
 * must stay in step with the @InjectView annotations on ProjectAdapter.ViewHolder. The quoted
 * field names are used only in the error raised when a view is missing or has the wrong type.
 */
package com.pelmemex.finance.ui.finance.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelmemex.finance.R;

public class ProjectAdapter$ViewHolder$$ViewInjector<T extends ProjectAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    /**
     * For each field, findRequiredView looks the id up in source and fails if it is absent.
     * castView then converts the view to the field's declared type. A layout without one of these
     * ids, or with an id on a different widget type, therefore fails when the row is first
     * inflated rather than later in getView.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.item_tv_name, "field 'itemName'");
        target.itemName = finder.castView(view, R.id.item_tv_name, "field 'itemName'");
        view = finder.findRequiredView(source, R.id.item_tv_rate, "field 'itemRate'");
        target.itemRate = finder.castView(view, R.id.item_tv_rate, "field 'itemRate'");
        view = finder.findRequiredView(source, R.id.item_tv_term, "field 'itemTerm'");
        target.itemTerm = finder.castView(view, R.id.item_tv_term, "field 'itemTerm'");
        view = finder.findRequiredView(source, R.id.item_tv_amount, "field 'itemAmount'");
        target.itemAmount = finder.castView(view, R.id.item_tv_amount, "field 'itemAmount'");
        view = finder.findRequiredView(source, R.id.progressbar_investment, "field 'progressbar'");
        target.progressbar = finder.castView(view, R.id.progressbar_investment, "field 'progressbar'");
        view = finder.findRequiredView(source, R.id.tv_progress_value, "field 'progressValue'");
        target.progressValue = finder.castView(view, R.id.tv_progress_value, "field 'progressValue'");
        view = finder.findRequiredView(source, R.id.llAmountPlane, "field 'llAmountPlane'");
        target.llAmountPlane = finder.castView(view, R.id.llAmountPlane, "field 'llAmountPlane'");
        view = finder.findRequiredView(source, R.id.ivNOProject, "field 'ivNOProject'");
        target.ivNOProject = finder.castView(view, R.id.ivNOProject, "field 'ivNOProject'");
        view = finder.findRequiredView(source, R.id.ivNewProject, "field 'ivNewProject'");
        target.ivNewProject = finder.castView(view, R.id.ivNewProject, "field 'ivNewProject'");
    }

    /**
     * Nulls every field that inject sets, so the holder keeps no row views alive. Any field added
     * to inject must also be cleared here.
     */
    @Override public void reset(T target) {
        target.itemName = null;
        target.itemRate = null;
        target.itemTerm = null;
        target.itemAmount = null;
        target.progressbar = null;
        target.progressValue = null;
        target.llAmountPlane = null;
        target.ivNOProject = null;
        target.ivNewProject = null;
    }
}
