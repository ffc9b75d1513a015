/*
 * Base class for activities that post API requests. sendRequest posts only when checkNetwork
 * passes, and failed responses are shown in a dialog.
 */
package com.talvatia.pay.activity;

import android.os.Bundle;

import com.talvatia.pay.http.ApiRequest;
import com.talvatia.pay.http.ApiResponse;
import com.talvatia.pay.http.ResponseListener;
import com.talvatia.pay.util.DialogUtils;

import java.util.HashMap;

public abstract class HttpRequestActivity extends FyBaseActivity implements ResponseListener {

	protected enum REQUEST_TYPE {
		QUERY, PAY,
	}

	protected REQUEST_TYPE requestType;
	
	/**
	 * 请求失败时提示，状态码为0表示网络异常
	 */
	@Override
	public void onRequestFailed(ApiResponse response) {
		// Code 0 means a network failure; any other code is shown, for example 500 gives
		// "请求失败，错误代码:500".
		DialogUtils.showDialog(this, response.getCode() == 0 ? 
				"请求失败，网络不给力" : ("请求失败，错误代码:" + response.getCode()));
	}

	protected final void sendRequest(String method, HashMap<String, String> params, 
			HttpRequestActivity lis, String msg) {
		// When offline nothing is posted, so the listener receives no callback at all.
		if(checkNetwork()) {
			ApiRequest.post(method, params, lis);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
