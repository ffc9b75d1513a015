/*
 * Serializable request data with name, ID, card number, card mobile, bank type and name, and user
 * name. It has no parse type.
 */
package com.pelmemex.finance.core.api.model;

import java.io.Serializable;

public class PayAuthRequest implements Serializable {
    private static final long serialVersionUID = 1394456056075092957L;

    public String realName;

    public String idNo;

    public String cardNo;

    public String cardMobile;
    
	public String bankType;

    public String bankName;
	public String userName;
}
