/*
 * Partial IBaseViewCallback whose defaults supply no error view, title, custom content container
 * or outside views, do nothing on refresh and decline the shared pull layout. Subclasses must
 * still implement createEmptyView, which is left unimplemented here, plus onCreateContentView and
 * onInit, which are redeclared abstract.
 */
package com.pelmemex.finance.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewCallbackDefault
        implements IBaseViewCallback {

    @Override
    public View createErrorView(ViewGroup parent) {
        return null;
    }

    @Override
    public boolean needParentPullScrollView() {
        return false;
    }

    @Override
    public View onCreateTitle(ViewGroup parent) {
        return null;
    }

    @Override
    public View onCreateContentContainer(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);

    @Override
    public abstract void onInit(View container);

    @Override
    public void onRefreshData(int refreshFrom) {
    }

    @Override
    public View onCreateOutsideContentView(ContentViewType type,LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return null;
    }

}
