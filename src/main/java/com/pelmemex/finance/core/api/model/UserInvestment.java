/*
 * Models a user's investment records, each with product name, rate, term, dates, amount, interest
 * figures and repayment type, plus the Gson type for its Response envelope.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class UserInvestment extends ListResponeData<UserInvestment.UserInvestItem> {

	/**
	 * 用户投资记录
	 */

	public ArrayList<UserInvestItem> InvestRecords;

	public class UserInvestItem {

		public String productName;				//产品名称
		
		public double annualRate;				//年化收益率
		
		public int deadline;
		
		public String investDate;
		
		public double investAmount;				//投资金额
		
		public double hasInterest;
		
		public double recievedInterest;
		
		public int repaymentType;
		
		public String valueDate;
		
		public String expireDate;

	}

	public static Type getParseType() {
		Type type = new TypeToken<Response<UserInvestment>>() {

		}.getType();
		return type;
	}

}
