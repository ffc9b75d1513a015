/*
 * Paged coupon list parsed by UserApi.getCoupons, with rows in couponRecordList rather than in the
 * inherited list. Each item carries amounts, a term, quotas, time texts and an int status.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CouponDetail extends ListResponeData<CouponDetail.CouponDetailItem> {
	public ArrayList<CouponDetailItem> couponRecordList;

	public static Type getParseType() {
		return new TypeToken<Response<CouponDetail>>() {
		}.getType();
	}

	public class CouponDetailItem {
		public double amount;// 红包金额
		public int daysQuota;// 投资期限
		public String exchangeTimeDesc;// 兑换时间
		public String expireTimeDesc;// 失效时间
		public String identifier;
		public String introduction;// 奖励简介
		public double investQuota;// 投资额度
		public String name;// 奖励名称
		public String receivingTimeDesc;// 发放时间
		public int status;// 状态
	}
}
