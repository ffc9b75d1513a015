/*
 * Receives each finished request's URL, result code, body, HTTP status and headers; responseCode
 * is compared against these constants.
 */
package com.pelmemex.finance.utils.http;

import java.util.Map;

public interface ResponseCallback {

	public static final int HTTP_OK  = 200;
	public static final int CODE_ONE = 1;
	public static final int CODE_TWO = 2;
	public static final int CODE_THREE = 3;
	public static final int CODE_FOUR = 4;

	void onResponse(String url, int responseCode, Object body,
			int statusCode, HttpRequest finalRequest,
			Map<String, String> headers);
}
