// Stand-in for the pay SDK's WebView (the billing SDK is not served by any registry): a WebView
// with JavaScript, DOM storage and file access on, for the local payment pages.
package com.talvatia.pay.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

public class FyWebView extends WebView {

	@SuppressLint("SetJavaScriptEnabled")
	public FyWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		// 支付页是本地文件
		getSettings().setAllowFileAccess(true);
	}
}
