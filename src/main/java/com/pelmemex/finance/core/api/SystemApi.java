/*
 * Sends requests for system content: paged notices and reports, version checks, the app tip config
 * and feedback. Notice and report lists take the cache-then-network path for the first page only.
 * The tip config uses conditional caching with If-Modified-Since through
 * NetworkRequest.requestWithCache. Feedback posts its fields as request parameters.
 */
package com.pelmemex.finance.core.api;

import android.content.Context;
import android.os.Build;

import com.pelmemex.finance.core.api.model.CheckVersion;
import com.pelmemex.finance.core.api.model.NoticeResponse;
import com.pelmemex.finance.core.api.model.ReportResponse;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.config.CacheManager;
import com.pelmemex.finance.core.helper.DeviceIdHelper;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.setting.ServerUrls;
import com.pelmemex.finance.utils.base.AppInfoUtils;
import com.pelmemex.finance.utils.http.GsonResponseParser;
import com.pelmemex.finance.utils.http.HttpClient2;
import com.pelmemex.finance.utils.http.HttpRequest;
import com.pelmemex.finance.utils.http.RequestCreator;
import com.pelmemex.finance.utils.http.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class SystemApi {
    private static final String TAG = SystemApi.class.getSimpleName();

    /**
     * The first page (pageNum 0) uses cache-then-network, so the callback may fire twice; other
     * pages go to the network only.
     */
    public static void getNotices(int pageNum, int pageSize, String url, ResponseCallback callback, HttpRequest.CancelListener cancelListener) {
        HttpRequest request = RequestCreator.newTempUserRequest(callback);
        // The caller's url is stored as the cache key, while the real endpoint is fixed to the
        // notice listing URL.
        request.setCacheKey(url);
        request.setUrl(ServerUrls.noticeListingUrl);
        request.setProgressListener(new GsonResponseParser(NoticeResponse.getParseType()));
        request.setCancelListener(cancelListener);
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        request.setHeaders(params);
        if (pageNum == 0) {
            NetworkRequest.loadCacheThenNetwork(request);
        } else {
            HttpClient2.getInstance().sendRequest(request);
        }
    }

    /**
     * Follows the same flow as getNotices for the report listing: page 0 may deliver a cached
     * result and then the network result, while later pages go only to the network.
     */
    public static void getReports(int pageNum, int pageSize, String url, ResponseCallback callback, HttpRequest.CancelListener cancelListener) {
        HttpRequest request = RequestCreator.newTempUserRequest(callback);
        request.setCacheKey(url);
        request.setUrl(ServerUrls.reportListingUrl);
        request.setProgressListener(new GsonResponseParser(ReportResponse.getParseType()));
        request.setCancelListener(cancelListener);
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        request.setHeaders(params);
        if (pageNum == 0) {
            NetworkRequest.loadCacheThenNetwork(request);
        } else {
            HttpClient2.getInstance().sendRequest(request);
        }
    }

    public static void checkVersion(String version, String urlKey, boolean isHasLogined, ResponseCallback callback, HttpRequest.CancelListener cancelListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("currentVersion", version);

        HttpRequest request = RequestCreator.newTempUserRequest(callback);
        request.setCacheKey(urlKey);
        request.setHeaders(params);
        request.setUrl(ServerUrls.upgradeConfigUrl);
        request.setCancelListener(cancelListener);
        request.setProgressListener(new GsonResponseParser(CheckVersion.getParseType()));
        // Login is required only when the caller says the user is logged in; otherwise the check
        // goes out with temp-user credentials.
        request.setLoginRequired(isHasLogined);
        HttpClient2.getInstance().sendRequest(request);
    }

    public static boolean isVersionUrl(String url) {
        // This is a prefix match, so the upgrade URL with a query string appended still counts.
        return url.startsWith(ServerUrls.upgradeConfigUrl);
    }

    public static void cancelRequest(String url) {
        HttpClient2.getInstance().cancel(url);
    }

    public static void getAppTipConfig(ResponseCallback callback) {
        String url = ServerUrls.configUrl;
        // No parse type is given, so the raw body reaches the callback and requestWithCache parses
        // it as JSON for caching. The value 3 is the preference key for its Last-Modified value.
        // The file is the same one CacheManager reads for TYPE_APP_TIP.
        NetworkRequest.requestWithCache(url, null, 3, CacheManager.getAppTipConfigPath(), callback);
    }

    /**
     * 意见反馈
     *
     * @param content  : 意见反馈的内容
     * @param callback : 回调方法
     */
    public static void submitFeedback(Context context, String content, ResponseCallback callback) {
        String url = ServerUrls.feedbackUrl;

        Map<String, String> params = new HashMap<>();
        params.put("origin", "Android");
        params.put("identifier", DeviceIdHelper.getDeviceId());
        params.put("content", content);
        params.put("version", AppInfoUtils.getVersionName(context));
        // The user name is added only for a logged-in account.
        if (AccountManager.getInstance().isLoggedIn()) {
            params.put("userName", AccountManager.getInstance().getUserName());
        }
        params.put("content", content);
        // The device model and OS release are added to describe the device.
        params.put("browser", android.os.Build.MODEL);
        params.put("systemVersion", Build.VERSION.RELEASE);

        HttpRequest request = RequestCreator.newLoginUserRequest(callback);
        request.setUrl(url);
        request.setProgressListener(new GsonResponseParser(Response.getParseType()));
        // The parameters go as the request body through the two-argument sendRequest, not through
        // setHeaders.
        HttpClient2.getInstance().sendRequest(request, params);
    }
}
