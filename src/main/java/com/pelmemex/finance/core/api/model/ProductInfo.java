/*
 * Carries a product's id with its balance, limit and remaining-amount figures, and supplies the
 * Gson type for reading it inside a Response envelope.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class ProductInfo implements Serializable{

	public long id;

	public double balanceAccount;	//余额
	
	public double maxAmount;		//限额
	
	public double productSurplusAmount;	//本期剩余金额
	
	public double surplusAmount; 	//总剩余金额
	
	public static Type getParseType() {
	    Type type = new TypeToken<Response<ProductInfo>>() {

	    }.getType();
	    return type;
	}
}
