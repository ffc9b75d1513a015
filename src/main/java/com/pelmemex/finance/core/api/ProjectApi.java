/*
 * Builds the product-related requests: the product list, the user's current-product data and
 * details, plan details, investment history and investing. Each method puts its parameters in a
 * string map passed to setHeaders, picks login-user or temp-user credentials, sets a Gson parse
 * type and sends through HttpClient2. invest is the exception: its parameters go to
 * NetworkRequest.requestWithToken, which fetches a token first and then posts them with the token
 * added.
 */
package com.pelmemex.finance.core.api;

import android.content.Context;
import android.text.TextUtils;

import com.pelmemex.finance.core.api.model.CurrentProject;
import com.pelmemex.finance.core.api.model.CurrentProjectDetailInfo;
import com.pelmemex.finance.core.api.model.InvestProjectTranHistory;
import com.pelmemex.finance.core.api.model.ProjectDetailInfo;
import com.pelmemex.finance.core.api.model.ProjectsResonse;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.setting.ServerUrls;
import com.pelmemex.finance.utils.http.GsonResponseParser;
import com.pelmemex.finance.utils.http.HttpClient2;
import com.pelmemex.finance.utils.http.HttpRequest;
import com.pelmemex.finance.utils.http.RequestCreator;
import com.pelmemex.finance.utils.http.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取标详情
 */
public class ProjectApi {
    private static final String TAG = ProjectApi.class.getSimpleName();

    /**
     * @param pageNum 当前页
     * @param pageSize    每页显示条数
     * @param callback    回调类
     */
    public static void getProjects(int pageNum, int pageSize, int type, ResponseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Numbers are sent as decimal strings; for example, page 2 of size 20 becomes "2" and
        // "20".
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + pageSize);
        params.put("productType", "" + type);
        HttpRequest request = RequestCreator.newLoginUserRequest(callback);
        request.setHeaders(params);
        request.setUrl(ServerUrls.productListingUrl);
        request.setProgressListener(new GsonResponseParser(ProjectsResonse.getParseType()));
        HttpClient2.getInstance().sendRequest(request);
    }

    /**
     * 获取我的定活宝信息
     *
     * @param callback
     */
    public static void getCurrentProjects(ResponseCallback callback) {
        // No parameters are needed, but an empty map is still set.
        HashMap<String, String> params = new HashMap<String, String>();
        HttpRequest request = RequestCreator.newLoginUserRequest(callback);
        request.setHeaders(params);
        request.setUrl(ServerUrls.currentDetailUrl);
        request.setProgressListener(new GsonResponseParser(CurrentProject.getParseType()));
        HttpClient2.getInstance().sendRequest(request);
    }

    /**
     * 定活宝详情查询
     *
     * @param productId : 产品id
     * @param callback  : 回调类
     */
    public static void getCurrentProjectDetail(Context context, String productId, ResponseCallback callback) {
        String url = ServerUrls.currentDetailsUrl;
        Map<String, String> params = new HashMap<String, String>();
        params.put("productId", productId);
        HttpRequest request = RequestCreator.newLoginUserRequest(callback);
        request.setHeaders(params);
        request.setUrl(url);
        // The context is attached to this request, unlike in getProjects.
        request.setContext(context);
        request.setProgressListener(new GsonResponseParser(CurrentProjectDetailInfo.getParseType()));
        HttpClient2.getInstance().sendRequest(request);
    }

    /**
     * Uses temp-user credentials instead of login-user ones, and returns the sent request so the
     * caller keeps a reference to it.
     */
    public static HttpRequest getProjectDetail(Context context, String productId, ResponseCallback callback) {
        HttpRequest request = RequestCreator.newTempUserRequest(callback);
        request.setUrl(ServerUrls.planDetailUrl);

        Map<String, String> params = new HashMap<String, String>();
        params.put("productId", productId);
        request.setHeaders(params);
        request.setProgressListener(new GsonResponseParser(ProjectDetailInfo.getParseType()));
        HttpClient2.getInstance().sendRequest(request);
        return request;
    }

    /**
     * 投资记录列表
     *
     * @param productId 产品id
     * @param pageNum 当前页
     * @param pageSize    每页显示条数
     * @param callback    回调类
     */
    public static void getInvestHistory(String productId, int pageNum, int pageSize, ResponseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + pageSize);
        // A null productId becomes the string "null" through string concatenation.
        params.put("productId", "" + productId);
        HttpRequest request = RequestCreator.newTempUserRequest(callback);
        request.setUrl(ServerUrls.investRecordUrl);
        request.setHeaders(params);
        request.setProgressListener(new GsonResponseParser(InvestProjectTranHistory.getParseType()));
        HttpClient2.getInstance().sendRequest(request);
    }

    /**
     * 计划投资
     *
     * @param productId : 产品id
     * @param callback  :回调方法
     */
    public static void invest(String productId, Double orderMoney, String conponIdentifier, ResponseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("productId", "" + productId);
        // The coupon field is sent only when the identifier is non-empty; null or "" omits it.
        if (!TextUtils.isEmpty(conponIdentifier)) {
            params.put("couponIdentifier", conponIdentifier);
        }
        // Concatenation formats the Double, so 1000 becomes "1000.0" and a null amount becomes
        // "null".
        params.put("investAmount", "" + orderMoney);
        params.put("platform", "2");
        HttpRequest request = RequestCreator.newLoginUserRequest(callback);
        request.setUrl(ServerUrls.investUrl);
        // The reply is parsed as a plain Response. The map is not set as headers; it is handed to
        // requestWithToken, which adds tokenName and tokenValue and posts it.
        request.setProgressListener(new GsonResponseParser(Response.getParseType()));
        NetworkRequest.requestWithToken(request, params);
    }

}
