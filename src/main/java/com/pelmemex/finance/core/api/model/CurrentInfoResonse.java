/*
 * Reply whose assetInvestDTOList holds rows with an amount string, an int status and a product
 * name. Gson fills that list and the inherited fields only from matching JSON keys.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CurrentInfoResonse extends ListResponeData<CurrentInfoResonse.CurrentInfoItem> {
	public ArrayList<CurrentInfoItem> assetInvestDTOList;

	public static Type getParseType() {
		return new TypeToken<Response<CurrentInfoResonse>>() {
		}.getType();
	}

	public class CurrentInfoItem {
		public String investAmount;
		public int investStatus;
		public String productName;
	}
}
