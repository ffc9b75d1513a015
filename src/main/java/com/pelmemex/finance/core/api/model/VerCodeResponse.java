/*
 * Holds an auth header name and value plus a transaction id, and supplies the Gson type for
 * reading them inside a Response envelope.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class VerCodeResponse {

    public String tokenName;
    public String tokenValue;
    public String txnId;

    public static Type getParseType() {
        Type type = new TypeToken<Response<VerCodeResponse>>() {

        }.getType();
        return type;
    }

}
