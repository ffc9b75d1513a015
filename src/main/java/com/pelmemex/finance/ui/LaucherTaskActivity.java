/*
 * Starts MainActivity in a new task and finishes itself right away, and reports to its base class
 * that it needs no login.
 */
package com.pelmemex.finance.ui;

import android.os.Bundle;

import com.pelmemex.finance.ui.base.MTBaseActivity;

public class LaucherTaskActivity extends MTBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivity.startMe(this);
		finish();
	}

	@Override
	protected boolean isNeedLogin() {
		return false;
	}
}
