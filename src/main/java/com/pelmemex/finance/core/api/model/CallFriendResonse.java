/*
 * Invite reply that repeats the CallFriendInfo totals and adds plannerFriendsList rows of
 * CallFriendItem. Gson fills plannerFriendsList from its own key, so the inherited list stays null
 * unless the reply also has a list key.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CallFriendResonse extends ListResponeData<CallFriendResonse.CallFriendItem>{
	public int friendsCount;
	public String shareLink;
	public double sumProfitsAmount;
	public double sumSendAmount;
	public ArrayList<CallFriendItem> plannerFriendsList;
	public static Type getParseType() {
		return new TypeToken<Response<CallFriendResonse>>() {
		}.getType();
	}
	public class CallFriendItem {
		public int investFlag;
		public int realNameFlag;
		public String registerTime;
		public String userName;
	}
}
