/*
 * Holds a splash screen's image path and target URL, and supplies the Gson type for reading it
 * inside a Response envelope.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class SplashImageInfo implements Serializable {
    public String imgPath;
    public String url;

    public static Type getParseType() {
        Type type = new TypeToken<Response<SplashImageInfo>>() {

        }.getType();
        return type;
    }
}
