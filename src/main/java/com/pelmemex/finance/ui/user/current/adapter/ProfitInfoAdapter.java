/*
 * Feeds a ListView with earnings rows, each showing the interest with a leading plus sign, the
 * principal amount and the cutoff date. Data arrives through setDataList or addDataList, and a
 * summary string arrives separately through setHasInterest. The first row reveals a header panel
 * in its own item layout and writes that summary string into it. Because the summary is read at
 * bind time, the list must be redrawn after it changes.
 */
package com.pelmemex.finance.ui.user.current.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.model.ProfitInfoResonse.ProfitInfoItem;
import com.pelmemex.finance.utils.base.TextFormatUtils.DateUtils;
import com.pelmemex.finance.utils.base.TextFormatUtils.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: <收益記錄Adapter>
 */
public class ProfitInfoAdapter extends BaseAdapter {

	private List<ProfitInfoItem> mDataList;
	private LayoutInflater mInflater;
	/**
	 * Summary text for the header row; it is shown as-is in tv_principalAmountSum and stays null
	 * until setHasInterest is called.
	 */
	private String hasInterest;
	
	public ProfitInfoAdapter(Context ctx) {
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setDataList(List<ProfitInfoItem> dataList) {
		mDataList = dataList;
	}

	public void addDataList(List<ProfitInfoItem> dataList) {
		if (mDataList == null) {
			mDataList = new ArrayList<ProfitInfoItem>();
		}
		// Appends into whatever list setDataList stored, including the caller's own list object.
		mDataList.addAll(dataList);
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.item_profit_info, null);
			holder.ll_profit_plane = (LinearLayout) contentView.findViewById(R.id.ll_profit_plane);
			holder.tv_principalAmountSum = (TextView) contentView.findViewById(R.id.tv_principalAmountSum);
			holder.tv_interest = (TextView) contentView.findViewById(R.id.tv_interest);
			holder.tv_principalAmount = (TextView) contentView.findViewById(R.id.tv_principalAmount);
			holder.tv_cutoffDate = (TextView) contentView.findViewById(R.id.tv_cutoffDate);
			contentView.setTag(holder);
		}
		else {
			holder = (ViewHolder) contentView.getTag();
		}

		// Both branches set visibility because a recycled view that last held row 0 would
		// otherwise still show the header on another row.
		if (position == 0) {
			//第一个要show出顶部的布局
			holder.ll_profit_plane.setVisibility(View.VISIBLE);
			holder.tv_principalAmountSum.setText(hasInterest);
		}
		else {
			holder.ll_profit_plane.setVisibility(View.GONE);
		}
		
		ProfitInfoItem item = mDataList.get(position);
			
		holder.tv_interest.setText("+" + NumberFormatUtils.formatAmount((item.interest)));
		holder.tv_principalAmount.setText("" + NumberFormatUtils.formatAmount(item.principalAmount));
		// The "" prefix turns whatever parseDateWithPattern returns into text, so a null result is
		// shown as "null".
		holder.tv_cutoffDate.setText("" + DateUtils.parseDateWithPattern(item.cutoffDate, "yyyy-MM-dd"));

		return contentView;
	}

	class ViewHolder {
		public LinearLayout ll_profit_plane;
		public TextView tv_cutoffDate;
		public TextView tv_interest;
		public TextView tv_principalAmount;
		public TextView tv_principalAmountSum;
	}

	/**
	 * Only stores the value; the header picks it up the next time row 0 is bound.
	 */
	public void setHasInterest(String hasInterest) {
		this.hasInterest = hasInterest;
	}
}
