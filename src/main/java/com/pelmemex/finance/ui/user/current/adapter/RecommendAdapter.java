/*
 * Feeds a ListView with referral records, each showing an amount, a date and a status whose text
 * color depends on the status value. Two inputs must be supplied: the record list through
 * setDataList or addDataList, and the response object holding the totals through setHeadData. The
 * first row reveals a header panel in its item layout that shows the formatted profit and send
 * totals from that response. The context is kept so that a string and two colors can be read
 * during every bind.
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
import com.pelmemex.finance.core.api.model.RecommendResonse;
import com.pelmemex.finance.core.api.model.RecommendResonse.RecommendItem;
import com.pelmemex.finance.utils.base.TextFormatUtils.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: <我的推廣記錄Adapter>
 */
public class RecommendAdapter extends BaseAdapter {

	private List<RecommendItem> mDataList;
	/**
	 * Source of the header totals; it must be set before row 0 is bound, since getView reads its
	 * fields without a null check.
	 */
	private RecommendResonse bean;
	private LayoutInflater mInflater;
	private Context context;

	public RecommendAdapter(Context ctx) {
		context = ctx;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setDataList(List<RecommendItem> dataList) {
		mDataList = dataList;
	}

	public void addDataList(List<RecommendItem> dataList) {
		if (mDataList == null) {
			mDataList = new ArrayList<RecommendItem>();
		}
		mDataList.addAll(dataList);
	}

	/**
	 * Stores the response without touching the list; the totals appear once row 0 is bound again.
	 */
	public void setHeadData(RecommendResonse data) {
		bean = data;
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
			contentView = mInflater.inflate(R.layout.item_recommend, null);
			holder.llRecommednPlane = (LinearLayout) contentView.findViewById(R.id.llRecommednPlane);
			holder.tvSumProfitsAmount = (TextView) contentView.findViewById(R.id.tvSumProfitsAmount);
			holder.tvSumSendAmount = (TextView) contentView.findViewById(R.id.tvSumSendAmount);
			holder.tvAmount = (TextView) contentView.findViewById(R.id.tvAmount);
			holder.tvDate = (TextView) contentView.findViewById(R.id.tvDate);
			holder.tvStatus = (TextView) contentView.findViewById(R.id.tvStatus);
			contentView.setTag(holder);
		}
		else {
			holder = (ViewHolder) contentView.getTag();
		}
		RecommendItem item = mDataList.get(position);
		// Header visibility is reset on every row because recycled views carry over whatever state
		// their last position left.
		if (position == 0) {
			//如果是第一个要show出顶部的布局,
			holder.llRecommednPlane.setVisibility(View.VISIBLE);
			holder.tvSumProfitsAmount.setText(NumberFormatUtils.formatAmount(bean.sumProfitsAmount));
			holder.tvSumSendAmount.setText(NumberFormatUtils.formatAmount(bean.sumSendAmount));
		}
		else {
			holder.llRecommednPlane.setVisibility(View.GONE);
		}
		holder.tvAmount.setText("" + NumberFormatUtils.formatAmount(item.amount));
		holder.tvDate.setText(item.date);
		// Status text is always shown as received; only its color changes. It is ui_B when the
		// status exactly equals the status_accout_text string, and app_blue02 for any other value,
		// including null.
		if (context.getResources().getString(R.string.status_accout_text).equals(item.status)) {
			holder.tvStatus.setText("" + item.status);
			holder.tvStatus.setTextColor(context.getResources().getColor(R.color.ui_B));
		}
		else {
			holder.tvStatus.setText("" + item.status);
			holder.tvStatus.setTextColor(context.getResources().getColor(R.color.app_blue02));
		}
		return contentView;
	}

	class ViewHolder {
		public LinearLayout llRecommednPlane;
		public TextView tvSumProfitsAmount;
		public TextView tvSumSendAmount;
		public TextView tvAmount;
		public TextView tvDate;
		public TextView tvStatus;
	}
}
