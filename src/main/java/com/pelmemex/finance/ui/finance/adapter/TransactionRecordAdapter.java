/*
 * Lists transaction records, showing each record's user name, amount and date as plain strings.
 * Each row uses a hand-written ViewHolder kept in its tag instead of view injection. setDataList
 * replaces the list by reference. addDataList appends to the list and first creates an empty one
 * if none was set, so it can be used without setDataList.
 */
package com.pelmemex.finance.ui.finance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmemex.finance.R;

import java.util.ArrayList;
import java.util.List;

public class TransactionRecordAdapter extends BaseAdapter {
    private List<TranRecordItem> mDataList;
    private LayoutInflater mInflater;

    public TransactionRecordAdapter(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDataList(List<TranRecordItem> dataList) {
        mDataList = dataList;
    }

    public void addDataList(List<TranRecordItem> newDataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<TranRecordItem>();
        }
        // Appends into the same list object that setDataList received, so the caller's list grows
        // too. A null newDataList makes addAll throw.
        mDataList.addAll(newDataList);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no null guard, so a list must have been set before it is
        // called.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The three TextViews are looked up once per inflated row and kept in the tag. Recycled
        // rows reuse them, and all three are rewritten below for each position.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_invest_project_transaction_record, null);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_tran_amount);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_tran_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TranRecordItem tRecordItem = mDataList.get(position);
        holder.tvUserName.setText(tRecordItem.userName);
        // amount and date are already strings, so no number or date formatting happens here.
        holder.tvAmount.setText(tRecordItem.amount);
        holder.tvDate.setText(tRecordItem.date);
        return convertView;
    }

    class ViewHolder {
        public TextView tvUserName;
        public TextView tvAmount;
        public TextView tvDate;
    }

    public static class TranRecordItem {
        public String userName;
        public String amount;
        public String date;
    }
}
