/*
 * Paged fund journal parsed by UserApi.getFundDetails, with rows in capitalJournalList. Each row
 * has memo, time, expense and income as strings, a double balance, and a business type code with
 * its description.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FundDetail extends ListResponeData<FundDetail.FundDetailItem> {
	public ArrayList<FundDetailItem> capitalJournalList;

	public static Type getParseType() {
		return new TypeToken<Response<FundDetail>>() {
		}.getType();
	}

	public class FundDetailItem {
		public String memo;
		public String createTimeStr;
		public String expense;
		public String income;
		public double balance;

		public int bizType;
		public String bizTypeDesc;
	}
}
