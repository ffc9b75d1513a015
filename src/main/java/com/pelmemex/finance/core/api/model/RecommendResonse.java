/*
 * Holds referral totals, a shareable link and per-referral entries with status, date and reward,
 * plus the Gson type for its Response envelope.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RecommendResonse extends ListResponeData<RecommendResonse.RecommendItem> {

	public String shareLink; // 二维码链接

	public int friendsCount; // 累计推荐好友
	public double sumProfitsAmount; // 为好友赚取
	public double sumSendAmount; // 获得现金奖励总额

	public ArrayList<RecommendItem> plannerList;

	public class RecommendItem {

		public String status;// 推荐状态
		public String date;
		public double amount; // 获得红包

	}

	/**
	 * The anonymous TypeToken subclass keeps the generic argument at runtime, which a plain class
	 * literal would erase.
	 */
	public static Type getParseType() {
		Type type = new TypeToken<Response<RecommendResonse>>() {

		}.getType();
		return type;
	}

}
