/*
 * Reports whether the session is logged in, by asking the AccountManager singleton, for callers
 * that hold a WebView.
 */
package com.pelmemex.finance.core.extra;

import android.webkit.WebView;

import com.pelmemex.finance.core.session.AccountManager;

public class XNJsScope {

	static final String TAG = XNJsScope.class.getSimpleName();

	public static boolean isLogin(WebView mWebView) {
		return AccountManager.getInstance().isLoggedIn();
	}
}
