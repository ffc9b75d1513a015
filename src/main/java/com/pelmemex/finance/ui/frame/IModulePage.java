/*
 * Callbacks a module page implements so that its hosts can initialise it once, show or hide it,
 * open a sub-page, and read its id, title and icon.
 */
package com.pelmemex.finance.ui.frame;

/**
 * 模块页面回调：由MainFragment（主模块）和TabPageFragment（Tab子页面）在页面切换时调用
 */
public interface IModulePage {

	/**
	 * 页面View创建后的首次初始化（只调用一次）
	 */
	void initPage();

	/**
	 * 进入（显示）页面
	 */
	void onIntoPage();

	/**
	 * 离开（隐藏）页面
	 */
	void onLeavePage();

	/**
	 * 显示模块内的某个子页面
	 */
	void showModulePage(int pageId);

	void setModulePageId(int pageId);

	int getModulePageId();

	/**
	 * 菜单和Tab上显示的标题
	 */
	String getPageTitle();

	/**
	 * 菜单上显示的图标资源id
	 */
	int getPageIcon();
}
