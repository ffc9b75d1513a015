/*
 * Hosts a WebView in a fragment that loads a URL from its arguments, attaching a cookie, optional
 * login headers and a session query parameter, and swaps to an error layout on load, network or
 * certificate failure. onCreate registers a local broadcast receiver for token, login and logout
 * actions. onCreateView injects views, builds the WebView, reads the arguments and runs initData,
 * which configures settings and clients and makes the first load. Loads go through
 * loadUrlWithCooke, which syncs cookies and builds headers off the main thread and then posts to
 * loadUrl. The token and login flag are static, so every instance reads and overwrites the same
 * values, and back navigation skips repeated history URLs while replaying recorded titles to an
 * OnWebviewEvent listener.
 */
package com.pelmemex.finance.ui.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.SafeWebViewBridge.InjectedChromeClient;
import com.pelmemex.finance.MTApplication;
import com.pelmemex.finance.R;
import com.pelmemex.finance.core.helper.DeviceIdHelper;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.core.extra.XNJsScope;
import com.pelmemex.finance.setting.ServerUrls;
import com.pelmemex.finance.ui.frame.WaitingRunner;
import com.pelmemex.finance.ui.other.DialogMsgActivity;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.base.NetworkUtils;
import com.pelmemex.finance.utils.base.PostUiRunnable;
import com.pelmemex.finance.utils.base.ReflectUtil;
import com.pelmemex.finance.utils.http.RequestCreator;
import com.pelmemex.finance.utils.http.request.UrlUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class WebFragment extends MTBaseFragment {

	/**
	 * Receives the title the host shows: the argument title at setup, page titles when no argument
	 * title was given, and the restored title on back navigation.
	 */
	public interface OnWebviewEvent {
		public void onReceiveTitle(String title);
	}

	/**
	 * Argument keys read by readParam.
	 */
	public static final String TILTE = "title";
	public static final String URL = "url";
	public static final String RECORDBACK = "recordback";
	public static final String IS_LOGIN = "isLogin";
	public static final String TOKEN = "token";

	public static final String NEED_LOGIN = "needlogin";

	public static final String TAG = WebActivity.class.getSimpleName();
	/**
	 * Shared by all instances; set from arguments and by the login and logout broadcasts, and
	 * returned by JavascriptInterface.
	 */
	public static boolean sIsLogin = false;

	@InjectView(R.id.frame_web_container)
    protected ViewGroup mWebContainer; 
	@InjectView(R.id.progressbar)
	protected ProgressBar mProgressbaBar;
	@InjectView(R.id.btn_error_refresh)
	protected View mRefreshBtn;
	@InjectView(R.id.layout_error)
	protected View mErrorView;
	@InjectView(R.id.tv_error_tip)
	protected TextView mErrorTipView;

	protected String mTitle, mUrl;
	protected boolean mIsRecordBack;
	protected WebView mWebView;
	protected Handler mHandler = new Handler();
	/**
	 * Titles received while mIsRecordBack is set, one per page in load order; getWebTitle pops
	 * from the end on back navigation.
	 */
	private LinkedList<CharSequence> mTitleRecordList = new LinkedList<CharSequence>();
	/**
	 * True from onPageFinished until the next onPageStarted; gates the accelerometer calls into
	 * the page.
	 */
	private boolean mIsLoadOk = false;
	protected Object mTag;

	private String mAppHost;
	private String mAppScheme;

	private OnWebviewEvent mOnWebviewEvent;

	final class JavascriptInterface {
		public boolean isLogin() {
			return sIsLogin;
		}
	}

	/**
	 * A login broadcast carrying isLoginOK true reloads mUrl, so the new session cookie and
	 * headers are sent; a logout only clears the flag without reloading.
	 */
	BroadcastReceiver mMainProcessReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtils.v(TAG, "mMainProcessReceiver onReceive action:" + action);
			if ("com.xiaoniu.finance.action.PUSH_MESSAGE_TOKEN".equals(action)) {
				String token = intent.getStringExtra("token_web_access");
				setIdParam(token);
			} else if ("com.xiaoniu.finance.login".equals(action)) {
				sIsLogin = intent.getBooleanExtra("isLoginOK", false);
				LogUtils.v(TAG, "mMainProcessReceiver onReceive login:" + sIsLogin);
				if (sIsLogin && mWebView != null) {
					loadUrlWithCooke(mUrl, null);
				}
			} else if ("com.xiaoniu.finance.logout".equals(action)) {
				sIsLogin = false;
			}
		}
	};

	/**
	 * Passes alerts and prompts to the superclass unchanged and ignores icons; progress and titles
	 * feed the fragment's progress bar, title list and listener.
	 */
	public class CustomChromeClient extends InjectedChromeClient {

		public CustomChromeClient(String injectedName, Class injectedCls) {
			super(injectedName, injectedCls);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Progress below 3 is raised to 3, so a load reporting 0 still shows a sliver of bar.
			if (newProgress < 3) {
				newProgress = 3;
			}
			LogUtils.error(TAG, "onProgressChanged newProgress:" + newProgress);
			mProgressbaBar.setProgress(newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// A title from the arguments wins; page titles are forwarded only when none was given
			// and the WebView is showing rather than the error layout.
			if (mTitle == null || mTitle.equals("")) {
				if (title != null && isShowContentView()) {
					if (mOnWebviewEvent != null) {
						mOnWebviewEvent.onReceiveTitle(title);
					}
					if (mIsRecordBack) {
						mTitleRecordList.add(title);
					}
					LogUtils.error(TAG, "onReceivedTitle title:" + title);
				}
			}
		}

		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
		}
	}

	protected boolean mIsNeedLogin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.error(TAG, "onCreate "+this.hashCode());
		// Order matters: views must be injected before mWebContainer is used, and readParam must
		// fill mUrl and the flags before initData loads the page.
		View content = inflater.inflate(R.layout.activity_web_broswer, null);
		mAppHost = getString(R.string.appHost);
		mAppScheme = getString(R.string.appScheme);
		
		ButterKnife.inject(this, content);
		
		mWebView = onCreateWebView();
		ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mWebContainer.addView(mWebView, vl);
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// Points a private static config callback inside WebView at this activity's window
		// manager; see setConfigCallback.
		setConfigCallback(windowManager);
		
		readParam();
		mTitleRecordList.clear();
		initData();
		return content;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug("","AccountManager.getInstance().isLogin()---------------------------------------------------------------"+AccountManager.getInstance().isLogin());
		// Registration happens before any view exists, so broadcasts can arrive while mWebView is
		// null; the login branch checks for that.
		IntentFilter intentFilter = new IntentFilter("com.xiaoniu.finance.action.PUSH_MESSAGE_TOKEN");
		intentFilter.addAction("com.xiaoniu.finance.login");
		intentFilter.addAction("com.xiaoniu.finance.logout");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMainProcessReceiver, intentFilter);
		mSensorManager = (SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void onRestart() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMainProcessReceiver);
	}

	/**
	 * Hook for subclasses to supply their own WebView; the default is built on the application
	 * context rather than the activity.
	 */
	protected WebView onCreateWebView() {
		return new WebView(getActivity().getApplicationContext());
	}
	
	/**
	 * Without arguments every field keeps its previous value, including the static login flag and
	 * token.
	 */
	private void readParam() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mTitle = bundle.getString(TILTE);
			mUrl = bundle.getString(URL);
			mIsRecordBack = bundle.getBoolean(RECORDBACK, false);
			sIsLogin = bundle.getBoolean(IS_LOGIN, false);
			mIsNeedLogin = bundle.getBoolean(NEED_LOGIN, false);
			String token = bundle.getString(TOKEN);
			setIdParam(token);
		}
	}

	public static String sToken;

	/**
	 * Sets the static token that loadUrl appends as the s query parameter; null or empty means no
	 * parameter is added.
	 */
	private void setIdParam(String token) {
		sToken = token;
		LogUtils.v(TAG, "setIdParam hasToken:" + !TextUtils.isEmpty(token));
	}

	private void showSSLError() {
		// Clearing the listener leaves the refresh button inert after a certificate error, so the
		// same page cannot be retried from it.
		mRefreshBtn.setOnClickListener(null);
		mWebView.stopLoading();
		showErrorView(getString(R.string.web_ssl_error));
		DialogMsgActivity.startMe(MTApplication.getInstance(), getString(R.string.network_ssl_error), getString(R.string.i_know), null);
	}
	
	@SuppressLint("JavascriptInterface") private void initData() {
	    // Runs once per view creation after readParam, and last in onCreateView because it loads
	    // mUrl.
	    mRefreshBtn.setOnClickListener(mOnErrorClickListener);
		showContentView();
		if (mOnWebviewEvent != null) {
			mOnWebviewEvent.onReceiveTitle(mTitle);
		}
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDatabasePath(MTApplication.getInstance().getCacheDir().getAbsolutePath());

		try {
			// JavaScript is enabled both through ReflectUtil and directly; a reflection failure is
			// only printed, and the direct call below still applies.
			ReflectUtil.invokeMethod(webSettings, "setJavaScriptEnabled", new Object[] { true });
			ReflectUtil.invokeMethod(webSettings, "setJavaScriptCanOpenWindowsAutomatically", new Object[] { true });
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		webSettings.setJavaScriptEnabled(true);

		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(true);
		mWebView.requestFocusFromTouch();
		mWebView.setWebViewClient(mWebViewClient);

		// The chrome client is built with the name MTAPP and the XNJsScope class, and also drives
		// the progress bar and titles.
		mWebView.setWebChromeClient(new CustomChromeClient("MTAPP", XNJsScope.class));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// removeJavascriptInterface exists only from API 11, hence the version check.
			mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
		loadUrlWithCooke(mUrl, null);
		// Replays init calls that were queued before the WebView existed.
		mWattingRunner.runAllWatting();
	}

	/**
	 * Loads url at once if the WebView exists; if the fragment has no base view container yet, the
	 * call is queued and replayed at the end of initData. When the WebView is missing but the
	 * container exists, the call does nothing.
	 */
	public void init(final String url) {
	    if (mWebView == null) {
	        if (getBaseViewContainer() == null) { 
    	        mWattingRunner.addWaittingRunner(new Runnable() {
    	            @Override
    	            public void run() {
    	                init(url);
    	            }
    	        });
	        }
	    } else {
            mUrl = url;
            loadUrlWithCooke(url, null);
	    }
	}
	
    /**
	 * @param header
	 *        HTTP请求时候附带的HEAD消息
	 * */
	public void loadUrlWithCooke(final String url, final Map<String, String> header) {
		// A null url is ignored. Cookie sync and header building run on a new thread and the load
		// is posted back through mHandler, whose queued posts onDestroyView discards.
		if (url != null) {
			new Thread() {
				public void run() {
					syncUserCookie();
					final Map<String, String> loadHeader = (header == null ? getHttpHeader() : header);
					// Login headers are stripped only from the default map and only when url's
					// host differs from mUrl's, so a link to another host sends just the Cookie
					// header; a caller-supplied map is sent as is.
					if (header == null && !isSameHost(url)) {
						loadHeader.remove("phoneuuid");
						loadHeader.remove("Authorization");
					}
					mHandler.post(new PostUiRunnable(getActivity()) {
						@Override
						public void postRun() {
							loadUrl(url, loadHeader);
						}
					});
				}
			}.start();
		}
	}
	
	/**
     * @param httpHeader
     *        HTTP请求时候附带的HEAD消息
	 */
	public void loadUrl(String url, Map<String, String> httpHeader) {
		if (mWebView != null && !TextUtils.isEmpty(url)) {
	        Uri uri = Uri.parse(url);
                // Appends s=token only when a token is set, url has no s parameter and its host
                // matches mUrl's; a url that already carries s keeps its own value.
                if (!TextUtils.isEmpty(sToken) && TextUtils.isEmpty(uri.getQueryParameter("s")) && isSameHost(url)) {
                    try {
                        url = UrlUtils.appendQuery(url, ("s" + "=" + sToken), false );
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
            }
        	// The logged uri is the one parsed before the token was appended.
        	LogUtils.v(TAG, "loadUrl :" + uri + ",hasId:" + !TextUtils.isEmpty(sToken));
        	mWebView.loadUrl(url, httpHeader);
		}
	}
	
	private boolean isSameHost(String url) {
		// Compares hosts case-insensitively against the fragment's main URL; false when either URL
		// is null or mUrl has no host.
		if (mUrl == null || url == null) {
			return false;
		}
		String host = Uri.parse(mUrl).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
	}

	private WebViewClient mWebViewClient = new WebViewClient() {

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.v(TAG, "shouldOverrideUrlLoading url:" + url);
			boolean ret = false;
			// URLs in the app's own scheme leave the WebView: they open an activity with
			// CLEAR_TOP, and close=true in the query also finishes the hosting activity.
			if(!TextUtils.isEmpty(url) && url.startsWith(mAppScheme)){
				LogUtils.v(TAG, "shouldOverrideUrlLoading start activity");
				Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					it.setData(uri);
					getActivity().startActivity(it);
						
				if("true".equalsIgnoreCase(uri.getQueryParameter("close"))){
					getActivity().finish();
				}
				
				ret = true;
			} else {
                // After the first load only taps on link anchors are intercepted; any other hit
                // type returns false and the WebView loads the URL itself without the extra
                // headers.
                WebView.HitTestResult result = view.getHitTestResult();  
                if (result != null) {
                    int type = result.getType();  
                    if (!mIsFirstLoadUrl && type != WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                        LogUtils.v(TAG, "shouldOverrideUrlLoading return false");
                        return false;
                    }
                }
                mIsFirstLoadUrl = false;
				// A URL starting with http in any case and longer than those 4 letters is reloaded
				// through loadUrlWithCooke so cookies, headers and token go with it; other schemes
				// such as mailto or tel go to the system with NEW_TASK, and a launch failure is
				// printed but still counts as handled.
				int len = "http".length();
				if(!TextUtils.isEmpty(url) && url.length() > len
						&& url.substring(0, len).equalsIgnoreCase("http")){
					loadUrlWithCooke(url, null);
					ret = true;
				}else{

					if (TextUtils.isEmpty(url)) {
						ret = false;
					} else {
						try {
							Uri uri = Uri.parse(url);
							Intent it = new Intent(Intent.ACTION_VIEW);
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							it.setData(uri);
							getActivity().startActivity(it);
						} catch (Exception e) {
							e.printStackTrace();
						}
						ret = true;
					}
				}
			}
			
			return ret;
		}
		
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.info(TAG, "onReceivedError errorCode:" + errorCode);
            // Shows the error layout, then stops the load and replaces the page with empty content
            // so the failed page is not left behind it.
            showErrorView();
            mWebView.stopLoading();
            mWebView.clearView();  
            clearWebContent();
        }

		public void onPageFinished(WebView view, String url) {
            LogUtils.info(TAG, "onPageFinished url:" + url);
			mProgressbaBar.setVisibility(View.GONE);
			mIsLoadOk = true;
			mWebView.requestLayout();
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.info(TAG, "onPageStarted url: "+url);
			mProgressbaBar.setVisibility(View.VISIBLE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Removes the accessibility JavaScript interfaces on every page start, before the
				// new page's scripts run.
				view.removeJavascriptInterface("accessibility");
				view.removeJavascriptInterface("accessibilityTraversal");
			}
			mIsLoadOk = false;
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			processSsl(handler);
		}

		void processSsl(SslErrorHandler handler) {
			// pages with an invalid certificate are not loaded, and the user is told why
			handler.cancel();
			showSSLError();
		}

	};

	/**
	 * Returns false when there is no earlier distinct page, leaving back handling to the caller.
	 * When titles are recorded, the listener gets the previous page's title before navigating.
	 */
	public boolean goBack() {
        int index = getWebBackIndex();
        boolean ret = false;
        if (index != Integer.MIN_VALUE && mWebView.canGoBackOrForward(index)) {
            if (mIsRecordBack && mOnWebviewEvent != null) {
                String title = getWebTitle();
                mOnWebviewEvent.onReceiveTitle(title);
            }
            showContentView();
            mWebView.goBackOrForward(index);
            ret = true;
        }
        return ret;
    }

    /**
     * Returns a negative step for goBackOrForward that skips consecutive entries with the same
     * URL, or Integer.MIN_VALUE when there is nowhere to go. With history A,B,B at index 2 the
     * previous entry is B and the loop finds A at 0, giving -2. With A,A at index 1 the only
     * earlier entry matches the current URL, so MIN_VALUE. With B,B,C at index 2 no earlier entry
     * differs from B, and B differs from C, so -2.
     */
    private int getWebBackIndex() {
        int index = Integer.MIN_VALUE;
        WebBackForwardList list = mWebView.copyBackForwardList();
        if (list.getCurrentItem() != null) {
            int fromBack = list.getCurrentIndex();
            if ((fromBack - 1) >= 0) {
                WebHistoryItem lastItem = list.getItemAtIndex(fromBack - 1);
                if ((fromBack - 2) >= 0) {
                    for (int i = fromBack - 2; i >= 0; i--) {
                        WebHistoryItem backItem = list.getItemAtIndex(i);
                        if (backItem != null && !lastItem.getUrl().equals(backItem.getUrl())) {
                            index = -(fromBack - i);
                            return index;
                        }
                    }
                }
                if (!lastItem.getUrl().equals(list.getCurrentItem().getUrl())) {
                    index = -fromBack;
                }
            }
        }
        return index;
    }

	/**
	 * Drops the current page's title and returns the one now last, or an empty string when fewer
	 * than two were recorded.
	 */
	private String getWebTitle() {
		String title = "";
		if (!mTitleRecordList.isEmpty()) {
			mTitleRecordList.removeLast();
			if (!mTitleRecordList.isEmpty()) {
				title = mTitleRecordList.getLast().toString();
			}
		}
		return title;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mTitleRecordList.clear();
		// Queued loads are dropped before the WebView is destroyed; its parent is mWebContainer,
		// whose children are all removed, and the clients are detached before destroy.
		mHandler.removeCallbacksAndMessages(null);
		ViewGroup parent = (ViewGroup) mWebView.getParent();
		parent.removeAllViews();
		mWebView.setVisibility(View.GONE);
		mWebView.setDownloadListener(null);
		mWebView.setWebViewClient(null);
		mWebView.setWebChromeClient(null);
		mWebView.removeAllViews();
		mWebView.destroy();
	}

	/**
	 * Walks private fields mWebViewCore, then mBrowserFrame, then the static sConfigCallback, and
	 * sets that object's mWindowManager to windowManager. A null callback returns early; any
	 * missing field or access error is caught and only logged.
	 */
	public void setConfigCallback(WindowManager windowManager) {
		try {
			Field field = WebView.class.getDeclaredField("mWebViewCore");
			field = field.getType().getDeclaredField("mBrowserFrame");
			field = field.getType().getDeclaredField("sConfigCallback");
			field.setAccessible(true);
			Object configCallback = field.get(null);

			if (null == configCallback) {
				return;
			}

			field = field.getType().getDeclaredField("mWindowManager");
			field.setAccessible(true);
			field.set(configCallback, windowManager);
			LogUtils.warn(TAG, "setConfigCallback success");
		} catch (Exception e) {
			LogUtils.warn(TAG, "setConfigCallback fail");
		}
	}

	public void clearWebContent() {
		if (mWebView!=null) {
			// Loads empty content with the current URL as base and history URL, so the address
			// stays while the page goes blank.
			mWebView.loadDataWithBaseURL(mWebView.getUrl(), "", null, "utf-8",mWebView.getUrl());
		}
	}
	
	DownloadListener mDownloadListener = new DownloadListener() {
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		}
	};

	private WaitingRunner mWattingRunner = new WaitingRunner();

	
	/**
	 * Builds a new map on each call, so loadUrlWithCooke can remove entries without affecting
	 * other loads. The device id and Authorization token are added only when the arguments set
	 * needlogin.
	 */
	public Map<String, String> getHttpHeader() {
		Map<String, String> httpHeader = new HashMap<String, String>();
		httpHeader.put("Cookie", RequestCreator.buildCookie("TEMP_USER"));
		if (mIsNeedLogin) {
			httpHeader.put("phoneuuid", DeviceIdHelper.getDeviceId());
			httpHeader.put("Authorization", AccountManager.getInstance().getAutoToken());
		}
		return httpHeader;
	}
	
	private void showContentView() {
		mWebView.setVisibility(View.VISIBLE);
		mErrorView.setVisibility(View.GONE);
	}
	
	private void showErrorView() {
		showErrorView(null);
	}
	
	/**
	 * With no message, the tip follows connectivity: the no-network text when offline, otherwise
	 * the generic loading error.
	 */
	private void showErrorView(String errorInfo) {
		mWebView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.VISIBLE);
		if (errorInfo == null) {
			if (!NetworkUtils.isNetworkConnected(getActivity())) {
				errorInfo = getString(R.string.err_net_tip);
			} else {
				errorInfo = getString(R.string.err_loading_tip);
			}
		}
		mErrorTipView.setText(errorInfo);
	}
	
	/**
	 * Tells content from error state; showContentView and showErrorView always toggle both views
	 * together.
	 */
	private boolean isShowContentView() {
		return mWebView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Runs on the background thread from loadUrlWithCooke. Account cookies are copied into the
	 * WebView only when the main URL is under the HTTPS base; any other main URL clears all
	 * WebView cookies, and a null mUrl changes nothing.
	 */
	public void syncUserCookie() {
		if(mUrl != null){
			if(mUrl.startsWith(ServerUrls.httpsBaseUrl)){
				String cookies = AccountManager.readCookie(ServerUrls.httpsBaseUrl);
				LogUtils.error(TAG, "syncUserCookie hasCookie: "+(cookies != null));
				synWebViewCookies(ServerUrls.httpsBaseUrl, cookies);
			}else{
				removeWebViewAllCookie();
			}
		}
	}
	
	/**
	 * Clears every WebView cookie before setting new ones, so only these remain. Semicolons become
	 * commas, e.g. a=1;b=2 is set as a=1,b=2, and null cookies leave the store empty.
	 * createInstance has to run before CookieSyncManager.getInstance.
	 */
	public static void synWebViewCookies(String url, String cookies) {
		// 同步webview sessionid
		CookieSyncManager.createInstance(MTApplication.getInstance());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		if (cookies != null) {
			cookies = cookies.replaceAll(";", ",");
			cookieManager.setCookie(url, cookies);
		}
		CookieSyncManager.getInstance().sync();
	}
	
	public static void removeWebViewAllCookie() {
		LogUtils.error(TAG, "removeWebViewAllCookie");
		CookieSyncManager.createInstance(MTApplication.getInstance());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}
	
    public void setDataTag(Object tag) {
        mTag = tag;
    }
    
    public Object getDataTag() {
        return mTag;
    }
    
	public void setOnWebviewEvent(OnWebviewEvent onWebviewEvent) {
		mOnWebviewEvent = onWebviewEvent;
	}
	
	/**
	 * On API 17 only, and only when accessibility is enabled, calls the hidden setState(0) by
	 * reflection; a missing activity returns early and any reflection error is swallowed.
	 */
	private void disableAccessibility() {
		if (Build.VERSION.SDK_INT == 17) {
			Context cxt = getActivity();
			if (cxt == null) {
				return;
			}
			try {
				AccessibilityManager accessibilityManager = (AccessibilityManager) cxt
						.getSystemService(Context.ACCESSIBILITY_SERVICE);
				if (!accessibilityManager.isEnabled()) {
					return;
				}
				Method setStateMethod = accessibilityManager.getClass()
						.getDeclaredMethod("setState", new Class<?>[] { int.class });
				setStateMethod.setAccessible(true);
				setStateMethod.invoke(accessibilityManager, new Object[] { 0 });
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reloads the current page and shows the WebView again; showSSLError clears this listener.
	 */
	View.OnClickListener mOnErrorClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		    mWebView.reload();
		    showContentView();
		}
	};
	
    /**
     * Only the first navigation without the app scheme is intercepted in shouldOverrideUrlLoading
     * regardless of hit type.
     */
    boolean mIsFirstLoadUrl = true;

	SensorManager mSensorManager;
	/**
	 * Forwards accelerometer x, y and z to the page's accelerometerChanged function through a
	 * javascript: URL, only once a page has finished loading; errors from that call are ignored.
	 */
	private SensorEventListener mAccelerometerListener = new SensorEventListener() {  
	      public void onSensorChanged(SensorEvent event) { 
	    	  if(mWebView == null){
	    		  return ;
	    	  }
	          float[] values; 
	          switch (event.sensor.getType()) {
	          case Sensor.TYPE_ACCELEROMETER:
	        	  if(mIsLoadOk){
		        	  values = event.values; 
		        	  try{
		        		  mWebView.loadUrl("javascript:accelerometerChanged(" + values[0]+","+values[1]+","+values[2] + ")");
		        	  }catch(Exception e){
		        		  
		        	  }
	        	  }
	        	  break;
	          }         
	        }  
	      
	      @Override
	    public void onAccuracyChanged(Sensor sensor, int accuracy) {
	          
	    }
	};
}
