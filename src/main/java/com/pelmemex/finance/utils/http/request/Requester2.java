/*
 * Sends HTTP GET and POST requests through HttpURLConnection and returns the outcome as a flat
 * string map. get and post merge params into the query string with UrlUtils.buildUrl and hand off
 * to executeRequest. executeRequest re-encodes the URL to ASCII, opens the connection through
 * openConnection (fixed default headers, then caller headers), writes the POST body and reads the
 * reply as UTF-8. The reply is gunzipped when Content-Encoding mentions gzip, or read from the
 * error stream for codes of 400 and up. The map holds "responseCode", "result" and, via
 * copyHeaders, the first value of each response header under its canonicalName form.
 */
package com.pelmemex.finance.utils.http.request;

import com.pelmemex.finance.utils.base.GzipResponseStream;
import com.pelmemex.finance.utils.base.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Requester2 implements  Requester {

	private static final boolean DEBUG = false;
	public static final String ENCODING_UTF8 = "utf-8";
	public static final String METHOD_POST = "POST";
	public static final String METHOD_GET = "GET";
    public static final String ENCODING_GZIP = "gzip";
    public static final int TIMEOUT_MILLIS = 30000;

    // 本实例的连接与读取超时，默认TIMEOUT_MILLIS
    private int timeout = TIMEOUT_MILLIS;

    /**
     * Milliseconds, used as both connect and read timeout for requests made after the call;
     * HttpURLConnection treats 0 as no limit and rejects negative values with
     * IllegalArgumentException when the request starts.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns null without any network call when url is null. params always travel in the URL,
     * never in the body; postBody is written verbatim and only when non-null, with Content-Type
     * defaulting to form-urlencoded unless headMap overrides it.
     */
    @Override
	public Map<String, String> post(String url,Map<String, String> params, byte[] postBody ,Map<String, String> headMap) throws IOException {
		
		if(url == null) return null;
		if(params != null && !"".equals(params)){
			url = UrlUtils.buildUrl(url, params, true);
		}
		LogUtils.info("Requester", "doPost:" + url);
		return executeRequest(url, METHOD_POST, postBody, headMap, timeout);
	}
	
	/**
	 * Returns null for a blank url as UrlUtils.isBlank judges it; GET never sends a body, so
	 * executeRequest skips the output stream.
	 */
	@Override
	public Map<String,String> get(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
		
		if (!UrlUtils.isBlank(url)) {
		    if (params != null) {
		        url = UrlUtils.buildUrl(url, params, true);
		    }
		    LogUtils.info("Requester", "doGet:" + url);
		    return executeRequest(url,METHOD_GET,null,headers, timeout);
	    }
		
		return null;
	}


    /**
     * Every outcome either returns a fully built map or throws an IOException; exceptions of other
     * kinds are wrapped keeping only their message, and the connection is disconnected in all
     * cases.
     */
    @SuppressWarnings({"TryFinallyCanBeTryWithResources", "ConstantConditions"})
	private static Map<String,String> executeRequest(String urlStr, String method,byte[] body,Map<String, String> headers, int timeout) throws IOException {

        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;

        try {
            URL url = new URL(urlStr);
            // 同Android的HttpURLConnection一样，先转义url里不合法的字符（空格、<、>、中文等）
            try {
                // toURI rejects characters that are illegal in a URI, such as a space; when it
                // succeeds, toASCIIString still percent-encodes any non-ASCII characters.
                url = new URL(url.toURI().toASCIIString());
            } catch (URISyntaxException use) {
                url = new URL(new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), null).toASCIIString());
            }

            connection = openConnection(url,method,headers);
            // Set after openConnection so the per-instance timeout replaces the TIMEOUT_MILLIS
            // that openConnection applies.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            if (method.equals(METHOD_POST) && body != null) {
                // setDoOutput must come before getOutputStream, which opens the connection itself,
                // so the later connect() call has nothing left to do for a POST with a body.
                connection.setDoOutput(true);
                outputStream = connection.getOutputStream();
                if (outputStream != null) {
                    outputStream.write(body);
                }
            }

			connection.connect();

            int responseCode = connection.getResponseCode();
            if (!isErrorCode(responseCode)) {
                String encoding = connection.getContentEncoding();
                LogUtils.info("Requester","connection - responseCode: " + responseCode);
                if (encoding != null && encoding.contains(ENCODING_GZIP)) {
                    inputStream = new GzipResponseStream(connection.getInputStream());
                } else {
                    inputStream = connection.getInputStream();
                }
            } else {
                // The error stream can be null when the server sent no body; readStream then
                // returns null and "result" is stored as null.
                inputStream = connection.getErrorStream();
            }

            Map<String, String> result = new HashMap<String, String>();
            // Stored as a decimal string, e.g. 404 becomes "404".
            result.put("responseCode", responseCode+"");
            String response = readStream(inputStream, ENCODING_UTF8);
            result.put("result", response);
            LogUtils.error("Requester","结果:" + response );
            // Headers are copied after the body is read, and the status line ends up under a null
            // key, which HashMap accepts.
            copyHeaders(connection,result);
            return result;

        } catch(IOException e){
            // I/O failures, including connect and read timeouts, are logged and rethrown unchanged
            // so callers see the original exception type.
            LogUtils.debug("Requester","connection - IOException:" + e.getLocalizedMessage());
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            /**请求错误*/
            throw new IOException(e.getMessage());
        } finally {

            // Only the output stream is closed here; the input stream was already closed by
            // readStream.
            if (outputStream != null) {
                outputStream.close();
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns null when the stream or the encoding is null. A read failure is printed and
     * rethrown. The stream is always closed when it is non-null.
     */
    public static String readStream(InputStream inputStream, String encoding) throws IOException {

        String result = null;
        if(inputStream != null && encoding != null) {
            BufferedReader reader = null;
            try {
                // An unsupported encoding name fails here with UnsupportedEncodingException, which
                // is printed and rethrown like any read error.
                reader = new BufferedReader(new InputStreamReader(inputStream, encoding));
                StringWriter writer = new StringWriter();
                char[] buffer = new char[256];
                int size;
                // Reads up to 256 chars per pass until read returns -1 at end of stream.
                while ((size = reader.read(buffer)) > 0) {
                    writer.write(buffer, 0, size);
                }
                result = writer.toString();
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        }

        return result;
    }


    /**
     * Drains the stream to its end in 1024-byte chunks (2500 bytes take reads of 1024, 1024 and
     * 452) but does not close it; returns null for a null stream.
     */
    public static byte[] readBytes(InputStream ips) throws IOException {
        if (ips != null) {
            int bytesize = 1024;
            byte[] buf = new byte[bytesize];
            int size = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            while ((size = ips.read(buf, 0, buf.length)) != -1) {
                baos.write(buf, 0, size);
            }
            byte[] buffer = baos.toByteArray();
            baos.flush();
            baos.close();
            return buffer;
        }

        return null;
    }

	/**
	 * Takes the text after the last '?', or the whole string when there is none, and does no URL
	 * decoding. For "a?x=1&y&z=a=b" the result is x→"1", y→"" and z→"a", since only the part
	 * before a second '=' is kept. A repeated key keeps its last value, and a null url throws
	 * NullPointerException.
	 */
	public static Map<String, String> parseUrlParams(String url){
		Map<String, String> paramsMap = new HashMap<String, String>();
		url = url.substring(url.lastIndexOf("?")+1,url.length());
		String [] params = url.split("&");
		for (int i = 0; i < params.length; i++) {
			String [] p = params[i].split("=");
			paramsMap.put(p[0], p.length > 1 ? p[1] : "");
		}
		return paramsMap;
	}

	/**
	 * Defaults are set before caller headers, and setRequestProperty replaces an existing value,
	 * so headerMap can override any default such as Content-Type. Pairs with a null key or value
	 * are skipped but still logged.
	 */
	public static HttpURLConnection openConnection(URL url, String method,Map<String, String> headerMap) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        connection.setDoInput(true);
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setRequestProperty("Accept", "*/*");
        connection.setRequestProperty("osType", "ANDROID");
        connection.setRequestProperty("User-Agent", "APP-Android-1.0");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + ENCODING_UTF8);
        connection.setRequestProperty("connection", "Keep-Alive" );

    	if (headerMap != null) {
	    	Iterator<String> keys = headerMap.keySet().iterator();
	    	while(keys.hasNext()){
	    		String key = keys.next();
	    		String value = headerMap.get(key);
	    		if(key != null && value != null){
                    connection.setRequestProperty(key, value);
				}
                LogUtils.error("Requester", "Head:" + key + " - " + value );
	    	}
		}

		return connection;
	}

    /**
     * Only the first value of each header is kept. HttpURLConnection reports the status line under
     * a null key, so it lands under null here. Names are stored as canonicalName gives them.
     */
    public static void copyHeaders(HttpURLConnection urlConnection, Map<String,String> stringHeaders) {

        Map<String, List<String>>  mHeadersFileds = urlConnection.getHeaderFields();
        if(mHeadersFileds != null){
            for(Iterator<String> it = mHeadersFileds.keySet().iterator();it.hasNext();){
                String key = it.next();
                List<String> valueList = mHeadersFileds.get(key);
                if( valueList != null && valueList.size() > 0 ){
                    String value = valueList.get(0);
                    // Names differing only in case collapse to one canonical key, so whichever
                    // comes later in iteration wins.
                    stringHeaders.put(canonicalName(key), value);
                }
            }
        }
    }



    /**
     * 头名统一为"Set-Cookie"这样的写法（服务器可能发来"Set-cookie"），读取方按此大小写查找。
     */
    private static String canonicalName(String key) {
        if (key == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(key.length());
        boolean upper = true;
        // Upper-cases the first character and every character right after '-', lower-cases the
        // rest: "set-cookie" and "SET-COOKIE" both give "Set-Cookie", and "x-api-key" gives
        // "X-Api-Key".
        for (char c : key.toCharArray()) {
            sb.append(upper ? Character.toUpperCase(c) : Character.toLowerCase(c));
            upper = c == '-';
        }
        return sb.toString();
    }

	 /**
	  * Codes below 400, including 3xx, take the normal input stream path.
	  */
	 private static boolean isErrorCode(int responseCode) {
	        return responseCode >= 400;
	    }
}
