/*
 * Serializable reply with an int status, a summary and a tokenName and tokenValue pair, parsed
 * through the Response-wrapped type.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class FindTransPwdTwo implements Serializable {

	public int status;
	public String summary;
	public String tokenName;
	public String tokenValue;

	/**
	 * Prints every field, including tokenValue, with strings in single quotes, so a null field
	 * shows as 'null'.
	 */
	@Override
	public String toString() {
		return "FindTransPwdTwo{"
				+ "status=" + status
				+ ", summary='" + summary + '\''
				+ ", tokenName='" + tokenName + '\''
				+ ", tokenValue='" + tokenValue + '\''
				+ '}';
	}

	public static Type getParseType() {
		return new TypeToken<Response<FindTransPwdTwo>>() {
		}.getType();
	}
}
