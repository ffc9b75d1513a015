/*
 * Supplies coupon rows to the coupon list. Each row shows the amount, an invest limit, a days
 * limit and expiry text, and its colours, background and stamp are chosen from the coupon's
 * status. The list is set by setDataList and extended by addMore. It stays null until the first
 * setDataList, and until then the adapter reports no rows.
 */
package com.pelmemex.finance.ui.user.coupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.model.CouponDetail;
import com.pelmemex.finance.setting.KeyConstants;
import com.pelmemex.finance.utils.base.TextFormatUtils;

import java.util.ArrayList;

/**
 * 我的红包
 */

public class UserCouponAdapter extends BaseAdapter {
    private static final String TAG = UserCouponAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * This is the same list object the caller passed to setDataList, and addMore adds to it in
     * place.
     */
    private ArrayList<CouponDetail.CouponDetailItem> couponDetailItems;

    static class ViewHolder {
        @InjectView(R.id.red_packet_amount)
        TextView redPacketAmount;
        @InjectView(R.id.tvInvestQuota)
        TextView tvInvestQuota;
        @InjectView(R.id.tvDaysQuota)
        TextView tvDaysQuota;
        @InjectView(R.id.red_packet_stamp)
        ImageView stamp;
        @InjectView(R.id.tvExpireTimeDesc)
        TextView tvExpireTimeDesc;

        @InjectView(R.id.linear_bg)
        LinearLayout linearBg;
        @InjectView(R.id.relative_bg)
        RelativeLayout relativeBg;
        public ViewHolder(View view){
            ButterKnife.inject(this,view);
        }
    }

    public UserCouponAdapter(Context context){
        mContext =context;
    }

    @Override
    public int getCount() {
        return couponDetailItems==null?0:couponDetailItems.size();
    }

    @Override
    public Object getItem(int position) {
        return couponDetailItems==null?null:couponDetailItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            //根据自定义的Item布局加载布局
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_red_packet_item, null);
            holder = new ViewHolder(convertView);
            //将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }


        // The holder may come from a recycled row, so every view below is set again for this
        // coupon.
        CouponDetail.CouponDetailItem couponDetailItem = couponDetailItems.get(position);

        int status = couponDetailItem.status;

        /**
         * STATE_ZERO ---> 未使用
         * STATE_ONE ---> 已使用
         * STATE_TWO ---> 已过期
         */
        if(KeyConstants.StateCodes.STATE_ZERO == status) {
            // Only unused coupons get the ui_B text colour and the red_packet background. Used,
            // expired or any other status gets gray text and the red_packet_un background.
            holder.tvInvestQuota.setTextColor(mContext.getResources().getColor(R.color.ui_B));
            holder.tvDaysQuota.setTextColor(mContext.getResources().getColor(R.color.ui_B));
            holder.tvExpireTimeDesc.setTextColor(mContext.getResources().getColor(R.color.ui_B));
            holder.relativeBg.setBackgroundResource(R.drawable.red_packet);
        } else {
            holder.relativeBg.setBackgroundResource(R.drawable.red_packet_un);
            holder.tvInvestQuota.setTextColor(mContext.getResources().getColor(R.color.app_text_gray3));
            holder.tvDaysQuota.setTextColor(mContext.getResources().getColor(R.color.app_text_gray3));
            holder.tvExpireTimeDesc.setTextColor(mContext.getResources().getColor(R.color.app_text_gray3));
        }

        // Every branch sets the stamp's visibility, so a reused row never keeps the stamp of the
        // coupon it showed before. Statuses other than used or expired hide the stamp.
        if(KeyConstants.StateCodes.STATE_ONE == status) {
            holder.stamp.setVisibility(View.VISIBLE);
            holder.stamp.setBackgroundResource(R.drawable.red_packet_already_cash);
        } else if (KeyConstants.StateCodes.STATE_TWO == status) {
            holder.stamp.setVisibility(View.VISIBLE);
            holder.stamp.setBackgroundResource(R.drawable.red_packet_out_date);
        } else {
            holder.stamp.setVisibility(View.GONE);
        }

        // The amount is formatted first, and then setTextStyle drops a zero fraction.
        setTextStyle(holder.redPacketAmount, TextFormatUtils.NumberFormatUtils.formatAmount(couponDetailItem.amount));
        // The format strings take the formatted invest limit, the raw daysQuota and the expiry
        // text as their arguments.
        holder.tvInvestQuota.setText(mContext.getResources().getString(R.string.investQuota, TextFormatUtils.NumberFormatUtils.formatAmount(couponDetailItem.investQuota)));
        holder.tvDaysQuota.setText(mContext.getResources().getString(R.string.daysQuota, couponDetailItem.daysQuota));
        holder.tvExpireTimeDesc.setText(mContext.getResources().getString(R.string.expireTimeDesc, couponDetailItem.expireTimeDesc));
        return convertView;
    }

    /**
     * Splits on a literal dot, because split takes a regex. For "100.00" the parts are "100" and
     * "00", the fraction parses to 0, and "100" is shown. For "100.50" the fraction is 50, so the
     * whole text stays. A text with no dot gives one part and is shown as it is.
     */
    private void setTextStyle(TextView item,String fromat){
        String token[] = fromat.split("\\.");
        if (token != null && token.length > 1 && Integer.parseInt(token[1]) == 0) {
            item.setText(token[0]);
        } else{
            item.setText(fromat);
        }
    }

    /**
     * Appends to the current list. The view refreshes only when notifyDataSetChanged is called
     * afterwards.
     */
    public void addMore(ArrayList<CouponDetail.CouponDetailItem> list){
        couponDetailItems.addAll(list);

    }

    /**
     * Replaces the list by reference without copying it, so notifyDataSetChanged must follow, as
     * the fragment does.
     */
    public void setDataList(ArrayList<CouponDetail.CouponDetailItem> list){
        couponDetailItems = list;
    }
}
