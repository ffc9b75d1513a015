/*
 * Feeds a ListView with transfer records, labelling each row by its numeric type and showing a
 * signed, colored amount and the trade day. Records arrive through setDataList or addDataList, and
 * the context is kept to look up the amount colors while binding. The first row reveals a header
 * panel in its item layout. getView resets that panel on every bind because item views are reused.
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
import com.pelmemex.finance.core.api.model.TradeRecordResonse.TradeRecordItem;
import com.pelmemex.finance.utils.base.TextFormatUtils.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: <交易記錄Adapter>
 */
public class TradeRecordAdapter extends BaseAdapter {

	private List<TradeRecordItem> mDataList;
	private LayoutInflater mInflater;
	private Context context;

	public TradeRecordAdapter(Context ctx) {
		context = ctx;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setDataList(List<TradeRecordItem> dataList) {
		mDataList = dataList;
	}

	public void addDataList(List<TradeRecordItem> dataList) {
		if (mDataList == null) {
			mDataList = new ArrayList<TradeRecordItem>();
		}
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
			contentView = mInflater.inflate(R.layout.item_trade_record, null);
			holder.ll_trade_plane = (LinearLayout) contentView.findViewById(R.id.ll_trade_plane);
			holder.tvAmount = (TextView) contentView.findViewById(R.id.tvAmount);
			holder.tvType = (TextView) contentView.findViewById(R.id.tvType);
			holder.tvTradeDate = (TextView) contentView.findViewById(R.id.tvTradeDate);
			contentView.setTag(holder);
		}
		else {
			holder = (ViewHolder) contentView.getTag();
		}
		
		if (position == 0) {
			//第一个要show出顶部的布局
			holder.ll_trade_plane.setVisibility(View.VISIBLE);
		}
		else {
			holder.ll_trade_plane.setVisibility(View.GONE);
		}

		TradeRecordItem item = mDataList.get(position);
		
		// Type 1 shows "转入" with a "+" amount in app_color_08, and type 2 shows "转出" with a "-"
		// amount in app_color_11. Any other type writes neither view, so a reused item view keeps
		// the label, amount and color of the row it last showed.
		switch (item.type) {
		case 1:
			holder.tvType.setText("转入");
			holder.tvAmount.setText("+" + NumberFormatUtils.formatAmount(item.amount));
			holder.tvAmount.setTextColor(context.getResources().getColor(R.color.app_color_08));
			break;
		case 2:
			holder.tvType.setText("转出");
			holder.tvAmount.setText("-" + NumberFormatUtils.formatAmount(item.amount));
			holder.tvAmount.setTextColor(context.getResources().getColor(R.color.app_color_11));
			break;
		default:
			break;
		}
		// Keeps only the text before the first space of createDate; a value without a space is
		// shown whole, and a null createDate throws NullPointerException.
		holder.tvTradeDate.setText("" + item.createDate.split(" ")[0]);

		return contentView;
	}

	class ViewHolder {
		public LinearLayout ll_trade_plane;
		public TextView tvAmount;
		public TextView tvType;
		public TextView tvTradeDate;	
	}
}
