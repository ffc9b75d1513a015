/*
 * Shows a list of selectable coupons and marks each one as usable or not against an investment
 * amount and project term supplied through setInvestAmount. getView reuses rows through the
 * ViewHolder tag. It picks the background and stamp images from the coupon status and, for unused
 * coupons, from whether both quotas are met and whether the coupon is selected. It then fills in
 * the amount, quota, days and expiry text. The coupon list is set or appended by reference, and
 * setInvestAmount only stores its values, so rows change only when the list view redraws.
 */
package com.pelmemex.finance.ui.finance.adapter;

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
import com.pelmemex.finance.utils.base.TextFormatUtils;

import java.util.ArrayList;

public class SelectCouponAdapter extends BaseAdapter {

    private static final String TAG = SelectCouponAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Held by reference from setDataList. A null list gives zero rows.
     */
    private ArrayList<CouponListItem> couponDetailItems;
    /**
     * Compared with each coupon's investQuota. The field is public and can be set directly, but
     * projectTerm can only be set through setInvestAmount.
     */
    public double investAmount;
    /**
     * Stays 0 until setInvestAmount is called, so before then any coupon with a daysQuota above 0
     * shows as unusable.
     */
    private int projectTerm;
    public SelectCouponAdapter(Context c) {
        this.mContext = c;
    }

    @Override
    public int getCount() {
        return couponDetailItems == null ? 0 : couponDetailItems.size();
    }

