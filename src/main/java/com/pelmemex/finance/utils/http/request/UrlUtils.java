/*
 * Builds query strings from string maps, appends them to URLs, and turns request bodies into
 * bytes.
 */
package com.pelmemex.finance.utils.http.request;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class UrlUtils {

	/**
	 * Type 0 is a String encoded with the platform default charset. Type 1 is a Map sent as a
	 * UTF-8 encoded form query. Type 2 is raw bytes. Any other type, or a null body, gives null.
	 */
	public static byte[] encodeBody(Object body, int type) throws IOException {
		if (body != null) {
			byte[] data = null;
			switch (type) {
			case 0:
				data = ((String) body).getBytes();
				break;
			case 1:
				// An empty map gives null data, while a map whose entries are all skipped gives an
				// empty array.
				Map<String, String> nvPair = (Map<String, String>) body;
				String query = buildQueryString(nvPair, "utf-8", true);
				if (query != null) {
					data = query.getBytes();
				}
				break;
			case 2:
				data = (byte[]) body;
				break;
			}
			return data;

		}
		return null;
	}

	/**
	 * Returns null, after printing the stack trace, if the URL cannot be parsed or encoding fails,
	 * rather than returning the original URL.
	 */
	public static String buildUrl(String url, Map<String, String> query, boolean slashRequired) {
		String urlWithQueryString = null;
		try {
			String params = UrlUtils.buildQueryString(query,
					"utf-8", true);
			urlWithQueryString = UrlUtils.appendQuery(url, params,
					slashRequired);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return urlWithQueryString;
	}

	public static String appendQuery(String url, String query, boolean slashRequired)
			throws MalformedURLException {
		URL urlObj = new URL(url);
		if (!isBlank(query)) {
			if (isBlank(urlObj.getQuery())) {
				if (url.endsWith("?")) {
					url += query;
				} else {
					if(slashRequired) {
						if (url.endsWith("/")) {
							url += "?" + query;
						} else {
							url += "/?" + query;
						}
					} else {
						url += "?" + query;
					}
				}
			} else {
				if (url.endsWith("&")) {
					url += query;
				} else {
					url += "&" + query;
				}
			}
		}
		return url;
	}

	public static String buildQueryString(Map<String, String> params,
			String paramsEncoding, boolean needEncode) throws IOException {
		if (params != null && !params.isEmpty()) {
			StringBuilder queryParams = new StringBuilder();
			boolean hasParam = false;
			Iterator<Entry<String, String>> iterator = params.entrySet().iterator();

			String key;
			String value;
			while (iterator.hasNext()) {
				Entry<String, String> entry = iterator.next();
				key = entry.getKey();
				value = entry.getValue();
				// Entries with a null or empty key or value are dropped, and only values are
				// encoded, never keys. For example, {q: "a b", k: ""} gives q=a+b.
				if (key != null && key.length() != 0 && value != null
						&& value.length() != 0) {
					if (hasParam) {
						queryParams.append("&");
					} else {
						hasParam = true;
					}
					queryParams.append(key).append('=');
					if (needEncode) {
						queryParams.append(URLEncoder.encode(value,
								paramsEncoding));
					} else {
						queryParams.append(value);
					}
				}
			}
			// This is an empty string, not null, when every entry was dropped.
			return queryParams.toString();
		} else {
			return null;
		}
	}

	/**
	 * True for null, empty or whitespace-only text.
	 */
	public static boolean isBlank(String str) {
		if (str != null && str.length() != 0) {
			final int len = str.length();
			for (int i = 0; i < len; i++) {
				if (!Character.isWhitespace(str.charAt(i))) {
					return false;
				}
			}
			return true;
		} else {
			return true;
		}

	}

}
