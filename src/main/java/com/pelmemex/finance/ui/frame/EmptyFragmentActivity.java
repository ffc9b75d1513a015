/*
 * Activity that shows one fragment. It builds a plain container view, hands it to the base class's
 * setContentView, and adds the subclass's fragment to it in onCreate.
 */
package com.pelmemex.finance.ui.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.pelmemex.finance.R;
import com.pelmemex.finance.ui.base.MTBaseActivity;

/**
 * 只承载一个Fragment的页面：标题栏（createTitleBar可返回null）下放子类getContentFragment()给出的Fragment
 */
public abstract class EmptyFragmentActivity extends MTBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		// The id is what the fragment transaction uses to find the container.
		container.setId(R.id.fragment_container);
		// 经MTBaseActivity.setContentView套上标题栏模板
		setContentView(container);
		// commit is asynchronous, so the fragment is attached after onCreate returns.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, getContentFragment())
				.commit();
	}

	/**
	 * 页面内容Fragment，onCreate中调用一次
	 */
	public abstract Fragment getContentFragment();
}
