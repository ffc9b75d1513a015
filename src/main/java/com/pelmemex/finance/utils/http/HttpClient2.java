/*
 * Sends HTTP requests on a cached pool of daemon threads and delivers each outcome to the
 * request's callback, then to every registered monitor. submit stamps a per-request timeout taken
 * from the one-shot setTimeout value, records the request in a running list for the cancel
 * methods, and queues execute. execute makes the call through Requester2, maps the outcome to a
 * state and parses a 200 body. Shared state is the one-shot timeout, guarded by the instance lock,
 * and two copy-on-write lists that worker threads change while others read them.
 */
package com.pelmemex.finance.utils.http;

import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.http.request.Requester;
import com.pelmemex.finance.utils.http.request.Requester2;
import com.pelmemex.finance.utils.http.request.UrlUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络请求客户端（单例）。每个请求在线程池中经Requester2发出，回调在该工作线程上执行：
 * 状态为HTTP状态码（200成功），2超时，3其它网络异常，4 SSL证书校验失败。
 * 请求的getHeaders()作为url参数，getUserHeaders()作为http头；回调的headers参数是Requester返回的整个结果
 * (含"result"原文和"responseCode")。回调之后再通知各监听者。
 */
public class HttpClient2 {

	private static final String TAG = "HttpClient2";

	private static HttpClient2 instance;

	/**
	 * A cached pool makes new threads as needed and reuses idle ones, so requests run side by side
	 * rather than queuing. Daemon threads do not keep the process alive, and they are named like
	 * "HttpClient2-1".
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, TAG + "-" + count.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * Copy-on-write lets cancel and the monitor loop iterate while worker threads add or remove
	 * entries, with no ConcurrentModificationException.
	 */
	private final List<HttpRequest> runningRequests = new CopyOnWriteArrayList<HttpRequest>();
	private final List<ResponseHandler> monitors = new CopyOnWriteArrayList<ResponseHandler>();

	// 只作用于下一个请求的超时，0表示默认
	private int nextTimeout;

	private HttpClient2() {
	}

	/**
	 * Lazy creation under the class lock, so two threads cannot create two instances.
	 */
	public static synchronized HttpClient2 getInstance() {
		if (instance == null) {
			instance = new HttpClient2();
		}
		return instance;
	}

	/**
	 * 设置下一个请求的超时（毫秒）。
	 */
	public synchronized HttpClient2 setTimeout(int timeout) {
		// The value is kept until the next submit takes it and resets it to 0, so it applies to
		// one request only, whichever submits next. Returning this allows
		// getInstance().setTimeout(5000).sendRequest(r).
		nextTimeout = timeout;
		return this;
	}

	/**
	 * GET请求
	 */
	public void sendRequest(HttpRequest request) {
		submit(request, null, false);
	}

	/**
	 * POST请求，params作为表单正文
	 */
	public void sendRequest(HttpRequest request, Map<String, String> params) {
		submit(request, params, true);
	}

	/**
	 * 取消url或缓存key为url的请求：只做标记，回调照常到达，由调用方检查isCancelled()。
	 */
	public void cancel(String url) {
		// Every running match is marked, not just the first; a null url matches nothing.
		for (HttpRequest request : runningRequests) {
			if (url != null && (url.equals(request.getUrl()) || url.equals(request.getCacheKey()))) {
				request.setCancelled(true);
			}
		}
	}

	public void cancelByTag(Object tag) {
		for (HttpRequest request : runningRequests) {
			// The tag is compared with both getTag() and getCacheKey().
			if (tag != null && (tag.equals(request.getTag()) || tag.equals(request.getCacheKey()))) {
				request.setCancelled(true);
			}
		}
	}

	public void registerMonitor(ResponseHandler monitor) {
		// Null and duplicates are ignored, so each monitor is called once per response.
		if (monitor != null && !monitors.contains(monitor)) {
			monitors.add(monitor);
		}
	}

	public void unregisterMonitor(ResponseHandler monitor) {
		monitors.remove(monitor);
	}

	private void submit(final HttpRequest request, final Map<String, String> params, final boolean post) {
		synchronized (this) {
			// The value is read and reset under the same lock that setTimeout uses, so one setting
			// goes to exactly one request.
			request.setTimeout(nextTimeout);
			nextTimeout = 0;
		}
		request.setStartTime(System.currentTimeMillis());
		// The request is added before it is queued, so cancel sees it at once. The finally below
		// removes it even when execute throws.
		runningRequests.add(request);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					execute(request, params, post);
				} finally {
					runningRequests.remove(request);
				}
			}
		});
	}

	private void execute(HttpRequest request, Map<String, String> params, boolean post) {
		String url = request.getUrl();
		int state;
		Object data = null;
		Map<String, String> result = null;
		try {
			Requester2 requester = new Requester2();
			// A timeout of 0 leaves Requester2 on its own default.
			if (request.getTimeout() > 0) {
				requester.setTimeout(request.getTimeout());
			}
			if (post) {
				result = requester.post(url, request.getHeaders(), UrlUtils.encodeBody(params, 1),
						request.getUserHeaders());
			} else {
				result = requester.get(url, request.getHeaders(), request.getUserHeaders());
			}
			if (result == null) {
				// A null result takes the IOException path and becomes state 3.
				throw new IOException("no url");
			}
			// A non-200 code passes through as the state, with data left null: a 404 response
			// gives state 404.
			state = Integer.parseInt(result.get(Requester.KEY_RESPONSE_CODE));
			if (state == ResponseCallback.HTTP_OK) {
				data = parse(request, result.get(Requester.KEY_RESULT));
			}
		} catch (SocketTimeoutException e) {
			LogUtils.error(TAG, "timeout: " + url);
			state = ResponseCallback.CODE_TWO;
		} catch (javax.net.ssl.SSLException e) {
			LogUtils.error(TAG, "ssl error: " + url + " " + e);
			state = ResponseCallback.CODE_FOUR;
		} catch (IOException e) {
			LogUtils.error(TAG, "io error: " + url + " " + e);
			state = ResponseCallback.CODE_THREE;
		}

		ResponseCallback callback = request.getCallback();
		if (callback != null) {
			// Runtime errors from the callback are printed and swallowed, so the monitors still
			// run.
			try {
				callback.onResponse(url, state, data, request.getResponseCode(), request, result);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		// Monitors get the same arguments as the callback, and each one is isolated from the
		// others' runtime errors.
		for (ResponseHandler monitor : monitors) {
			try {
				monitor.onResult(url, state, data, request.getResponseCode(), request, result);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 没有解析器时返回原文；解析失败返回null。
	 */
	private Object parse(HttpRequest request, String body) {
		// The parser comes from getProgressListener(); when it is null, the raw body string is
		// passed on.
		ResponseParser parser = request.getProgressListener();
		if (parser == null) {
			return body;
		}
		try {
			return parser.parse(body);
		} catch (Exception e) {
			LogUtils.error(TAG, "parse error: " + request.getUrl() + " " + e);
			// A parse error leaves data null while the state stays 200, so receivers must check
			// data for null even on success.
			return null;
		}
	}
}
