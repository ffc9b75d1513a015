/*
 * Bank list in which each BankCardInfo holds a code, a name and BankPatter entries pairing a card
 * type with a reg string, parsed through the Response-wrapped type.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class BankCardInfoList {
	public ArrayList<BankCardInfo> bankList;
	public static Type getParseType() {
		return new TypeToken<Response<BankCardInfoList>>() {
		}.getType();
	}
	public class BankCardInfo implements Serializable{
		public String bankCode;
		public String bankName;
		public ArrayList<BankPatter> patterns;
	}
	public class BankPatter implements Serializable{
		public String cardType;
		/**
		 * Kept as plain text; nothing in this class compiles or applies it.
		 */
		public String reg;
	}
	
}
