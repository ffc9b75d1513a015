// Stand-in for the pay SDK's page layout (the billing SDK is not served by any registry): a
// full-screen frame holding the payment WebView.
package com.talvatia.pay.view;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class WebViewLayout extends FrameLayout {

	private final FyWebView webView;

	public WebViewLayout(Context context) {
		super(context);
		webView = new FyWebView(context);
		addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public WebView getWebView() {
		return webView;
	}
}
