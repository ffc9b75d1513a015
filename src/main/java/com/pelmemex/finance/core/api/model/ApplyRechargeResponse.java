/*
 * Recharge reply with an amount and a channel code and name, parsed by Gson.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ApplyRechargeResponse {
	public String amount;
	public String channelCode;
	public String channelName;

	/**
	 * The anonymous TypeToken subclass keeps the generic argument, which erasure would drop from
	 * Response.class.
	 */
	public static Type getParseType() {
		return new TypeToken<Response<ApplyRechargeResponse>>() {
		}.getType();
	}
}