    @Override
    public CouponListItem getItem(int position) {
        return couponDetailItems == null ? null : couponDetailItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_red_packet_item_02, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // There is no null check here. With no list, getCount returns 0, so the list view asks for
        // no rows.
        final CouponListItem item = couponDetailItems.get(position);
        //根据优惠券状态分别显示数据
        holder.relativeBg.setBackgroundResource(R.drawable.red_packet);//默认背景
        // The case comments give status 0 as unused, 1 as used and 2 as expired. Any other value
        // gets only the default background, and the stamps and content background keep whatever a
        // recycled row last had.
        switch (item.status) {
            case 0://0 未使用(正常显示)
                //默认状态设置
                holder.relativeBg.setBackgroundResource(R.drawable.red_packet);
                holder.content_linear.setBackgroundResource(R.color.app_white);
                holder.red_packet_stamp.setImageResource(R.drawable.select_coupon_un);

                holder.red_packet_stamp_not.setVisibility(View.GONE);
                holder.red_packet_stamp.setVisibility(View.VISIBLE);

                // A coupon is usable only when both quotas are met. For example, amount 500 and
                // term 30 against investQuota 1000 and daysQuota 30 fails on the amount and takes
                // the disabled branch. The else-if is the exact negation, so one branch always
                // runs.
                if (investAmount >= item.investQuota && projectTerm >= item.daysQuota) {//满足使用条件
                    holder.relativeBg.setBackgroundResource(R.drawable.red_packet);
                    holder.content_linear.setBackgroundResource(R.color.app_white);
                    holder.red_packet_stamp.setImageResource(R.drawable.select_coupon_un);

                    holder.red_packet_stamp_not.setVisibility(View.GONE);
                    holder.red_packet_stamp.setVisibility(View.VISIBLE);

                    // A selected coupon gets the selected stamp and a stroked border. The repeated
                    // investAmount check is always true at this point.
                    if(item.isSelected && investAmount >= item.investQuota){//选择
                      holder.red_packet_stamp.setImageResource(R.drawable.select_coupon);
                      holder.content_linear.setBackgroundResource(R.drawable.stroke_circle);
                    }else{//未选择
                        holder.red_packet_stamp.setImageResource(R.drawable.select_coupon_un);
                        holder.content_linear.setBackgroundResource(R.color.app_white);
                    }

                } else if (investAmount < item.investQuota || projectTerm < item.daysQuota) {//不可使用显示失效
                    holder.red_packet_stamp_not.setImageResource(R.drawable.select_coupon_not_where);
                    holder.relativeBg.setBackgroundResource(R.drawable.red_packet_un);
                    holder.content_linear.setBackgroundResource(R.color.app_bgg);

                    holder.red_packet_stamp_not.setVisibility(View.VISIBLE);
                    holder.red_packet_stamp.setVisibility(View.GONE);
                }
                break;
            // Used and expired coupons get the same disabled look as a coupon whose quota is not
            // met.
            case 1://1 已使用（显示失效）
                holder.red_packet_stamp_not.setImageResource(R.drawable.select_coupon_not_where);
                holder.relativeBg.setBackgroundResource(R.drawable.red_packet_un);
                holder.content_linear.setBackgroundResource(R.color.app_bgg);

                holder.red_packet_stamp_not.setVisibility(View.VISIBLE);
                holder.red_packet_stamp.setVisibility(View.GONE);
                break;
            case 2://已过期
                holder.red_packet_stamp_not.setImageResource(R.drawable.select_coupon_not_where);
                holder.relativeBg.setBackgroundResource(R.drawable.red_packet_un);
                holder.content_linear.setBackgroundResource(R.color.app_bgg);
                holder.red_packet_stamp_not.setVisibility(View.VISIBLE);
                holder.red_packet_stamp.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        //处理优惠券金额--如果小数部分为0则去掉
        setTextStyle(holder.redPacketAmount, TextFormatUtils.NumberFormatUtils.formatAmount(item.amount));
        // Each string resource takes one format argument: investQuota as a double, daysQuota as an
        // int and expireTimeDesc as a string.
        holder.tvInvestQuota.setText(mContext.getResources().getString(R.string.investQuota, item.investQuota));
        holder.tvDaysQuota.setText(mContext.getResources().getString(R.string.daysQuota, item.daysQuota));
        holder.tvExpireTimeDesc.setText(mContext.getResources().getString(R.string.expireTimeDesc, item.expireTimeDesc));

        return convertView;

    }

    static class ViewHolder {
        @InjectView(R.id.red_packet_amount)
        TextView redPacketAmount;
        @InjectView(R.id.tvInvestQuota)
        TextView tvInvestQuota;
        @InjectView(R.id.tvDaysQuota)
        TextView tvDaysQuota;
        @InjectView(R.id.red_packet_stamp)
        ImageView red_packet_stamp;
        @InjectView(R.id.red_packet_stamp_not)
        ImageView red_packet_stamp_not;
        @InjectView(R.id.tvExpireTimeDesc)
        TextView tvExpireTimeDesc;
        @InjectView(R.id.relative_bg)
        RelativeLayout relativeBg;
        @InjectView(R.id.content_linear)
        LinearLayout content_linear;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Plain data for one coupon row. getView reads only amount, investQuota, daysQuota,
     * expireTimeDesc, status and isSelected.
     */
    public static class CouponListItem {
        public String identifier;
        public String name;
        public String introduction;
        public double amount;
        public double investQuota;//投资限额
        public String exchangeTimeDesc;
        public String receivingTimeDesc;
        public String expireTimeDesc;
        public int status;
        public int daysQuota;//项目期限限制
        public boolean isSelected;//是否选择，true为被选择
    }

    //设置优惠券金额是否需要去小数点
    private void setTextStyle(TextView number, String str) {
        // Splits on a literal dot. With "50.00" the fraction parses to 0 and "50" is shown, while
        // "50.50" is shown as it is. A string with no dot is shown unchanged, and a fraction that
        // is not an integer makes parseInt throw.
        String[] fs = str.split("\\.");
        if (fs.length>1 && Integer.parseInt(fs[1]) == 0) {
            number.setText(fs[0]);
        } else {
            number.setText(str);
        }
    }

    public void setDataList(ArrayList<CouponListItem> dataList) {//数据装载
        couponDetailItems = dataList;
    }
    /**
     * Appends into the list from setDataList, which must be non-null. The caller's list is changed
     * as well.
     */
    public void addMore(ArrayList<CouponListItem> more) {//数据累加刷新
        couponDetailItems.addAll(more);
    }

    /**
     * Stores both values for later getView calls. The list must be redrawn before rows reflect
     * them.
     */
    public void setInvestAmount(double amount,int days){//当前投资金额
        this.investAmount = amount;
        this.projectTerm = days;
    }


}
