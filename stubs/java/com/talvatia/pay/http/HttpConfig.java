// Stand-in for the pay SDK's request settings (the billing SDK is not served by any registry):
// holds whether it runs in release or test mode.
package com.talvatia.pay.http;

public final class HttpConfig {

	private static HttpConfig instance;

	private boolean release = true;

	public static synchronized HttpConfig getInstance() {
		if (instance == null) {
			instance = new HttpConfig();
		}
		return instance;
	}

	public void setRelease(boolean release) {
		this.release = release;
	}
}
