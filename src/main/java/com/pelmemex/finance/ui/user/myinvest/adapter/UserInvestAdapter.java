/*
 * Adapts a list of UserInvestItem into item_invest rows that cannot be clicked and whose labels
 * depend on the investment type. getView fills the fields shared by all types, then a switch on
 * the type picks which date and titles to show and whether the value-start date appears. addMore
 * appends later pages to the same list, and the fragment calls notifyDataSetChanged afterwards.
 */
package com.pelmemex.finance.ui.user.myinvest.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.model.UserInvestment.UserInvestItem;
import com.pelmemex.finance.ui.user.myinvest.UserInvestRecordActivity;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.base.TextFormatUtils;

import java.util.List;

@SuppressLint("ViewHolder")
public class UserInvestAdapter extends BaseAdapter {

	/**
	 * The list passed to the constructor is kept as is and addMore appends to it, so it must
	 * accept additions.
	 */
	private List<UserInvestItem> investItems;
	private Context mContext;
	private int mInvestType;
	private LayoutInflater mLayoutInflater;
	private static final String TAG = "InvestAdapter";

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	public UserInvestAdapter(Context context, int investType, List<UserInvestItem> investItems) {
		mContext = context;
		this.investItems = investItems;
		mInvestType = investType;
		LogUtils.info(TAG, "InvestAdapter investType:" + mInvestType);
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return investItems.size();
	}

	@Override
	public Object getItem(int position) {
		return investItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow the row position, not any field of the record.
		return position;
	}

	String earningsDate = "";

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserInvestItem mItem = investItems.get(position);
		ViewHolder holder;
		// A recycled row is reused through the holder stored in its tag. A new row is inflated and
		// bound only when none is passed in.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_invest, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.itemName.setText(mItem.productName);
		// The rate goes through format2 before being inserted into regular_invest_rate, while
		// interest and invested amount share the regular_item_amount template.
		holder.itemRate.setText(mContext.getResources().getString(R.string.regular_invest_rate, TextFormatUtils.AmountSpanFormatter.format2(mItem.annualRate)));
		holder.itemTerm.setText(mContext.getResources().getString(R.string.regular_invest_term, mItem.deadline));
		holder.itemProfit.setText(mContext.getResources().getString(R.string.regular_item_amount, TextFormatUtils.NumberFormatUtils.formatAmount(mItem.recievedInterest)));
		holder.itemInvestAmount.setText(mContext.getResources().getString(R.string.regular_item_amount, TextFormatUtils.NumberFormatUtils.formatAmount(mItem.investAmount)));
		// Type 3 shows the value-start date and the other two types hide it. A type other than 2,
		// 3 or 4 matches no case and leaves these views with their layout text.
		switch (mInvestType) {
			case UserInvestRecordActivity.XN_MYINVEST_INVEST:
				//投资中显示 投资时间、预计收益
				holder.itemTime.setText(TextFormatUtils.DateUtils.normalizeDate(mItem.investDate));
				holder.itemTimeTitle.setText(mContext.getResources().getString(R.string.regular_invest_time));
				holder.itemProfitTitle.setText(mContext.getResources().getString(R.string.regular_invest_willprofit));
				holder.itemRepayOrTime.setText(mContext.getResources().getString(R.string.regular_invest_repaytype));
				holder.itemStartTimeValue.setVisibility(View.GONE);
				break;
			case UserInvestRecordActivity.XN_MYINVEST_HOLDING:
				//持有中显示：投资时间、开始计息、预计收益
				holder.itemTime.setText(TextFormatUtils.DateUtils.normalizeDate(mItem.investDate));
				holder.itemTimeTitle.setText(mContext.getResources().getString(R.string.regular_invest_time));
				holder.itemProfitTitle.setText(mContext.getResources().getString(R.string.regular_invest_willprofit));
				holder.itemRepayOrTime.setText(mContext.getResources().getString(R.string.regular_invest_starttime));
				holder.itemStartTimeValue.setText(TextFormatUtils.DateUtils.normalizeDate(mItem.valueDate));
				holder.itemStartTimeValue.setVisibility(View.VISIBLE);
				break;
			case UserInvestRecordActivity.XN_MYINVEST_REPAID:
				//已还款 显示赎回日期、实际收益
				holder.itemTime.setText(TextFormatUtils.DateUtils.normalizeDate(mItem.expireDate));
				holder.itemTimeTitle.setText(mContext.getResources().getString(R.string.regular_invest_finishtime));
				holder.itemProfitTitle.setText(mContext.getResources().getString(R.string.regular_invest_realprofit));
				holder.itemRepayOrTime.setText(mContext.getResources().getString(R.string.regular_invest_repaytype));
				holder.itemStartTimeValue.setVisibility(View.GONE);
				break;
		}
		return convertView;
	}


	public void addMore(List<UserInvestItem> infos) {
		// Does not refresh the list itself, and an empty argument leaves the count unchanged.
		investItems.addAll(infos);
	}

	static class ViewHolder {
		@InjectView(R.id.item_name)
		TextView itemName;//项目名称
		@InjectView(R.id.item_rate)
		TextView itemRate;//预期年化收益率
		@InjectView(R.id.item_term)
		TextView itemTerm;//投资周期
		@InjectView(R.id.item_time_value)
		TextView itemTime;//投资||持有||回款
		@InjectView(R.id.item_profit_value)
		TextView itemProfit;//收益
		@InjectView(R.id.item_time_title)
		TextView itemTimeTitle;//投资时间||完成时间
		@InjectView(R.id.item_profit_title)
		TextView itemProfitTitle;//预计收益||实际收益
		@InjectView(R.id.item_invest_amount)
		TextView itemInvestAmount;//投资总金额
		@InjectView(R.id.item_repay_or_time)
		TextView itemRepayOrTime;//回款方式或者开始计息时间
		@InjectView(R.id.item_start_time_value)
		TextView itemStartTimeValue;//开始计息时间

		/**
		 * Fills the annotated fields from the row through ButterKnife, which fails if any of the
		 * ids is missing.
		 */
		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}


}
