package com.pelmemex.finance.core.api.model;

import com.google.gson.b.a_2;

import java.lang.reflect.Type;

/**
 * No list field of its own, so ProfitInfo appears only as ListResponeData's type argument.
 */
public class UserProfitResponse extends ListResponeData<UserProfitResponse.ProfitInfo> {
	
	public class ProfitInfo {
		public String remark;
		public String date ;
		public double amount;
		
	}
	
	public static Type getParseType() {
	    Type type = new a_2<Response<UserProfitResponse>>() {

	    }.getType();
	    return type;
	}
}
