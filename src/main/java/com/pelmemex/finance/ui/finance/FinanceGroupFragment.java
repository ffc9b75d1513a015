/*
 * Builds the finance tab page from three sub-pages: a CurrentPageFragment for id 0 and two
 * ProjectFragments for ids 1 and 2. Each page carries its id and title and is loaded through
 * loadPages. An IAction callback lets other code jump to tab index 1. Entering this module page
 * restores the tab recorded in TabSwitchHelper, which each ProjectFragment updates when its page
 * is entered. A static helper maps an id to a display name.
 */
package com.pelmemex.finance.ui.finance;

import android.content.Context;
import android.view.View;

import com.pelmemex.finance.MTApplication;
import com.pelmemex.finance.R;
import com.pelmemex.finance.core.helper.TabSwitchHelper;
import com.pelmemex.finance.ui.finance.action.IAction;
import com.pelmemex.finance.ui.finance.current.CurrentPageFragment;
import com.pelmemex.finance.ui.frame.IModulePage;
import com.pelmemex.finance.ui.frame.TabPageFragment;
import com.pelmemex.finance.ui.frame.bean.TabPageBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 理财 TabPage页面 ,包含：活期 季划 三标(封标)
 */
public class FinanceGroupFragment extends TabPageFragment {

    /**
     * Pages are added in id order, so each id equals its tab index. The restore in onIntoPage
     * relies on that, because TabSwitchHelper stores page ids while setCurrentItem takes indexes.
     */
    public static final int PAGE_ID_PROJECT_HUOQI = 0; // 活期

    public static final int PAGE_ID_PROJECT_JIHUA = 1; // 季划

    public static final int PAGE_ID_PROJECT_SANBIAO = 2; // 三标

    @Override
    public boolean setItemToCenter() {
        return true;
    }

    @Override
    public View onCreateHeaderView() {
        return null;
    }

    @Override
    public void onInit(View view) {
        // The tab page draws no title bar of its own.
        setNotNeedTitleBar(true);

        List<TabPageBean> data = new ArrayList<TabPageBean>();

        TabPageBean item = new TabPageBean();
        item.fragment = new CurrentPageFragment(PAGE_ID_PROJECT_HUOQI); // 活期
        item.pageTitle = getResources().getString(R.string.project_pagetitle_huoqi);
        item.pageModuleId = PAGE_ID_PROJECT_HUOQI;
        data.add(item);

        TabPageBean item2 = new TabPageBean();
        item2.fragment = new ProjectFragment(PAGE_ID_PROJECT_JIHUA); // 季划
        item2.pageTitle = getResources().getString(R.string.project_pagetitle_jihua);
        item2.pageModuleId = PAGE_ID_PROJECT_JIHUA;
        data.add(item2);

        TabPageBean item3 = new TabPageBean();
        item3.fragment = new ProjectFragment(PAGE_ID_PROJECT_SANBIAO); // 三标
        item3.pageTitle = getResources().getString(R.string.project_pagetitle_sanbiao);
        item3.pageModuleId = PAGE_ID_PROJECT_SANBIAO;
        data.add(item3);

        loadPages(data);

        // showPage switches to index 1, the PAGE_ID_PROJECT_JIHUA tab.
        IAction.getInstance().setIPageProject(new IAction.IPageProjectAction() {

            @Override
            public void showPage() {
                setCurrentItem(1);
            }
        });
    }

    public FinanceGroupFragment() {
        super();
    }

    /**
     * The arguments are ignored.
     */
    public FinanceGroupFragment(Object... params) {
        super();
    }

    @Override
    public IModulePage createModulePageCallback() {
        return new IModulePage() {
            @Override
            public void initPage() {
            }

            @Override
            public void showModulePage(int pageId) {

            }

            @Override
            public void onIntoPage() {
                MobclickAgent.onEvent(getActivity(), "TAB2");
                // For example, if the SANBIAO page was entered last, getCurrentTab gives 2 and tab
                // index 2 is shown.
                setCurrentItem(TabSwitchHelper.getInstance().getCurrentTab());
            }

            @Override
            public void onLeavePage() {

            }

            @Override
            public int getPageIcon() {
                return R.drawable.finance_tab;
            }

            @Override
            public String getPageTitle() {
                return MTApplication.getInstance().getString(R.string.finance_tab_name);
            }

            @Override
            public void setModulePageId(int pageId) {

            }

            @Override
            public int getModulePageId() {
                // The module page id is fixed at 0, and setModulePageId ignores its argument.
                return 0;
            }
        };
    }

    /**
     * 根据投资类型获得名称字符串
     *
     * @param investType
     *            季划(1)===>"季划"
     */
    public static String getInvestType(Context context, int investType) {
        // An id other than the three page ids returns null.
        String type = null;
        switch (investType) {
            case PAGE_ID_PROJECT_HUOQI:
                type = context.getResources().getString(R.string.project_pagetype_huoqi);
                break;
            case PAGE_ID_PROJECT_JIHUA:
                type = context.getResources().getString(R.string.project_pagetype_jihua);
                break;
            case PAGE_ID_PROJECT_SANBIAO:
                type = context.getResources().getString(R.string.project_pagetype_sanbiao);
                break;
        }
        return type;
    }

}
