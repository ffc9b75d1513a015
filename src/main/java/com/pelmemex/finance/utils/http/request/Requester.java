/*
 * Contract for blocking GET and POST calls that add params to the URL and return the response as a
 * string map. In HttpClientRequester the body and status code are stored under KEY_RESULT and
 * KEY_RESPONSE_CODE.
 */
package com.pelmemex.finance.utils.http.request;

import java.io.IOException;
import java.util.Map;

public interface Requester {

	public final static String LOG_TAG = "Requester";
	public static final String KEY_RESULT = "result";
	public static final String KEY_RESPONSE_CODE = "responseCode";
	public static final String KEY_IS_CACHE = "isCache";

	/**
	 * http request get方法
	 */
	public Map<String, String> get(String url, Map<String, String> params,
			Map<String, String> headers) throws IOException;

	/**
	 * http request post方法
	 */
	public Map<String, String> post(String url, Map<String, String> params,
			byte[] body, Map<String, String> headers) throws IOException;

}
