/*
 * Payment parameters returned as strings, plus a txnId, parsed through the Response-wrapped type.
 * Gson maps fields by name, so the upper-case field names must match the reply's keys exactly.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class FYPayResponse {

    public String MCHNTORDERID;

    public String MCHNTCD;
    
    public String TYPE;
    public String BACKURL;
    public String USERID;
    public String NAME;
    public String IDTYPE;
    public String BANKCARD;
    public String AMT;
    public String IDNO;
    public String SIGNTP;
    public String SIGN;
    public String VERSION;
    public String txnId;
    

    public static Type getParseType() {
        return new TypeToken<Response<FYPayResponse>>() {
        }.getType();
    }
}
