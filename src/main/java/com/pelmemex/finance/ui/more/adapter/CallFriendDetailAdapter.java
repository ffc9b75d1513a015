/*
 * Feeds a ListView with rows of invited friends and reuses row views through a ViewHolder kept in
 * each view's tag. Callers load rows with setDataList or addDataList and must then refresh the
 * list themselves, because neither method calls notifyDataSetChanged. getView fills every row from
 * its CallFriendItem. Only the row at position 0 also shows a summary block, and its two counts
 * come from the logged-in account's UserInfo, not from the list data.
 */
package com.pelmemex.finance.ui.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.model.CallFriendResonse;
import com.pelmemex.finance.core.api.model.UserInfo;
import com.pelmemex.finance.core.session.AccountManager;

import java.util.ArrayList;
import java.util.List;

public class CallFriendDetailAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<CallFriendResonse.CallFriendItem> mDataList;
    /**
     * Kept so the adapter can look up the strings and colors used to mark each flag.
     */
    private Context context;

    public CallFriendDetailAdapter(Context context) {
        this.context = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list by reference; if null is passed, getCount reports 0.
     */
    public void setDataList(List<CallFriendResonse.CallFriendItem> dataList) {
        this.mDataList = dataList;
    }

    /**
     * Appends a further page and creates the backing list on first use, so a call made before
     * setDataList still has a list to add to.
     */
    public void addDataList(List<CallFriendResonse.CallFriendItem> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<CallFriendResonse.CallFriendItem>();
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
        // Row ids are only positions, so an id stops naming the same friend once rows are inserted
        // or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A recycled convertView already holds its ViewHolder in its tag, so findViewById runs
        // only when a row is first inflated.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_call_friend_detail, null);
            vh.llCallFriend = (LinearLayout) convertView.findViewById(R.id.llCallFriend);
            vh.tvWoFriendCount = (TextView) convertView.findViewById(R.id.tvWoFriendCount);
            vh.tvFriendCount = (TextView) convertView.findViewById(R.id.tvFriendCount);
            vh.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            vh.tvRealNameFlag = (TextView) convertView.findViewById(R.id.tvRealNameFlag);
            vh.tvInvestFlag = (TextView) convertView.findViewById(R.id.tvInvestFlag);
            vh.tvRegisterTime = (TextView) convertView.findViewById(R.id.tvRegisterTime);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Visibility is set in both branches because views are recycled: a view first built for
        // row 0 can come back for row 7 and would otherwise keep showing the summary block.
        if (position == 0) {
            vh.llCallFriend.setVisibility(View.VISIBLE);
            UserInfo userInfo = AccountManager.getInstance().getUserInfo();
            if (userInfo != null) {
                // Concatenation hands setText a String; a bare int would select the overload that
                // reads it as a string resource id.
                vh.tvWoFriendCount.setText(userInfo.assetsInfo.friendsCount + "");
                vh.tvFriendCount.setText(userInfo.assetsInfo.friendsInvestCount + "");
            }
        } else {
            vh.llCallFriend.setVisibility(View.GONE);
        }

        CallFriendResonse.CallFriendItem item = mDataList.get(position);
        vh.tvUserName.setText(item.userName + "");
        // Only a flag of exactly 1 takes this branch; 0 or any other value takes the second one.
        // Text, color and background are all reset in each branch, so a recycled view keeps
        // nothing from its last row.
        if (1 == item.realNameFlag) {
            vh.tvRealNameFlag.setText(context.getResources().getString(R.string.real_name_text));
            vh.tvRealNameFlag.setTextColor(context.getResources().getColor(R.color.ui_B));
            vh.tvRealNameFlag.setBackgroundResource(R.color.app_white);
        } else {
            vh.tvRealNameFlag.setText(context.getResources().getString(R.string.no_real_name_text));
            vh.tvRealNameFlag.setTextColor(context.getResources().getColor(R.color.app_color_13));
            vh.tvRealNameFlag.setBackgroundResource(R.drawable.call_friend_shape);
        }
        // The invest flag follows the same rule, but only text and color change here, so the
        // view's background stays whatever the layout gives it.
        if (1 == item.investFlag) {
            vh.tvInvestFlag.setText(context.getResources().getString(R.string.invest_flag_text));
            vh.tvInvestFlag.setTextColor(context.getResources().getColor(R.color.ui_B));
        } else {
            vh.tvInvestFlag.setText(context.getResources().getString(R.string.no_invest_flag_text));
            vh.tvInvestFlag.setTextColor(context.getResources().getColor(R.color.app_color_13));
        }
        vh.tvRegisterTime.setText(item.registerTime + "");
        return convertView;
    }

    /**
     * Holds the child views of one inflated row so getView can rebind them without searching the
     * view tree again.
     */
    class ViewHolder {
        public LinearLayout llCallFriend;
        public TextView tvWoFriendCount;
        public TextView tvFriendCount;
        public TextView tvUserName;
        public TextView tvRealNameFlag;
        public TextView tvInvestFlag;
        public TextView tvRegisterTime;
    }

}
