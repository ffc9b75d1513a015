/*
 * Reply with a realName and a bankNo, read through the Response<OrderBean> type that getParseType
 * builds.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class OrderBean {
    private final static String TAG = "BankInfo";

    public String realName;
    public String bankNo;

    public static Type getParseType() {
        return new TypeToken<Response<OrderBean>>() {
        }.getType();
    }
}
