package com.pelmemex.finance.core.api.model;

import com.google.gson.b.a_2;

import java.lang.reflect.Type;

/**
 * Distinct from VerCodeResponse, which carries token fields and txnId instead.
 */
public class VcodeResponse {
	
	public String transToken;	// 交易密码会话id
	
	public static Type getParseType() {
	    Type type = new a_2<Response<VcodeResponse>>() {

	    }.getType();
	    return type;
	}
}
