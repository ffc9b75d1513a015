/*
 * Defines a profit entry with remark, date and amount as the list item type, and supplies the Gson
 * type for its Response envelope.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class UserProfitResponse extends ListResponeData<UserProfitResponse.ProfitInfo> {
	
	public class ProfitInfo {
		public String remark;
		public String date ;
		public double amount;
		
	}
	
	public static Type getParseType() {
	    Type type = new TypeToken<Response<UserProfitResponse>>() {

	    }.getType();
	    return type;
	}
}
