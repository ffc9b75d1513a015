/*
 * Holds two double amounts, rechargeAmount and userBalance, parsed by Gson through the
 * Response<OrderVerfyResponse> type.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class OrderVerfyResponse {
	/**
	 * 可充值余额
	 */
	public double rechargeAmount;
	public double userBalance;
	
	public static Type getParseType() {
		return new TypeToken<Response<OrderVerfyResponse>>() {
		}.getType();
	}
}
