/*
 * Builds the my-investment tab container: a header with the user's receivable principal and
 * interest, plus three UserInvestRecordFragment tabs for types 2, 3 and 4. onInit creates the tabs
 * in that order and hands them to loadPages. onCreateHeaderView reads its figures from
 * AccountManager's stored asset info.
 */
package com.pelmemex.finance.ui.user.myinvest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.ui.frame.TabPageFragment;
import com.pelmemex.finance.ui.frame.bean.TabPageBean;
import com.pelmemex.finance.utils.base.DensityUtils;
import com.pelmemex.finance.utils.base.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class UserInvestRecordGroupFragment extends TabPageFragment {

	/**
	 * Tab module ids. They equal the activity's XN_MYINVEST constants, so a type passed in the
	 * intent can name a tab.
	 */
	public static final int PAGE_IDXN_MYINVEST_INVEST = 2;
	public static final int PAGE_ID_MYINVEST_HOLDING = 3;
	public static final int PAGE_IDXN_MYINVEST_REPAID = 4;

	@Override
	public boolean setItemToCenter() {
		return false;
	}

	@Override
	public View onCreateHeaderView() {
		//header view
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_invest_page_header, null);
		TextView item_amount = (TextView) headerView.findViewById(R.id.item_amount);
		TextView item_profit = (TextView) headerView.findViewById(R.id.item_profit);
		// Both amounts are read from AccountManager and formatted with formatAmount each time the
		// header is created.
		item_amount.setText(TextFormatUtils.NumberFormatUtils.formatAmount(AccountManager.getInstance().getUserAssetsInfo().receivePrincipal));
		item_profit.setText(TextFormatUtils.NumberFormatUtils.formatAmount(AccountManager.getInstance().getUserAssetsInfo().receiveInterest));
		// Fixes the header height at 90dp, converted to pixels through DensityUtils.
		headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getActivity(), 90.0F)));
		return headerView;
	}

	@Override
	public void onInit(View view) {
		setTitle(getResources().getString(R.string.account_myinvest));
		List<TabPageBean> pageBeanList = new ArrayList<>();
		TabPageBean investPageBean = new TabPageBean();
		// Each tab fragment gets its type through the constructor, and the same value is set as
		// pageModuleId, which keeps the request type and the tab id in step.
		investPageBean.fragment = new UserInvestRecordFragment(PAGE_IDXN_MYINVEST_INVEST);
		investPageBean.pageTitle = getResources().getString(R.string.myinvest_pagetitle_investing);
		investPageBean.pageModuleId = PAGE_IDXN_MYINVEST_INVEST;
		pageBeanList.add(investPageBean);

		TabPageBean holdingPageBean = new TabPageBean();
		holdingPageBean.fragment = new UserInvestRecordFragment(PAGE_ID_MYINVEST_HOLDING);
		holdingPageBean.pageTitle = getResources().getString(R.string.myinvest_pagetitle_holding);
		holdingPageBean.pageModuleId = PAGE_ID_MYINVEST_HOLDING;
		pageBeanList.add(holdingPageBean);

		TabPageBean repaidPageBean = new TabPageBean();
		repaidPageBean.fragment = new UserInvestRecordFragment(PAGE_IDXN_MYINVEST_REPAID);
		repaidPageBean.pageTitle = getResources().getString(R.string.myinvest_pagetitle_repaid);
		repaidPageBean.pageModuleId = PAGE_IDXN_MYINVEST_REPAID;
		pageBeanList.add(repaidPageBean);

		loadPages(pageBeanList);
	}

}
