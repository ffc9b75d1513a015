/*
 * Serializable config reply with a tag, a count, a coupon amount, a sign, a static URL, a
 * string-to-string famousMapping, and share title, content and image, parsed through the
 * Response-wrapped type.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;

public class MTAppTipConfigBean implements Serializable {
	private static final long serialVersionUID = 660020142687293932L;
	public String tag;
	public int noviceCount;
	public double couponAmount;
	public String currentSign;
	public String staticUrl;
	public HashMap<String, String> famousMapping;
	public String shareContent;
	public String shareTitle;
	public String shareImg;
	public static Type getParseType() {
		return new TypeToken<Response<MTAppTipConfigBean>>() {
		}.getType();
	}

}
