/*
 * Holds the autoToken string that UserApi.autoLogin parses from the password-verification reply.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AutoToken {
	public String autoToken;
	public static Type getParseType(){
		return new TypeToken<Response<AutoToken>>(){}.getType();
	}
}
