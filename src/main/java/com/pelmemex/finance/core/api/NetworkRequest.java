/*
 * Provides three request helpers built on HttpClient2. requestWithCache sends If-Modified-Since
 * from a stored Last-Modified value; on a successful reply it writes the JSON data node to a file
 * and stores the new Last-Modified. requestWithToken first fetches a token, then sends the real
 * request with the token added to its parameters, reporting failures to the real request's
 * callback with ERROR_CODE. loadCacheThenNetwork reads a serialised result on a background
 * executor and delivers it, then sends the request and rewrites the cache on success, so its
 * callback may fire twice.
 */
package com.pelmemex.finance.core.api;

import android.text.TextUtils;

import com.pelmemex.finance.MTApplication;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.Token;
import com.pelmemex.finance.core.preference.LocalPrefs;
import com.pelmemex.finance.setting.AppStorage;
import com.pelmemex.finance.setting.ServerUrls;
import com.pelmemex.finance.utils.base.FileCacheUtil;
import com.pelmemex.finance.utils.base.FileUtils;
import com.pelmemex.finance.utils.executor.TaskExecutorFactory;
import com.pelmemex.finance.utils.http.GsonResponseParser;
import com.pelmemex.finance.utils.http.HttpClient2;
import com.pelmemex.finance.utils.http.HttpRequest;
import com.pelmemex.finance.utils.http.RequestCreator;
import com.pelmemex.finance.utils.http.ResponseCallback;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetworkRequest {

    /**
     * This is the response code passed with cached results in loadCacheThenNetwork.
     */
    public static final int RESULT_OK = 1;

    /**
     * This code is reported when the token step fails, and is also set on the token request
     * itself.
     */
    public static final int ERROR_CODE = 1000;

    /**
     * 获取带缓存的接口
     *
     * @param url
     * @param parseType
     * @param callback
     */
    public static void requestWithCache(final String url, Type parseType, final int cacheKey, final String cachePath, final ResponseCallback callback) {
        ResponseCallback actualCallback = new ResponseCallback() {
            @Override
            public void onResponse(String url, int statusCode, Object data, int responseCode, HttpRequest request, Map<String, String> headers) {
                callback.onResponse(url, statusCode, data, responseCode, request, headers);
                if (statusCode == HttpURLConnection.HTTP_OK && data != null) {
                    try {
                        JSONObject json = new JSONObject(data.toString());
                        String code = json.getString("code");
                        // Only a business code of "1" is cached. Any other code, or a JSON error,
                        // returns without touching the file or the stored Last-Modified.
                        if (!"1".equals(code)) {
                            return;
                        }
                        JSONObject node = json.getJSONObject("data");
                        if (node == null) {
                            return;
                        }
                        FileUtils.writeFile(node.toString(), cachePath, false);
                    } catch (Exception e) {
                        return;
                    }

                    //保存header中的LastModified字段
                    String param = headers.get("Last-Modified");
                    LocalPrefs prefs = new LocalPrefs();
                    prefs.putString(MTApplication.getInstance(), cacheKey, param);

                }
            }
        };
        Map<String, String> headers = new HashMap<>();
        //设置提交header中的ifModifiedSince字段
        boolean ifExist = FileUtils.exists(cachePath);
        // With no cache file, the stored Last-Modified is reset to an empty string, so the request
        // goes out without If-Modified-Since.
        if (!ifExist) {
            LocalPrefs prefs = new LocalPrefs();
            prefs.putString(MTApplication.getInstance(), cacheKey, "");
        } else {
            LocalPrefs prefs = new LocalPrefs();
            String param = prefs.getString(MTApplication.getInstance(), cacheKey, null);
            // For example, a present cache file with stored value X sends If-Modified-Since: X. A
            // reply that is not 200, such as 304, writes nothing and keeps the old file and value.
            if (!TextUtils.isEmpty(param)) {
                headers.put("If-Modified-Since", param);
            }
        }

        HttpRequest request = RequestCreator.newTempUserRequest(actualCallback);
        request.setUrl(url);
        if (parseType != null) {
            request.setProgressListener(new GsonResponseParser(parseType));
        }
        // This is built as a temp-user request but marked login-required, and carries the
        // conditional header in its user headers.
        request.setLoginRequired(true);
        request.setUserHeaders(headers);
        HttpClient2.getInstance().sendRequest(request);
    }


    /**
     * 先获取令牌，再携带令牌发送请求
     *
     * @param request
     * @param requestParams
     */
    static void requestWithToken(final HttpRequest request, final Map<String, String> requestParams) {
        sendTokenRequest(request, new ResponseCallback() {
            @Override
            public void onResponse(String url, int statusCode, Object data, int responseCode, HttpRequest tokenRequest, Map<String, String> headers) {
                // The failures below are reported to the original request's callback, not to the
                // token callback.
                ResponseCallback callback = request.getCallback();

                //获取令牌成功，携带令牌发送请求
                if (statusCode == HttpURLConnection.HTTP_OK && data != null) {
                    Response response = (Response) data;
                    if (response.code.equals("1")) {
                        // When params are given, the caller's own map receives tokenName and
                        // tokenValue. A null map is replaced by a new one.
                        Map<String, String> postParams = requestParams;
                        if (postParams == null) {
                            postParams = new HashMap<String, String>();
                        }
                        postParams.put("tokenName", ((Token) response.data).tokenName);
                        postParams.put("tokenValue", ((Token) response.data).tokenValue);
                        // The original request is resent with the token fields as post parameters.
                        HttpClient2.getInstance().sendRequest(request, postParams);
                    } else {
                        //令牌异常，正常返回
                        callback.onResponse(request.getUrl(), statusCode, data, ERROR_CODE, request, headers);
                    }
                } else {
                    //网络异常
                    callback.onResponse(request.getUrl(), statusCode, null, ERROR_CODE, request, headers);
                }
            }
        });
    }

    /**
     * 发送提交令牌请求
     *
     * @param actualRequest
     * @param callback
     */
    private static void sendTokenRequest(HttpRequest actualRequest, ResponseCallback callback) {
        HttpRequest request = RequestCreator.newLoginUserRequest(callback);
        request.setUrl(String.format(ServerUrls.getTokenUrl));
        // The token request carries ERROR_CODE and the real request's context, and its reply is
        // parsed as a Token.
        request.setResponseCode(ERROR_CODE);
        request.setContext(actualRequest.getContext());
        request.setProgressListener(new GsonResponseParser(Token.getParseType()));
        HttpClient2.getInstance().sendRequest(request);
    }

    static void loadCacheThenNetwork(final HttpRequest request) {

        final String url = request.getUrl();
        // The cache key combines the URL with the parameter map's string form, so each page or
        // parameter set gets its own file, named by the key's hashCode.
        String urlKey = url;
        if (request.getHeaders() != null) {
            urlKey = url + request.getHeaders().toString();
        }
        final String filePath = AppStorage.getCachePath(urlKey.hashCode() + "");

        final ResponseCallback callback = request.getCallback();
        TaskExecutorFactory.getExecutor(0).execute(new Runnable() {
            @Override
            public void run() {
                // This runs on executor 0. A cached object, if found, is delivered on that thread
                // with status 200, RESULT_OK and null headers before any network call.
                Object data = FileCacheUtil.readObject(filePath);
                if (data != null) {
                    callback.onResponse(request.getUrl(), 200, data, RESULT_OK, request, null);
                }

                ResponseCallback actualCallback = new ResponseCallback() {
                    @Override
                    public void onResponse(String responseUrl, int statusCode, Object responseData, int code, HttpRequest request, Map<String, String> headers) {
                        callback.onResponse(responseUrl, statusCode, responseData, code, request, headers);
                        // Any 200 reply with data is written, whatever its business code. A failed
                        // reply leaves the previous cache file in place.
                        if (statusCode == HttpURLConnection.HTTP_OK && responseData != null) {
                            FileCacheUtil.writeObject(responseData, filePath);
                        }
                    }
                };
                // The request's own callback is swapped for the wrapper, so the request object
                // reports through it from now on.
                request.setCallback(actualCallback);
                HttpClient2.getInstance().sendRequest(request);
            }
        });
    }
}
