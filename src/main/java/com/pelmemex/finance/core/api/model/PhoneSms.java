/*
 * Holds the authentication header name and value that come back with an SMS request, and supplies
 * the Gson type for reading them inside a Response envelope.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class PhoneSms implements Serializable {

    public String tokenName; // 手机端请求报文认证头名称
    public String tokenValue; // 手机端请求报文认证头取值

    public static Type getParseType() {
        Type type = new TypeToken<Response<PhoneSms>>() {

        }.getType();
        return type;
    }


}
