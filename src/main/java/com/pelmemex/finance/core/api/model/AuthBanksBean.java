/*
 * Bank list reply holding a count kept as a string and a list of AuthBank entries, parsed by Gson
 * through the Response-wrapped type that getParseType returns.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class AuthBanksBean {
	public String totalNum;
	public ArrayList<AuthBank> cardList;

	public static Type getParseType() {
		return new TypeToken<Response<AuthBanksBean>>() {
		}.getType();
	}

	public static class AuthBank implements Serializable {
		private static final long serialVersionUID = 1645319967652618072L;
		public String bankCode;
		public String bankName;
		public String bankLogo;
		/**
		 * Gson fills this private field by reflection, but no code in this class reads it.
		 */
		private String keywords;
		public String maxAmount;
		public int payType;
	}
}
