/*
 * Sends the home-page and splash-image requests with login-user credentials. Each reply is parsed
 * by Gson into its model type and delivered to the given callback.
 */
package com.pelmemex.finance.core.api;

import com.pelmemex.finance.MTApplication;
import com.pelmemex.finance.core.api.model.HomeInfo;
import com.pelmemex.finance.core.api.model.SplashImageInfo;
import com.pelmemex.finance.setting.ServerUrls;
import com.pelmemex.finance.utils.base.AppInfoUtils;
import com.pelmemex.finance.utils.http.GsonResponseParser;
import com.pelmemex.finance.utils.http.HttpClient2;
import com.pelmemex.finance.utils.http.HttpRequest;
import com.pelmemex.finance.utils.http.RequestCreator;
import com.pelmemex.finance.utils.http.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class HomeApi {
    private final static String TAG = "HomeApi";

    public static void getHome(ResponseCallback callback) {
        HttpRequest request = RequestCreator.newLoginUserRequest(callback);
        request.setUrl(ServerUrls.homeUrl);
        // Responses are parsed with the HomeInfo parse type.
        request.setProgressListener(new GsonResponseParser(HomeInfo.getParseType()));
        // The timeout is 30 seconds (30000 ms).
        HttpClient2.getInstance().setTimeout(30 * 1000).sendRequest(request);
    }

    public static void getSplashImage(ResponseCallback callback) {
        String url = String.format(ServerUrls.startPageUrl);
        HttpRequest request = RequestCreator.newLoginUserRequest(callback);
        request.setUrl(url);
        Map<String, String> params = new HashMap<String, String>();
        // The installed version code is sent as appVersion in the parameter map.
        params.put("appVersion", String.valueOf(AppInfoUtils.getVersionCode(MTApplication.getInstance())));
        request.setHeaders(params);
        request.setProgressListener(new GsonResponseParser(SplashImageInfo.getParseType()));
        // The request is marked cancelable and sent with a 2000 ms timeout, far shorter than the
        // home request's.
        request.setCancelable(true);
        HttpClient2.getInstance().setTimeout(2000).sendRequest(request);
    }

}
