/*
 * Inflates a progress row into a given container and fills its end-time, start-interest and
 * invest-time labels from a ProgressItem, rendering each string as HTML. createAddAndSubView must
 * run before initData, because it is what binds the three label fields that initData writes to.
 */
package com.pelmemex.finance.ui.other.helper;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelmemex.finance.R;

/**
 * 项目详情界面
 */
public class ProjectDetailProgressHelper {
	private static final String TAG = ProjectDetailProgressHelper.class.getSimpleName();
	private Context mContext;
	@InjectView(R.id.item_endtime)
	TextView mItemEndTime;
	@InjectView(R.id.item_starttime)
	TextView mItemStartInterest;
	@InjectView(R.id.item_investtime)
	TextView mItemInvestTime;
	
	private LinearLayout mItemContainer;
	
	public ProjectDetailProgressHelper(Context context) {
		mContext = context;
	}
	
	public void createAddAndSubView(ViewGroup layout) {
		// Passing layout as root attaches the row to it and returns layout itself, so the
		// injection below searches the whole container for the three ids.
		View itemProgress = LayoutInflater.from(mContext).inflate(R.layout.view_detail_item_progress, layout);
		ButterKnife.inject(this, itemProgress);
	}
	
	/**
	 * Each string is parsed as HTML, so markup in the item's text shows as styled text in the
	 * label.
	 */
	public void initData(ProgressItem item) {
		mItemEndTime.setText(Html.fromHtml(item.endTime));
		mItemStartInterest.setText(Html.fromHtml(item.startInterest));
		mItemInvestTime.setText(Html.fromHtml(item.investTime));
	}
	
	
	/**
	 * The fields are package-private and there is no constructor, so only code in this package can
	 * fill an item before passing it to initData.
	 */
	public static class ProgressItem {
		String endTime;
		String startInterest;
		String investTime;
	} 
}
