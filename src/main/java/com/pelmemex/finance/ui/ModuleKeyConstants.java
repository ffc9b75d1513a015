/*
 * Defines the numeric module ids that the config file uses. It maps each id to the fully qualified
 * name of the fragment class that MainFragment creates by reflection for that module.
 */
package com.pelmemex.finance.ui;

import com.pelmemex.finance.ui.finance.FinanceGroupFragment;
import com.pelmemex.finance.ui.home.HomePageFragment;
import com.pelmemex.finance.ui.more.MorePageFragment;
import com.pelmemex.finance.ui.user.AccountPageFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * ModuleItemId等常量
 */
public class ModuleKeyConstants {
	//------------------------------------------------------------------------------------------------
	//模块ID：所有的具体模块界面
	//主界面首页
	public static final int MODULE_ITEM_ID_HOME = 100;
	//主界面理财
	public static final int MODULE_ITEM_ID_FINANCE = 200;
	//主界面我
	public static final int MODULE_ITEM_ID_USER = 300;
	//主界面更多
	public static final int MODULE_ITEM_ID_MORE = 400;

	/**
	 * Filled in the static block with exactly the four ids above; any other id has no entry.
	 */
	public static final Map<Integer, String> FRAGMENT_NAME_MAP = new HashMap<Integer, String>();

	static {
		FRAGMENT_NAME_MAP.put(MODULE_ITEM_ID_HOME, HomePageFragment.class.getName());
		FRAGMENT_NAME_MAP.put(MODULE_ITEM_ID_FINANCE, FinanceGroupFragment.class.getName());
		FRAGMENT_NAME_MAP.put(MODULE_ITEM_ID_USER, AccountPageFragment.class.getName());
		FRAGMENT_NAME_MAP.put(MODULE_ITEM_ID_MORE, MorePageFragment.class.getName());
	}

	/**
	 * 
	 * @param moduleId
	 *            由配置文件定义 如100表示首页 400表示更多。
	 */
	public static final String getPageFragmentName(Integer moduleId) {
		// Returns null for an unmapped id, including null; for example, 200 gives
		// FinanceGroupFragment's class name. Callers treat null as "no page".
		return FRAGMENT_NAME_MAP.get(moduleId);
	}

}
