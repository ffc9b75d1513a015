/*
 * Models a profit listing whose daily items each hold interest, principal and a cutoff date;
 * getParseType gives the generic type Gson needs for the wrapping Response.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

public class ProfitInfoResonse extends ListResponeData<ProfitInfoResonse.ProfitInfoItem>{


	public ArrayList<ProfitInfoItem> productPlanDailyInterestDTOList;

	public class ProfitInfoItem{
		public double interest;
		public double principalAmount;
		public Date cutoffDate;
	}

	public static Type getParseType() {
	    Type type = new TypeToken<Response<ProfitInfoResonse>>() {

	    }.getType();
	    return type;
	}
}
