/*
 * Describes one configured module, read through Gson: its id, the screen area it shows in (one of
 * the three MODULE_TYPE values), its tabs, and an optional description with icon, title and tip
 * text.
 */
package com.pelmemex.finance.ui.frame.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ModulePageBean {
	/**
	 * 显示在内容区
	 */
	public static final int MODULE_TYPE_CONTENT = 0;
	/**
	 * 显示在标题区
	 */
	public static final int MODULE_TYPE_HEAD = 1;
	/**
	 * 显示在按钮区
	 */
	public static final int MODULE_TYPE_BUTTON = 2;

	public static final int STATE_NONE = 0;
	public static int STATE_ATTACH = 1;
	public static int STATE_HIDE = 2;

	@Expose
	public int moduleId;
	@Expose
	public int moduleType;
	@Expose
	public List<TabPageBean> tabs;
	public int moduleState = STATE_NONE;

	@Expose
	public ModuleDescription description;

	/**
	 * 增加对模块的扩展描述
	 */
	public static class ModuleDescription {
		@Expose
		public String iconResName;
		@Expose
		public String titleName;
		@Expose
		public boolean isShowInfo;
		@Expose
		public String tipInfo = "";
	}
}
