/*
 * Invite summary with a friend count, a share link and two summed double amounts, parsed through
 * the Response-wrapped type.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CallFriendInfo {
	public int friendsCount;
	public String shareLink;
	public double sumProfitsAmount;
	public double sumSendAmount;

	public static Type getParseType() {
		return new TypeToken<Response<CallFriendInfo>>() {
		}.getType();
	}
}
