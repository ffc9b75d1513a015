/*
 * Binds the seven views of a coupon row to its holder: the amount, three lines of text, the stamp
 * image and two background layouts. inject asks the finder for each id in the source, requiring
 * the view and casting it to the field's type. reset nulls all seven fields, so the holder stops
 * referring to that row's views.
 */
package com.pelmemex.finance.ui.user.coupon.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelmemex.finance.R;

public class UserCouponAdapter$ViewHolder$$ViewInjector<T extends UserCouponAdapter.ViewHolder>
		implements ButterKnife.Injector<T> {

	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		// The string names the field, so a missing view or a wrong view type can be traced back to
		// it.
		target.redPacketAmount = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.red_packet_amount,
				"field 'redPacketAmount'"), R.id.red_packet_amount, "field 'redPacketAmount'");
		target.tvInvestQuota = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tvInvestQuota,
				"field 'tvInvestQuota'"), R.id.tvInvestQuota, "field 'tvInvestQuota'");
		target.tvDaysQuota = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tvDaysQuota,
				"field 'tvDaysQuota'"), R.id.tvDaysQuota, "field 'tvDaysQuota'");
		target.stamp = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.red_packet_stamp,
				"field 'stamp'"), R.id.red_packet_stamp, "field 'stamp'");
		target.tvExpireTimeDesc = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tvExpireTimeDesc,
				"field 'tvExpireTimeDesc'"), R.id.tvExpireTimeDesc, "field 'tvExpireTimeDesc'");
		target.linearBg = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.linear_bg,
				"field 'linearBg'"), R.id.linear_bg, "field 'linearBg'");
		target.relativeBg = (RelativeLayout) finder.castView((View)finder.findRequiredView(source, R.id.relative_bg,
				"field 'relativeBg'"), R.id.relative_bg, "field 'relativeBg'");
	}

	@Override
	public void reset(T target) {
		// reset clears exactly the fields that inject sets, so the two methods must change
		// together.
		target.redPacketAmount = null;
		target.tvInvestQuota = null;
		target.tvDaysQuota = null;
		target.stamp = null;
		target.tvExpireTimeDesc = null;
		target.linearBg = null;
		target.relativeBg = null;
	}
}
