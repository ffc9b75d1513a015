/*
 * An IBaseViewContainer in which every method does nothing: views and getters return null and
 * every state query returns false. Code that works through the container therefore sees a view
 * that is never loading, refreshing or showing content. Callers must handle the null views and
 * widgets it returns.
 */
package com.pelmemex.finance.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmemex.finance.widgets.MTTitleBar;
import com.pelmemex.finance.widgets.pullrefresh.PullScrollView;

public class SimpleBaseViewContainer implements IBaseViewContainer {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view, so a caller that inflates through this container gets null.
        return null;
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void showLoadingView(boolean isShow) {

    }

    @Override
    public boolean isShowLoadingView() {
        // Always false, so a caller that checks for the loading view never sees it as visible.
        return false;
    }

    @Override
    public void showErrorView(String errorTip) {

    }

    @Override
    public void showErrorView(String errorTip, int imageResourceId) {

    }

    @Override
    public void showErrorView(boolean isShowReloadBtn, String errorTip, int imageResourceId) {

    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void showEmptyView(String emptyTip) {

    }

    @Override
    public void showEmptyView(String emptyTip, int imageResourceId) {

    }

    @Override
    public void showEmptyView(boolean isShowReloadBtn, String emptyTip, int imageResourceId) {

    }

    @Override
    public boolean isShowContentView() {
        // Always false, even right after showContentView.
        return false;
    }

    @Override
    public void showContentView() {

    }

    @Override
    public void enablePullToRefresh() {

    }

    @Override
    public void disablePullToRefresh() {

    }

    @Override
    public boolean isRefreshing() {
        // Always false; with this container, MTListFragment.showErrorView would always take the
        // load-more failure path.
        return false;
    }

    @Override
    public void refreshComplete() {

    }

    @Override
    public void setSupportPullToRefresh(boolean isSupport) {

    }

    @Override
    public void applySupportPullToRefresh() {

    }

    @Override
    public void setOnPullEventListener(PullScrollView.PullStateListener onPullScrollViewListener) {

    }

    @Override
    public PullScrollView getPullScrollView() {
        // Null, so callers must check before attaching pull listeners or scrolling.
        return null;
    }

    @Override
    public MTTitleBar getTitleBar() {
        return null;
    }

    @Override
    public TextView getBackBtn() {
        return null;
    }

    @Override
    public View getRootView() {
        // Null root view, so a NetworkErrorViewController built on this container returns early
        // and registers no receiver.
        return null;
    }
    
    @Override
    public void doPullRefresh(boolean scrollToHead){
        
    }

    @Override
    public void setTitle(CharSequence title) {

    }

    @Override
    public void setBackTitleText(CharSequence text) {

    }

    @Override
    public void setRightTitleText(CharSequence text) {

    }

    @Override
    public void setRightTitleTextIcon(int icon) {

    }

    @Override
    public TextView getRightTitleBtn() {
        return null;
    }

    @Override
    public void setRightOnClickListener(View.OnClickListener onClickListener) {

    }

}
