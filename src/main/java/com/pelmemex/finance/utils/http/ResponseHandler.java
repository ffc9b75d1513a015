/*
 * Callback taking a domain, status code, result object, result type, request and headers.
 */
package com.pelmemex.finance.utils.http;

import java.util.Map;

public interface ResponseHandler {

	void onResult(String domain, int statusCode, Object result,
			int resultType, HttpRequest finalRequest, Map<String, String> headers);

}
