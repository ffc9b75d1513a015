/*
 * Withdrawal reply with a single double cost, parsed through the Response<ApplyWithdrawResponse>
 * type.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ApplyWithdrawResponse {
    public double cost;

    public static Type getParseType() {
        return new TypeToken<Response<ApplyWithdrawResponse>>() {
        }.getType();
    }
}
