/*
 * Models a transaction listing whose items carry date, user name, amount and a numeric type, plus
 * the Gson type for its Response envelope.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TradeRecordResonse extends ListResponeData<TradeRecordResonse.TradeRecordItem> {

	public class TradeRecordItem {

		public String createDate;
		public String userName;
		public double amount;
		public int type; // 交易类型
		
	}
	
	/**
	 * Under Gson's default naming the capitalized field name is matched against the JSON key
	 * exactly as written.
	 */
	public ArrayList<TradeRecordItem> ProductCurrentJournalList;

	public static Type getParseType() {
		Type type = new TypeToken<Response<TradeRecordResonse>>() {

		}.getType();
		return type;
	}

}
