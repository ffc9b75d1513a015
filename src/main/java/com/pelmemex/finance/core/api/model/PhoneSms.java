package com.pelmemex.finance.core.api.model;

import com.google.gson.b.a_2;

import java.io.Serializable;
import java.lang.reflect.Type;

public class PhoneSms implements Serializable {

    public String tokenName; // 手机端请求报文认证头名称
    public String tokenValue; // 手机端请求报文认证头取值

    /**
     * Type for a Response whose data is a PhoneSms, not a bare PhoneSms.
     */
    public static Type getParseType() {
        Type type = new a_2<Response<PhoneSms>>() {

        }.getType();
        return type;
    }


}
