/*
 * Carries the authId from a payment authorisation reply, parsed through the
 * Response<PayAuthResponse> type.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PayAuthResponse {
    public String authId;

    public static Type getParseType() {
        return new TypeToken<Response<PayAuthResponse>>() {
        }.getType();
    }
}
