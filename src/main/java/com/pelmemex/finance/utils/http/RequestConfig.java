/*
 * Carries a request's URL, headers, extra headers, body, response callback, response listener and
 * start time through plain getters and setters. The start time can only be set from inside this
 * package.
 */
package com.pelmemex.finance.utils.http;

import java.util.ArrayList;
import java.util.Map;

public class RequestConfig {
	private String url;
	// request headers
	private Map<String, String> headers;
	private Map<String, String> extraHeaders;
	private ResponseCallback callback;
	private int retryCount;
	private long startTime;
	private ResponseParser listener;
	private Map<String, Object> extras;
	private Object tag;

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Only the URL is set here; every other field stays null or 0 until its setter runs.
	 */
	public RequestConfig(String url) {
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

	public Map<String, String> getExtraHeaders() {
		return extraHeaders;
	}

	public void setExtraHeaders(Map<String, String> userHeaders) {
		this.extraHeaders = userHeaders;
	}

	public void setCallback(ResponseCallback callback) {
		this.callback = callback;
	}

	public ResponseCallback getCallback() {
		return callback;
	}

	public ResponseParser getListener() {
		return listener;
	}

	public void setListener(ResponseParser listener) {
		this.listener = listener;
	}

	public Object getBody() {
		return body;
	}

	public void setBody(Object body) {
		this.body = body;
	}

	// body
	private Object body;

	public long getStartTime() {
		return startTime;
	}

	void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * Plain holder for a parsed response, whose public fields stay null until a caller fills them.
	 */
	public static class ParsedResult {
		public String message;
		public Map<String, String> headers;
		public ArrayList<String> items;
		public String rawBody;
	}
}
