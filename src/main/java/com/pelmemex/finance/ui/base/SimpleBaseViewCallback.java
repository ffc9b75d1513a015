/*
 * An abstract no-op IBaseViewCallback. Every view factory returns null, the init and refresh hooks
 * are empty, and the parent pull scroll view is turned off, so subclasses override only the hooks
 * they need.
 */
package com.pelmemex.finance.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class SimpleBaseViewCallback implements IBaseViewCallback {

	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return null;
	}
	
	@Override
	public View onCreateOutsideContentView(ContentViewType type, LayoutInflater inflater,
			ViewGroup viewGroup, Bundle savedInstanceState) {
		return null;
	}
	
	@Override
    public View onCreateContentContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
	
	@Override
	public void onInit(View root) {
		
	}

	@Override
	public void onRefreshData(int refreshFrom) {
		
	}

	@Override
	public boolean needParentPullScrollView() {
		// False by default, unlike MTListFragment, which returns true; a subclass that needs the
		// parent pull scroll view must override this.
		return false;
	}
	
	@Override
    public View onCreateTitle(ViewGroup vgTitleBar){
        return null ;
    }
	
	@Override
    public View createErrorView(ViewGroup container){
        return null ;
    }
	
	@Override
    public View createEmptyView(ViewGroup container){
        return null ;
    }
}
