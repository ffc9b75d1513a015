/*
 * Holds the settings and per-call state of one HTTP request: URL, headers, body, callback, cache
 * key, priority, retry and timeout counts, cancel state and free-form extras. Callers fill it
 * through setters; timeout, retries and start time can only be set from inside this package.
 * buildUrl turns the headers map into a URL-encoded query string on the URL. setCancelled records
 * cancellation and notifies the registered CancelListener.
 */
package com.pelmemex.finance.utils.http;

import android.content.Context;

import com.pelmemex.finance.utils.http.request.UrlUtils;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

	/**
	 * Retry counts offered to callers; the retries field itself starts at 0, not at
	 * DEFAULT_RETRY_COUNT, until setRetries is called.
	 */
	public static final int DEFAULT_RETRY_COUNT = 5;
	public static final int RETRY_ONCE = 1;
	public static final int RETRY_THREE = 3;
	public static final int RETRY_SEVEN = 7;

    public static final int LEVEL_UNSET = -1;
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_BASIC = 1;

	public static final int PRIORITY_LOW    = 0;
	public static final int PRIORITY_NORMAL = 1;
	public static final int PRIORITY_HIGH   = 2;
	public static final int PRIORITY_URGENT = 3;

	/**
	 * Upper bound checked by setPriority; it is above PRIORITY_URGENT, so values 4 to 10 are also
	 * accepted.
	 */
	public static final int MAX_PRIORITY    = 10;

	private String url;
	private Map<String, String> headers;
	private Object body;
	private ResponseParser progressListener;
	private String cacheKey;
	private int responseCode;
	private int timeout;
	private int retries;
	private boolean loginRequired;
	/**
	 * Valid priorities are 0 (PRIORITY_LOW) to 10 (MAX_PRIORITY). The default of 5 sits mid-range.
	 */
	private int priority = 5;
	private long startTime;
	private boolean cancelable = false;
    /**
     * Set together with cancelable by setCancelableWithCode; it is -1 when set through
     * setCancelable.
     */
    private int cancelCode;
	private ResponseCallback callback;
	private Context context;
	private Object tag;
	private Map<String, Object> extras;
	private boolean cancelled = false;
	private boolean useCache = false;// 默认不使用缓存

	/**
	 * The caller's own map object is kept, not a copy, so later changes to that map show up in the
	 * request.
	 */
	private Map<String, String> userHeaders;

    private CancelListener cancelListener;

    /**
     * Told of each setCancelled call, whether that call sets or clears the flag.
     */
    public static interface CancelListener {
        void onRequestCancel(HttpRequest request);
    }

	public HttpRequest() {

	}

	public HttpRequest(String url) {
		this.url = url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public Object getBody() {
		return body;
	}

	public void setBody(Object body) {
		this.body = body;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	int getTimeout() {
		return timeout;
	}

	void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getRetries() {
		return retries;
	}

	void setRetries(int retries) {
		this.retries = retries;
	}

	public Map<String, String> getUserHeaders() {
		return userHeaders;
	}

	public void setUserHeaders(Map<String, String> userHeaders) {
		this.userHeaders = userHeaders;
	}

	public void setCallback(ResponseCallback callback) {
		this.callback = callback;
	}

	public ResponseCallback getCallback() {
		return callback;
	}

	public ResponseParser getProgressListener() {
		return progressListener;
	}

	public void setProgressListener(ResponseParser progressListener) {
		this.progressListener = progressListener;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		// Values outside 0..10 are ignored and the previous priority is kept, e.g. -1 leaves it at
		// 5.
		if (priority < PRIORITY_LOW || priority > MAX_PRIORITY) {
			return;
		}
		this.priority = priority;
	}

	public long getStartTime() {
		return startTime;
	}

	void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * The extras map is created on first use, so getExtra must cope with it still being null; a
	 * second put with the same key replaces the value.
	 */
	public void putExtra(String key, Object obj) {
		if (extras == null) {
			extras = new HashMap<String, Object>();
		}
		extras.put(key, obj);
	}

	public Object getExtra(String key) {
		return extras == null ? null : extras.get(key);
	}

	public boolean isLoginRequired() {
		return loginRequired;
	}

	public void setLoginRequired(boolean loginRequired) {
		this.loginRequired = loginRequired;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public boolean isUseCache() {
		return useCache;
	}

	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public String buildUrl() {
		String newUrl = getUrl();
		try {
			String query = UrlUtils.buildQueryString(getHeaders(),
					"utf-8", true);
			newUrl = UrlUtils.appendQuery(getUrl(), query, false);
		} catch (Exception e) {
			// fall back to the plain url
		}
		return newUrl;
	}

    /**
     * Sets the flag and then calls the listener on the caller's thread. This happens on every
     * call, including repeated calls and calls passing false.
     */
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
        if(cancelListener != null) {
            cancelListener.onRequestCancel(this);
        }
    }

    public CancelListener getCancelListener() {
        return cancelListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        setCancelableWithCode(cancelable, -1);
    }

    public void setCancelableWithCode(boolean cancelable, int code) {
        this.cancelable = cancelable;
        this.cancelCode = code;
    }

    public int getCancelCode() {
        return cancelCode;
    }
}
