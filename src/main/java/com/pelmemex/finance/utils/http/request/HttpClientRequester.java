/*
 * Performs blocking GET and POST calls through one pooled Apache DefaultHttpClient built in the
 * constructor. Each call appends any params to the URL as an encoded query and sends the fixed
 * default headers followed by the caller's headers. execute then turns the response into one
 * string map of response headers plus the status code and body text. Cookie parsing is switched
 * off in the client, so Set-Cookie headers only come back in that map, with repeats joined by
 * semicolons.
 */
package com.pelmemex.finance.utils.http.request;

import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.http.SslFactoryHolder;

import java.io.IOException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpClientRequester implements Requester {

	/**
	 * Pool limits are at most 10 connections per route and 10 in total, so a single host can use
	 * the whole pool.
	 */
	public static final int MAX_CONN_PER_ROUTE = 10;//最大连接数
	public static final int MAX_TOTAL_CONNECTIONS = 10;
	public static final int SOCKET_BUFFER_SIZE = 8192;//8K
	/**
	 * Thirty seconds, used as both the connect and the read timeout when the client is built.
	 */
	public static final int DEFAULT_TIMEOUT = 30 * 1000;
	public static final int FLAG_NONE = 0;
	public static final int FLAG_ENABLED = 1;
	private HttpClient httpClient;
	private Header[] defaultHeaders;
	/**
	 * Assigned inside createHttpClient; execute uses it to close expired connections before each
	 * request.
	 */
	private ClientConnectionManager ccm;
	private int timeout = DEFAULT_TIMEOUT;
	private static final String CHARSET = "UTF-8";

	public HttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * Builds the default headers and the client once per instance; the client and its pool are
	 * then reused by every call on this object.
	 */
	public HttpClientRequester() {
		defaultHeaders = createDefaultHeaders();
		httpClient = createHttpClient();
	}

	@Override
	public Map<String, String> get(String url, Map<String, String> params, Map<String, String> headers)
			throws IOException {
		if (url == null) {
			return null;
		}

		if (params != null) {
			url = UrlUtils.buildUrl(url, params, true);
		}

		HttpGet request = new HttpGet(url);
		Header[] httpHeaders = buildHeaders(headers);
		request.setHeaders(httpHeaders);
		LogUtils.debug(LOG_TAG, "doGet:" + url);
		return execute(request);
	}



	@Override
	public Map<String, String> post(String url, Map<String, String> params,
			byte[] body, Map<String, String> headers) throws IOException {
		if (url == null) {
			return null;
		}

		if (params != null) {
			url = UrlUtils.buildUrl(url, params, true);
		}

		HttpPost request = new HttpPost(url);
		request.setHeaders(buildHeaders(headers));

		// Without a body the POST is sent with no entity. The default form-encoded Content-Type is
		// still sent, even if the caller's headers add another one.
		if (body != null) {
			request.setEntity(new ByteArrayEntity(body));
		}
		LogUtils.debug(LOG_TAG, "doPost:" + url);
		if (body != null) {
			LogUtils.debug(LOG_TAG, "doPost:" + new String(body));
		}
		return execute(request);
	}

	private Map<String, String> execute(HttpRequestBase request)
			throws IOException {

		// Closes pooled connections whose keep-alive time has passed before one is taken for this
		// request.
		ccm.closeExpiredConnections();
		HttpResponse response = httpClient.execute(request);

		int statusCode = response.getStatusLine().getStatusCode();
		Map<String, String> result = null;
		LogUtils.error(LOG_TAG, "doConnection responseCode: " + statusCode);
		HttpEntity entity = response.getEntity();

		// The header map becomes the result, so a response header literally named result or
		// responseCode would be replaced by the entries put below.
		result = toHeaderMap(response.getAllHeaders());

		if (statusCode == 408) {
			logHeaders(result);
		}
		result.put(KEY_RESPONSE_CODE, statusCode + "");

		// 必须在entity不为null的前提下才能获取到response字串
		String resultStr = null;
		// With no entity the stored value is null; toString reads the whole body into memory and
		// consumes the stream.
		if (entity != null) {
			resultStr = EntityUtils.toString(entity);
		}
		result.put(KEY_RESULT, resultStr);
		LogUtils.error(LOG_TAG, "doConnection:" + resultStr);
		return result;
	}

	private void logHeaders(Map<String, String> result) {
		if(result!=null){
            Set<Map.Entry<String, String>> set=result.entrySet();
            for (Map.Entry<String, String> entry:set) {
			    LogUtils.error(LOG_TAG, "printHttpHead " + entry.getKey() + ": " + entry.getValue());
            }
		}
	}

	/**
	 * Default headers come first and caller headers follow, in the map's iteration order. Names
	 * are not merged: 4 defaults plus {User-Agent: x, k: v} give 6 headers, including two
	 * User-Agent entries.
	 */
	private Header[] buildHeaders(Map<String, String> nvPair) {
		int start = defaultHeaders.length;
		int end = nvPair == null ? 0 : nvPair.size();
		Header[] headers = new Header[end + start];
		System.arraycopy(defaultHeaders, 0, headers, 0, start);
		if (nvPair != null) {
            Set<Map.Entry<String, String>> set=nvPair.entrySet();
            int i=start;
            for (Map.Entry<String, String> entry:set) {
                int i1 = i + 1;
                headers[i] = new BasicHeader(entry.getKey(), entry.getValue());
                i=i1;
            }
		}
		return headers;

	}

	private Map<String, String> toHeaderMap(Header[] src) {
		if (src == null) {
			return null;
		}
		Map<String, String> result = new HashMap<String, String>();
		for (Header header : src) {
			String key = header.getName();
			String value = header.getValue();

			// Set-Cookie is matched ignoring case, but values are joined only under the exact same
			// spelling, so two Set-Cookie headers a=1 and b=2 give a=1;b=2. Any other repeated
			// header keeps only its last value.
			if("set-cookie".equals(header.getName().toLowerCase())) {
				String oldValue = result.get(key);
				if (oldValue != null) {
					value = oldValue + ";" + value;
				}
			}
			result.put(key, value);
		}
		return result;
	}

	private synchronized HttpClient createHttpClient() {
		final HttpParams params = new BasicHttpParams();
		// Reads the timeout field, which still holds its default here because createHttpClient
		// runs from the constructor.
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		ConnManagerParams.setMaxConnectionsPerRoute(params,
				new ConnPerRouteBean(MAX_CONN_PER_ROUTE));
		ConnManagerParams.setMaxTotalConnections(params, MAX_TOTAL_CONNECTIONS);
		// how long to wait for a pooled connection
		ConnManagerParams.setTimeout(params, 15 * 1000L);
		// Stale checking tests a pooled connection before reusing it, at some cost per request.
		HttpConnectionParams.setStaleCheckingEnabled(params, true);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, CHARSET);
		HttpClientParams.setRedirecting(params, true);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setSocketBufferSize(params, SOCKET_BUFFER_SIZE);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		// If this setup throws, the exception is printed and the client is still built, but https
		// may not be registered.
		try {
			KeyStore.getInstance(KeyStore.getDefaultType()).load(null, null);
			// This changes the hostname verifier on the shared SslFactoryHolder factory object, so
			// every other user of that factory sees the change too.
			SSLSocketFactory sslFactory = SslFactoryHolder.SOCKET_FACTORY;
			sslFactory
					.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			schemeRegistry.register(new Scheme("https", sslFactory, 8443));
			schemeRegistry.register(new Scheme("https", sslFactory, 8477));
			schemeRegistry.register(new Scheme("https", sslFactory, 443));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The thread-safe manager lets several threads share this client, within the pool limits
		// above.
		ccm = new ThreadSafeClientConnManager(params, schemeRegistry);

		final DefaultHttpClient httpClient = new DefaultHttpClient(ccm, params);

		// cookies are handled manually, so the client ignores them
		CookieSpecFactory csf = new CookieSpecFactory() {


			public CookieSpec newInstance(HttpParams params) {
				return new CookieSpecBase() {
					public List<Cookie> parse(Header arg0, CookieOrigin arg1)
							throws MalformedCookieException {
						return new ArrayList<Cookie>();
					}

					public Header getVersionHeader() {
						return null;
					}

					public int getVersion() {
						return 0;
					}

					public List<Header> formatCookies(List<Cookie> arg0) {
						return null;
					}
				};

			}
		};

		// The custom spec has to be registered under a name before the cookie-policy parameter can
		// select it.
		httpClient.getCookieSpecs().register("igoreCookie", csf);
		httpClient.getParams().setParameter(
				"http.protocol.cookie-policy", "igoreCookie");

        httpClient.getParams().setParameter(
                "http.protocol.single-cookie-header",  true);
		return httpClient;
	}

	/**
	 * Changes only the live client's parameters; later requests on this instance use the new
	 * connect and read timeouts.
	 */
	public void setTimeout(int timeout) {
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
	}

	/**
	 * These are sent on every request ahead of the caller's headers, including a form-encoded
	 * Content-Type even for GET.
	 */
	private Header[] createDefaultHeaders() {
		Header[] headers = new Header[] {
				new BasicHeader("Accept", "*/*"),
				new BasicHeader("User-Agent", "APP-Android-1.0"), new BasicHeader(
						"Content-Type",
						"application/x-www-form-urlencoded;charset=UTF-8"),
				new BasicHeader("connection", "Keep-Alive"), };
		return headers;
	}
}
