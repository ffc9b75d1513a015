/*
 * Carries the user name returned after registration and supplies the Gson type for reading it
 * inside a Response envelope.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class RegisterResponse implements Serializable {


    private static final long serialVersionUID = -2470644047432698653L;

    public String userName; // 手机号码

    public static Type getParseType() {
        Type type = new TypeToken<Response<RegisterResponse>>() {

        }.getType();
        return type;
    }

}
