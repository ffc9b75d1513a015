/*
 * Contract for the object that builds a page view from a callback and then switches it between
 * loading, error, empty and content states, while exposing the title bar, its buttons and
 * pull-to-refresh controls. MTBaseActivity and MTBaseFragment each create one while building their
 * view and hand it out through getBaseViewContainer, which returns this interface type. The
 * showErrorView and showEmptyView overloads differ in which of message, icon and a show flag the
 * caller passes.
 */
package com.pelmemex.finance.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmemex.finance.widgets.MTTitleBar;
import com.pelmemex.finance.widgets.pullrefresh.PullScrollView;

public interface IBaseViewContainer {

    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    boolean isShowContentView();

    boolean isShowLoadingView();

    void showLoadingView(boolean show);

    void showLoadingView();

    void showErrorView(String errorMsg);

    void showErrorView(String errorMsg, int iconID);

    void showErrorView(boolean isShow, String errorMsg, int iconID);

    void showEmptyView();

    void showEmptyView(String emptyMsg);

    void showEmptyView(String emptyMsg, int iconID);

    void showEmptyView(boolean isShow, String emptyMsg, int iconID);

    void showContentView();

    void setTitle(CharSequence title);

    void setRightTitleText(CharSequence title);

    void setRightTitleTextIcon(int iconID);

    void setRightOnClickListener(View.OnClickListener listener);

    void setBackTitleText(CharSequence title);

    void disablePullToRefresh();

    void enablePullToRefresh();

    void setSupportPullToRefresh(boolean support);

    boolean isRefreshing();

    void doPullRefresh(boolean fromUser);

    void refreshComplete();

    void setOnPullEventListener(PullScrollView.PullStateListener pullStateListener);

    void applySupportPullToRefresh();

    TextView getBackBtn();

    TextView getRightTitleBtn();

    MTTitleBar getTitleBar();

    PullScrollView getPullScrollView();

    View getRootView();
}
