/*
 * Feeds a ListView with holding rows, each showing a product name, a formatted invest amount and a
 * fixed "持有中" status label. Callers replace or append the backing list through setDataList and
 * addDataList, and the list view pulls counts and rows through getCount and getView. The first row
 * also reveals a header panel that sits inside every item layout, so the header scrolls with the
 * list rather than being a separate view.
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
import com.pelmemex.finance.core.api.model.CurrentInfoResonse.CurrentInfoItem;
import com.pelmemex.finance.utils.base.TextFormatUtils.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: <持有記錄Adapter>
 */
public class CurrentInfoAdapter extends BaseAdapter {

	private List<CurrentInfoItem> mDataList;
	private LayoutInflater mInflater;

	public CurrentInfoAdapter(Context ctx) {
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps the caller's list itself, so later addDataList calls append into that same list;
	 * neither method notifies the list view, so the caller must trigger the refresh.
	 */
	public void setDataList(List<CurrentInfoItem> dataList) {
		mDataList = dataList;
	}

	public void addDataList(List<CurrentInfoItem> dataList) {
		if (mDataList == null) {
			mDataList = new ArrayList<CurrentInfoItem>();
		}
		mDataList.addAll(dataList);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so an adapter that has not yet received data shows an
		// empty list.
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
			contentView = mInflater.inflate(R.layout.item_current_info, null);
			holder.ll_current_plane = (LinearLayout) contentView.findViewById(R.id.ll_current_plane);
			holder.tvProductName = (TextView) contentView.findViewById(R.id.tvProductName);
			holder.tvInvestAmount = (TextView) contentView.findViewById(R.id.tvInvestAmount);
			holder.tvInvestStatus = (TextView) contentView.findViewById(R.id.tvInvestStatus);
			contentView.setTag(holder);
		}
		else {
			holder = (ViewHolder) contentView.getTag();
		}
		
		// Visibility is set in both branches because a recycled item view may last have been row 0
		// and would otherwise keep the header shown on another row.
		if (position == 0) {
			//第一个要show出顶部的布局
			holder.ll_current_plane.setVisibility(View.VISIBLE);
		}
		else {
			holder.ll_current_plane.setVisibility(View.GONE);
		}

		CurrentInfoItem item = mDataList.get(position);
			
		holder.tvProductName.setText(item.productName);
		// investAmount is text; a value Double.parseDouble cannot read throws
		// NumberFormatException while the row is bound.
		holder.tvInvestAmount.setText(NumberFormatUtils.formatAmount(Double.parseDouble(item.investAmount)));
		holder.tvInvestStatus.setText("持有中");
		
		return contentView;
	}

	class ViewHolder {
		public LinearLayout ll_current_plane;
		public TextView tvProductName;
		public TextView tvInvestAmount;
		public TextView tvInvestStatus;		
	}
}
