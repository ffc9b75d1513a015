/*
 * Carries the transaction-password session id, transToken, and supplies the Gson type for reading
 * it inside a Response envelope.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class VcodeResponse {
	
	public String transToken;	// 交易密码会话id
	
	public static Type getParseType() {
	    Type type = new TypeToken<Response<VcodeResponse>>() {

	    }.getType();
	    return type;
	}
}
