/*
 * Gson-mappable root of the app configuration, holding its list of module pages.
 */
package com.pelmemex.finance.ui.frame.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class AppConfigBean {
	@Expose
	public List<ModulePageBean> modules;
}
