/*
 * Token is itself a Response whose payload is another Token, so the header name and value can sit
 * at the top level or under data.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class Token extends Response<Token> {

    public String tokenName; // 手机端请求报文认证头名称
    public String tokenValue; // 手机端请求报文认证头取值

    public static Type getParseType() {
        Type type = new TypeToken<Response<Token>>() {

        }.getType();
        return type;
    }


}
