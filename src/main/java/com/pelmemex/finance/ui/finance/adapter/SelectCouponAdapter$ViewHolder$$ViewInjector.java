/*
 * Binds the eight view fields of a SelectCouponAdapter row holder to the views with matching ids
 * in a source view, and clears them again. The holder constructor's ButterKnife.inject call runs
 * inject here. reset releases the same references. Ids, field names and field types must match the
 * @InjectView annotations on SelectCouponAdapter.ViewHolder. The quoted names appear only in the
 * error raised when a view is missing or cannot be cast.
 */
package com.pelmemex.finance.ui.finance.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelmemex.finance.R;

public class SelectCouponAdapter$ViewHolder$$ViewInjector<T extends SelectCouponAdapter.ViewHolder>
    implements ButterKnife.Injector<T> {
  /**
   * Each id must be found in source, or findRequiredView fails. castView converts the view to the
   * field's declared type. A user_red_packet_item_02 layout missing one of these ids, or using
   * another widget type for it, fails as soon as a row is inflated.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.red_packet_amount, "field 'redPacketAmount'");
    target.redPacketAmount = finder.castView(view, R.id.red_packet_amount, "field 'redPacketAmount'");
    view = finder.findRequiredView(source, R.id.tvInvestQuota, "field 'tvInvestQuota'");
    target.tvInvestQuota = finder.castView(view, R.id.tvInvestQuota, "field 'tvInvestQuota'");
    view = finder.findRequiredView(source, R.id.tvDaysQuota, "field 'tvDaysQuota'");
    target.tvDaysQuota = finder.castView(view, R.id.tvDaysQuota, "field 'tvDaysQuota'");
    view = finder.findRequiredView(source, R.id.red_packet_stamp, "field 'red_packet_stamp'");
    target.red_packet_stamp = finder.castView(view, R.id.red_packet_stamp, "field 'red_packet_stamp'");
    view = finder.findRequiredView(source, R.id.red_packet_stamp_not, "field 'red_packet_stamp_not'");
    target.red_packet_stamp_not = finder.castView(view, R.id.red_packet_stamp_not, "field 'red_packet_stamp_not'");
    view = finder.findRequiredView(source, R.id.tvExpireTimeDesc, "field 'tvExpireTimeDesc'");
    target.tvExpireTimeDesc = finder.castView(view, R.id.tvExpireTimeDesc, "field 'tvExpireTimeDesc'");
    view = finder.findRequiredView(source, R.id.relative_bg, "field 'relativeBg'");
    target.relativeBg = finder.castView(view, R.id.relative_bg, "field 'relativeBg'");
    view = finder.findRequiredView(source, R.id.content_linear, "field 'content_linear'");
    target.content_linear = finder.castView(view, R.id.content_linear, "field 'content_linear'");
  }

  /**
   * Clears exactly the fields that inject sets. Any field added to inject needs a matching line
   * here.
   */
  @Override public void reset(T target) {
    target.redPacketAmount = null;
    target.tvInvestQuota = null;
    target.tvDaysQuota = null;
    target.red_packet_stamp = null;
    target.red_packet_stamp_not = null;
    target.tvExpireTimeDesc = null;
    target.relativeBg = null;
    target.content_linear = null;
  }
}
