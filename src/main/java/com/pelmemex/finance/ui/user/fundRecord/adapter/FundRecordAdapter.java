/*
 * A list adapter for fund-record rows. The fragment either replaces the data list or appends pages
 * to it. getView reuses rows by keeping a HolderView in each row's tag, and setValue fills the
 * date, type, balance and signed change for one FundDetailItem.
 */
package com.pelmemex.finance.ui.user.fundRecord.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.model.FundDetail.FundDetailItem;
import com.pelmemex.finance.utils.base.NumberParser;
import com.pelmemex.finance.utils.base.TextFormatUtils;

import java.util.List;

/**
 * @desc 资金记录Adapter
 */
public class FundRecordAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Null until the first setDatas or addDatas; getCount treats null as zero rows.
     */
    private List<FundDetailItem> mDatas;

    public FundRecordAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(List<FundDetailItem> listBeans) {
        // The list is kept by reference, so later addDatas calls add into the caller's own list
        // object.
        this.mDatas = listBeans;
        notifyDataSetChanged();
    }

    public void addDatas(List<FundDetailItem> datas) {
        if (mDatas == null) {
            // The first append takes the given list itself as the backing list.
            mDatas = datas;
        } else {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mDatas == null ? 0 : mDatas.size());
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fund_record, null);
            holderView = new HolderView(convertView);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Assumes position is within mDatas; getCount keeps the list view in range.
        holderView.setValue(mDatas.get(position));
        return convertView;
    }

    class HolderView {
        @InjectView(R.id.item_fund_date)
        TextView tvDate;
        @InjectView(R.id.item_fund_type)
        TextView tvType;
        @InjectView(R.id.item_fund_change)
        TextView tvChange;
        @InjectView(R.id.item_fund_left)
        TextView tvLeft;

        public HolderView(View itemLayout) {
            ButterKnife.inject(this, itemLayout);
        }

        public void setValue(FundDetailItem bean) {
            tvDate.setText(TextUtils.isEmpty(bean.createTimeStr) ? "" : bean.createTimeStr);
            // Reset on every bind because a recycled row may come from any earlier state.
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(mContext.getString(R.string.fund_record_avaible_amount,
                    TextFormatUtils.NumberFormatUtils.formatAmount(bean.balance)));
            // Cleared first so a reused row shows no stale amount when both income and expense are
            // empty.
            tvChange.setText("");
            if (!TextUtils.isEmpty(bean.income)) {
                tvChange.setText("+" + TextFormatUtils.NumberFormatUtils.formatAmount(NumberParser.toDouble(bean.income)));
                tvChange.setTextColor(mContext.getResources().getColor(R.color.ui_E));
            }
            // Checked after income, so when both are set the expense wins: income "100" and
            // expense "30" end up showing "-" followed by 30 formatted, in the expense colour.
            if (!TextUtils.isEmpty(bean.expense)) {
                tvChange.setText("-" + TextFormatUtils.NumberFormatUtils.formatAmount(NumberParser.toDouble(bean.expense)));
                tvChange.setTextColor(mContext.getResources().getColor(R.color.ui_B));
            }
            tvType.setText(bean.bizTypeDesc);
        }
    }
}
