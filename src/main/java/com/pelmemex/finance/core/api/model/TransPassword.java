/*
 * Groups the fields sent to set or change a transaction password: old and new values,
 * confirmation, vcode and the auth header pair.
 */
package com.pelmemex.finance.core.api.model;

import java.io.Serializable;

public class TransPassword implements Serializable {


    private static final long serialVersionUID = 6321345276078855429L;

    public String oldTransPassword;
    public String transPassword;
    public String confirmPassword;
    public String Vcode;
    public String tokenName; // 手机端请求报文认证头名称
    public String tokenValue; // 手机端请求报文认证头取值

}
