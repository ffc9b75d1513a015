/*
 * Shows a list of bank entries in a ListView, one row per item with the bank's name, its limit
 * text and its logo. Rows are recycled: a new row is inflated only when no view is passed in, and
 * its holder is kept in the view's tag. The list comes only from setBankList, and until then the
 * adapter reports no rows.
 */
package com.pelmemex.finance.ui.user.auth.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelmemex.finance.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BankListAdapter extends BaseAdapter {
	public static class BankListItem {
		public String bankLogo;
		public String bankName;
		public String bankType;
		public boolean isUnionpayTip;
		public String limitTip;
	}

	/**
	 * Shared by every adapter instance. The default bank icon stands in while loading, for an
	 * empty URI and on failure, and loaded logos are cached in memory and on disk.
	 */
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.showImageOnLoading(R.drawable.icon_bank_default).showImageForEmptyUri(R.drawable.icon_bank_default)
			.showImageOnFail(R.drawable.icon_bank_default).cacheOnDisk(true).build();

	private List<BankListItem> mBankList;

	private LayoutInflater mLayoutInflater;

	class ViewHolder {
		@InjectView(R.id.tv_bank_name)
		TextView mBankName;
		@InjectView(R.id.tv_bank_limit)
		TextView mBankLimit;
		@InjectView(R.id.iv_bank_icon)
		ImageView mBankIcon;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	public BankListAdapter(Activity activity) {
		mLayoutInflater = activity.getLayoutInflater();
	}

	/**
	 * Keeps the caller's list itself and does not notify the view, so notifyDataSetChanged must
	 * follow before a list already on screen shows the change.
	 */
	public void setBankList(List<BankListItem> bankList) {
		mBankList = bankList;
	}

	@Override
	public int getCount() {
		return mBankList == null ? 0 : mBankList.size();
	}

	@Override
	public BankListItem getItem(int position) {
		return mBankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder in its tag, so the views are looked up only
		// once per inflated row.
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.item_auth_pay_bank, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		BankListItem item = mBankList.get(position);
		holder.mBankName.setText(item.bankName);
		holder.mBankLimit.setText(item.limitTip);
		ImageLoader.getInstance().displayImage(item.bankLogo, holder.mBankIcon, mOptions);
		return view;
	}

}
