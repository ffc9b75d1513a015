/*
 * Supplies profit-record rows to a ListView from an in-memory list. Callers replace the list with
 * setDataList or extend it with addDataList, and both notify observers. getView inflates
 * item_profit_record only when no recycled view is given and keeps a HolderView in that view's
 * tag, so later recycles reuse its bound TextViews. It then fills the date, the signed amount and
 * the remark from the record.
 */
package com.pelmemex.finance.ui.user.profit.adapter;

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
import com.pelmemex.finance.core.api.model.UserProfitResponse.ProfitInfo;
import com.pelmemex.finance.utils.base.TextFormatUtils.NumberFormatUtils;

import java.util.List;

@SuppressLint("ViewHolder") public class UserProfitAdapter extends BaseAdapter {
    private static final String TAG = UserProfitAdapter.class.getSimpleName();
    Context mContext;
    private boolean isDisplayRemark;
    private List<ProfitInfo> list;
    private LayoutInflater mLayoutInflater;
    private int type;

    public UserProfitAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setDataList(List<ProfitInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * The first append adopts the caller's list object itself, and later appends addAll into that
     * same object, so the first list passed must accept addAll and will be changed.
     */
    public void addDataList(List<ProfitInfo> list) {
        if (this.list == null) {
            this.list = list;
        } else {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list == null ? null : list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        HolderView holderView;
        if (convertView == null) {
            // The row is inflated with no parent view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_profit_record, null);
            holderView = new HolderView(convertView);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // getView is only reached for positions below getCount, so list is non-null here.
        ProfitInfo data = list.get(i);
        holderView.setValue(data);
        return convertView;
    }

    class HolderView {
        @InjectView(R.id.tv_date)
        TextView tvDate;
        @InjectView(R.id.tv_amount)
        TextView tvAmount;
        @InjectView(R.id.tv_remark)
        TextView tvRemark;

        public HolderView(View view) {
            ButterKnife.inject(this, view);
        }

        public void setValue(ProfitInfo info) {
            tvDate.setText(info.date);
            // A plus sign is prepended to whatever string formatAmount returns for the amount.
            tvAmount.setText("+" + NumberFormatUtils.formatAmount(info.amount));
            tvRemark.setText(info.remark);
        }
    }

}
