/*
 * Carries a user's holdings in a current product, covering remaining and in-redemption amounts,
 * rates, yesterday's income, pending principal and interest, and earned interest, read through a
 * Response envelope.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class UserCurrentProduct {

	public double productSurplusAmount;	//本期剩余金额
	
	public double redeemTotalAmount;	//赎回在途金额
	
	public double surplusAmount;		//总剩余金额
	
	public double annualRate;			//预期年化收益率
	
	public double addAnnualRate;		//加息收益率
	
	public double currentYesterdayIncome;	//昨日收益
	
	public double receivePrincipal;		//待收本金
	
	public double receiveInterest;			//待收收益
	
	public double hasInterest;			//已获收益
	
	public static Type getParseType() {
	    Type type = new TypeToken<Response<UserCurrentProduct>>() {

	    }.getType();
	    return type;
	}
	
}
