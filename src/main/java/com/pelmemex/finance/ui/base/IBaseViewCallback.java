/*
 * Defines the callbacks a page supplies so that MTBaseViewContainer, created by the activity and
 * fragment base classes, can assemble it: a title bar, an optional content container, the content
 * view, empty and error views, extra views above or below the content, whether the shared
 * pull-to-refresh layout is wanted, content initialisation and data refresh.
 */
package com.pelmemex.finance.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IBaseViewCallback {

    /**
     * Values passed to onRefreshData to tell which trigger asked for the refresh: retry,
     * pull-to-refresh or load-more.
     */
    int REFRESH_FROM_RETRY_REQUEST = 0;
    int REFRESH_FROM_PULL_TO_REFRESH = 1;
    int REFRESH_FROM_LOAD_MORE = 2;

    /**
     * 创建空数据View
     */
    View createEmptyView(ViewGroup parent);

    /**
     * 创建异常（如加载失败等均可以统一处理）
     */
    View createErrorView(ViewGroup parent);

    /**
     * 创建标题栏
     */
    View onCreateTitle(ViewGroup parent);

    /**
     * 创建内容的容器View
     */
    View onCreateContentContainer(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);

    /**
     * 创建内容View
     */
    View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);

    /**
     * 额外的定制内容部分栏
     * contentTopView:显示的最顶层
     * contentBottomView:内容底部
     */
    enum ContentViewType {
        contentTopView,
        contentBottomView,
    }

    /**
     * 对内容部分View进行额外的定制
     */
    View onCreateOutsideContentView(ContentViewType type, LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);

    /**
     * 是否需要父类公用下拉布局
     */
    boolean needParentPullScrollView();

    /**
     * 初始化内容View
     */
    void onInit(View container);

    /**
     * 刷新数据
     *
     * @param refreshFrom 刷新来源，取值为 REFRESH_FROM_* 常量
     */
    void onRefreshData(int refreshFrom);

}
