/*
 * Hosts the SDK's local HTML pages. It builds a WebViewLayout, exposes a JsPlugin to page scripts
 * as "fypay", and loads the EXTRA_KEY_URL address only if it resolves to a file inside the web
 * root. The plugin calls back through JsPluginListener: a page can load other pages, ask for the
 * abandon dialog, or report success or failure. The activity calls page functions by loading
 * "javascript:" URLs. The back key is passed to the page's PageManager.back instead of closing the
 * activity.
 */
package com.talvatia.pay.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvatia.pay.PayEntry;
import com.talvatia.pay.plugin.JsPlugin;
import com.talvatia.pay.session.PaySession;
import com.talvatia.pay.util.DialogUtils;
import com.talvatia.pay.util.PathUtils;
import com.talvatia.pay.view.FyWebView;
import com.talvatia.pay.view.WebViewLayout;

import java.io.File;
import java.io.IOException;

/**
 * 
 *	SDK WebView界面
 *
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.KITKAT)
public final class FyWebActivity extends FyBaseActivity implements
		JsPlugin.JsPluginListener {

	/**
	 * Extra under which PayEntry passes the file URL of the page to open.
	 */
	public static final String EXTRA_KEY_URL = "key_url";

	private WebViewLayout layout;
	private FyWebView webView;
	private JsPlugin jsPlugin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = new WebViewLayout(this);
		setContentView(layout);

		initWebView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so losing the network while paused closes the page.
		if (!checkNetwork()) {
			finish();
		}
	}

	private void initWebView() {
		webView = (FyWebView) layout.getWebView();
		WebSettings settings = webView.getSettings();
		// Lets pages loaded from file URLs read other file URLs, such as sibling pages and assets
		// under the web root.
		settings.setAllowFileAccessFromFileURLs(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		jsPlugin = new JsPlugin(this);
		jsPlugin.setListener(this);
		// Registered before loadUrl so that the first page already sees the fypay object.
		webView.addJavascriptInterface(jsPlugin, "fypay");
		String url = getIntent().getExtras().getString(EXTRA_KEY_URL);
		// A URL outside the web root closes the activity without loading anything.
		if (!isWebRootUrl(url)) {
			finish();
			return;
		}
		webView.loadUrl(url);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels that load instead of proceeding.
				handler.cancel();
			}
		});
	}

	private boolean isWebRootUrl(String url) {
		String webRoot = PathUtils.getWebRoot(this);
		String prefix = "file:///" + webRoot;
		if (url == null || !url.startsWith(prefix)) {
			return false;
		}
		String rest = url.substring(prefix.length());
		int end = rest.length();
		// Cuts at whichever of '?' or '#' comes first, so query and fragment never reach the
		// file-path check.
		int q = rest.indexOf('?');
		int h = rest.indexOf('#');
		if (q >= 0) end = Math.min(end, q);
		if (h >= 0) end = Math.min(end, h);
		try {
			String root = new File(webRoot).getCanonicalPath();
			String target = new File(webRoot + rest.substring(0, end)).getCanonicalPath();
			// Appending the separator keeps a sibling such as "/w2" from matching root "/w" and
			// rejects the root directory itself.
			return target.startsWith(root + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Only the back key is consumed, and it always returns true; every other key returns false
		// without calling the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			callJsNoArg("PageManager.back");

			b = true;
			break;
		}
		}
		return b;
	}

	@Override
	public void callJsNoArg(String functionName) {
		webView.loadUrl("javascript:" + functionName + "()");
	}

	@Override
	public void callJsBoolArg(String functionName, boolean arg) {
		webView.loadUrl("javascript:" + functionName + "(" + arg + ")");
	}

	@Override
	public void callJsStringArg(String functionName, String arg) {
		// The argument is placed between single quotes, so the page function receives it as a
		// JavaScript string.
		webView.loadUrl("javascript:" + functionName + "('" + arg + "')");
	}

	@Override
	public void loadPage(String url) {
		webView.loadUrl(url);
	}

	@Override
	public void showAbandonDialog() {
		super.showAbandonDialog();
	}

	@Override
	public void onPaySuccess() {
		// The success result goes to the callback before finish; with no callback the activity
		// still closes.
		if (PayEntry.callback != null) {
			PayEntry.callback.onResult(PayEntry.CODE_SUCCESS, PayEntry.MSG_SUCCESS, PaySession.getInstance().getBundle());
		}
		finish();
	}

	@Override
	public void onPayFailed(String msg) {
		// A null or blank message closes silently; otherwise a dialog shows it and the activity
		// finishes on click.
		if (msg == null || msg.trim().length() == 0) {
			finish();
		} else {
			DialogUtils.showDialog(this, msg, "支付失败", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
