/*
 * Holds the transToken from a reply, read by Gson through the Response<PayAuthValidateData> type.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PayAuthValidateData {
    public String transToken;

    public static Type getParseType() {
        return new TypeToken<Response<PayAuthValidateData>>() {
        }.getType();
    }
}
