/*
 * Carries a tokenName and tokenValue pair, parsed by Gson through the
 * Response<FindTransPwdResponse> type.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class FindTransPwdResponse {
	public String tokenName;
	public String tokenValue;

	public static Type getParseType() {
		return new TypeToken<Response<FindTransPwdResponse>>() {
		}.getType();
	}
}
