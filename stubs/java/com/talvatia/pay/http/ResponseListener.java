// Stand-in for the pay SDK's request callback (the billing SDK is not served by any registry):
// called on the main thread, success or failure first, then finished.
package com.talvatia.pay.http;

public interface ResponseListener {

	void onRequestFailed(ApiResponse response);

	void onRequestSuccess(ApiResponse response);

	void onRequestFinished(ApiResponse response);
}
