/*
 * Static lookups for module configuration: find a module entry by id, or get a page's title by
 * creating its fragment class through reflection.
 */
package com.pelmemex.finance.ui.frame;

import com.pelmemex.finance.ui.base.MTBaseFragment;
import com.pelmemex.finance.ui.frame.bean.ModulePageBean;

import java.util.List;

/**
 * 模块配置的查找工具
 */
public class ModulePageHelper {

	private ModulePageHelper() {
	}

	/**
	 * 按moduleId查找模块配置，找不到或列表为空时返回null
	 */
	public static ModulePageBean findModulePage(List<ModulePageBean> modulePages, int moduleId) {
		if (modulePages != null) {
			for (ModulePageBean page : modulePages) {
				// Null entries are skipped; when several entries share an id, the first one is
				// returned.
				if (page != null && page.moduleId == moduleId) {
					return page;
				}
			}
		}
		return null;
	}

	/**
	 * 创建页面类的实例，取其IModulePage的标题；失败时返回null
	 */
	public static String getModulePageTitle(String fragmentClassName) {
		try {
			// The class needs a public no-argument constructor and must extend MTBaseFragment; any
			// failure, including a bad cast, lands in the catch and yields null.
			MTBaseFragment fragment = (MTBaseFragment) Class.forName(fragmentClassName).newInstance();
			IModulePage modulePage = fragment.getModulePageCallback();
			return modulePage == null ? null : modulePage.getPageTitle();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
