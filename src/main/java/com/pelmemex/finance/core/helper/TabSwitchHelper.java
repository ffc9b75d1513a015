/*
 * Process-wide holder of a single tab index that one screen sets and another reads. It starts at 0
 * until set, and only the singleton creation is synchronized.
 */
package com.pelmemex.finance.core.helper;

/**
 * 记录理财页当前的标签序号，首页跳转前或标签页进入时设置，理财页进入时读取
 */
public class TabSwitchHelper {
    /**
     * Volatile so the double-checked creation publishes a fully built instance.
     */
    private static volatile TabSwitchHelper instance;

    private int currentTab;

    private TabSwitchHelper() {
    }

    public static TabSwitchHelper getInstance() {
        if (instance == null) {
            synchronized (TabSwitchHelper.class) {
                if (instance == null) {
                    instance = new TabSwitchHelper();
                }
            }
        }
        return instance;
    }

    public void setCurrentTab(int tab) {
        currentTab = tab;
    }

    public int getCurrentTab() {
        return currentTab;
    }
}
