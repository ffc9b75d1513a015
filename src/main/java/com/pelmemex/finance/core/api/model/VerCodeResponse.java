package com.pelmemex.finance.core.api.model;

import com.google.gson.b.a_2;

import java.lang.reflect.Type;

public class VerCodeResponse {

    public String tokenName;
    public String tokenValue;
    public String txnId;

    /**
     * Type for Response<VerCodeResponse>, not for the similarly named VcodeResponse.
     */
    public static Type getParseType() {
        Type type = new a_2<Response<VerCodeResponse>>() {

        }.getType();
        return type;
    }

}
