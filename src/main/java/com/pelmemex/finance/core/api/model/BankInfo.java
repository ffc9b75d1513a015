/*
 * Reply pairing a realName with a nested Bank record, parsed through the Response<BankInfo> type
 * that getParseType returns.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BankInfo {
    private final static String TAG = "BankInfo";

    public String realName;
    public Bank bank;

    public static Type getParseType() {
        return new TypeToken<Response<BankInfo>>() {
        }.getType();
    }
}
