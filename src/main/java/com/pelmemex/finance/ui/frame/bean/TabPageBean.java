/*
 * Plain holder for one tab: fragment class name with its init parameters, module id, title, left
 * icon and a fragment instance slot.
 */
package com.pelmemex.finance.ui.frame.bean;

import android.graphics.drawable.Drawable;

import com.pelmemex.finance.ui.base.MTBaseFragment;

import java.util.Map;

public class TabPageBean {
	public String fragmentClassName;
	public int pageModuleId;
	public String pageTitle;
	public Map<String, Object> fragmentInitParams;

	public Drawable leftDrawable;

	public MTBaseFragment fragment;

}
