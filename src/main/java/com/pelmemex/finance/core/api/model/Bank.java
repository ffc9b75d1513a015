/*
 * Serializable card record nested in BankInfo: holder name, card number, bank type, name and
 * image, limit texts, a tip and a quick-pay flag.
 */
package com.pelmemex.finance.core.api.model;

import java.io.Serializable;

public class Bank implements Serializable {
	private final static String TAG = "Bank";

	public String realName;
	public String bankCardNo;
	public String bankType;
	public String bankTypeName;
	public String bankImg;
	public String singleLimits;
	public String dayLimits;
	public String monthLimits;

	public String limitTip;
	public boolean isIfQuickPayAvailable;

}
