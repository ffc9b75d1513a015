/*
 * Generic envelope for server replies, holding a status code, a message, a typed payload and a
 * server timestamp, with a success test on the code.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class Response<T> implements Serializable {

    private static final long serialVersionUID = 119940790462712533L;

    public String code;
    public String message;
    public T data;
    public long serviceDate;

    public static Type getParseType() {
        Type type = new TypeToken<Response<?>>() {

        }.getType();
        return type;
    }


    /**
     * True only when code is exactly the string "1"; a null code or any other text, including
     * "01", gives false.
     */
    public boolean isSuccess() {
        return "1".equals(code);
    }

    public static final String TAG = "Response";
}
