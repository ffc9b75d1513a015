/*
 * Groups the fields submitted to register an account: mobile number, password, vcode, device id,
 * referrer and channel.
 */
package com.pelmemex.finance.core.api.model;

import java.io.Serializable;

public class Registration implements Serializable {


    private static final long serialVersionUID = 5087949877490172645L;

    public String mobile;
    public String password;
    public String vcode;
    public String deviceId;
    public String recommend;
    public String channel;

}
