/*
 * Opens a login-only screen that hosts the three-tab investment record group and shows the tab for
 * the type given in the intent. It supplies no title bar of its own.
 */
package com.pelmemex.finance.ui.user.myinvest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelmemex.finance.ui.frame.EmptyFragmentActivity;

/**
 * 页面详情:我的投资-投资中，持有中，已回款页面
 */
public class UserInvestRecordActivity extends EmptyFragmentActivity {

	/**
	 * Intent extra key read in onCreate. The three values below equal the module ids that the
	 * group fragment gives its tabs.
	 */
	public static final String INTENT_MYINVEST_KEY = "TYPE";
	public static final int XN_MYINVEST_INVEST = 2;
	public static final int XN_MYINVEST_HOLDING = 3;
	public static final int XN_MYINVEST_REPAID = 4;

	@Override
	protected boolean isNeedLogin() {
		return true;
	}

	private UserInvestRecordGroupFragment mUserInvestFragment;

	public static void startMe(Context context, int investType) {
		Intent intent = new Intent(context, UserInvestRecordActivity.class);
		intent.putExtra(INTENT_MYINVEST_KEY, investType);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra defaults to 2, the investing tab. mUserInvestFragment is assigned only
		// in getContentFragment, so that method must have run before this line.
		int investType = getIntent().getIntExtra(INTENT_MYINVEST_KEY, XN_MYINVEST_INVEST);
		mUserInvestFragment.showModulePage(investType);
	}

	@Override
	public Fragment getContentFragment() {
		mUserInvestFragment = new UserInvestRecordGroupFragment();
		return mUserInvestFragment;
	}

	@Override
	protected View createTitleBar() {
		return null;
	}
}
