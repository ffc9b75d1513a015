/*
 * Builds and sends HTTP calls for current-product details, investing, paged profit, trade, asset,
 * recommendation and friend lists, and SMS code checks. Each method makes an HttpRequest through
 * RequestCreator, sets a URL from ServerUrls, attaches a GsonResponseParser for the expected model
 * with setProgressListener, and hands the request to the HttpClient2 singleton, so the caller's
 * ResponseCallback receives the outcome. No state is kept between calls. Requests come from three
 * creators: the temp-user one, newRequest with a fixed tag, and the login-user one in
 * verifyMobileCode.
 */
package com.pelmemex.finance.core.api;

import com.pelmemex.finance.core.api.model.CallFriendResonse;
import com.pelmemex.finance.core.api.model.CurrentInfoResonse;
import com.pelmemex.finance.core.api.model.FindTransPwdTwo;
import com.pelmemex.finance.core.api.model.PhoneSms;
import com.pelmemex.finance.core.api.model.ProductInfo;
import com.pelmemex.finance.core.api.model.ProfitInfoResonse;
import com.pelmemex.finance.core.api.model.RecommendResonse;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.TradeRecordResonse;
import com.pelmemex.finance.setting.ServerUrls;
import com.pelmemex.finance.utils.http.GsonResponseParser;
import com.pelmemex.finance.utils.http.HttpClient2;
import com.pelmemex.finance.utils.http.HttpRequest;
import com.pelmemex.finance.utils.http.RequestCreator;
import com.pelmemex.finance.utils.http.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Static wrappers for product, invest, paging and SMS calls, with most built by
 * newTempUserRequest. The paged queries send pageNum and pageSize through setHeaders and plain
 * sendRequest(request) (GET), not the POST sendRequest(request, params).
 */
public class InvestApi {
    private static final String TAG = InvestApi.class.getSimpleName();

    /**
     * 获取活期产品详情
     */
    public static void queryProducts(ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        HttpRequest request = RequestCreator.newTempUserRequest(callback);
        // The map is empty, so this call adds no header entries of its own.
        request.setHeaders(params);
        request.setUrl(ServerUrls.productCurrentDetailUrl);
        request.setProgressListener(new GsonResponseParser(ProductInfo.getParseType()));
        HttpClient2.getInstance().sendRequest(request);
    }

    /**
     * 立即投资
     */
    public static void invest(String productId,
                              String investAmount, ResponseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Concatenating with an empty string turns a null productId into the text "null" rather
        // than a null value; investAmount is put as given.
        params.put("productId", "" + productId);
        params.put("investAmount", investAmount);
        params.put("platform",
                "2");
        HttpRequest request = RequestCreator.newTempUserRequest(callback);
        request.setUrl(ServerUrls.investUrl);
        request.setProgressListener(new GsonResponseParser(Response.getParseType()));
        // The two-argument sendRequest carries the map as POST parameters instead of headers.
        HttpClient2.getInstance().sendRequest(request, params);
    }

    /**
     * 查询活期盈利信息
     */
    public static void queryProfitInfo(String pageNum, String pageSize, ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        HttpRequest request = RequestCreator.newTempUserRequest(callback);
        // Page values go in unchecked as strings; for example ("1", "20") sends pageNum=1 and
        // pageSize=20, and a null stays a null entry.
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        request.setHeaders(params);
        request.setUrl(ServerUrls.currentInterestUrl);
        request.setProgressListener(new GsonResponseParser(ProfitInfoResonse.getParseType()));
        HttpClient2.getInstance().sendRequest(request);
    }

    /**
     * 查询投资明细
     */
    public static void queryTradeRecords(String pageNum, String pageSize, ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        HttpRequest request = RequestCreator.newTempUserRequest(callback);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        request.setHeaders(params);
        // Same paging as queryProfitInfo, but against the journal URL and parsed as
        // TradeRecordResonse.
        request.setUrl(ServerUrls.currentJournalUrl);
        request.setProgressListener(new GsonResponseParser(TradeRecordResonse.getParseType()));
        HttpClient2.getInstance().sendRequest(request);
    }

    /**
     * 获取当前当前充值信息
     */
    public static void queryCurrentInfo(String pageNum, String pageSize, ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        HttpRequest request = RequestCreator.newTempUserRequest(callback);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        request.setHeaders(params);
        // Paging follows queryProfitInfo; only the URL and the CurrentInfoResonse parse type
        // differ.
        request.setUrl(ServerUrls.assetInvestCurrentUrl);
        request.setProgressListener(new GsonResponseParser(CurrentInfoResonse.getParseType()));
        HttpClient2.getInstance().sendRequest(request);
    }

    public static void queryAccountInfo(ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        HttpRequest request = RequestCreator.newTempUserRequest(callback);
        // A GET with no parameters to the find-password captcha URL, parsed as the base Response
        // type.
        request.setUrl(ServerUrls.captchaFindPwdUrl);
        request.setProgressListener(new GsonResponseParser(Response.getParseType()));
        HttpClient2.getInstance().sendRequest(request);
    }
    /**
     * 发送验证码
     */
    public static void sendLoginSms(String phone, String code, ResponseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Both values go through "" +, so a null phone or code is sent as the text "null".
        params.put("mobile", "" + phone);
        params.put("captchaCode", "" + code);
        // Built with newRequest and the SET_LOGIN_USER tag instead of the temp-user creator used
        // by most of this class.
        HttpRequest request = RequestCreator.newRequest(callback, "SET_LOGIN_USER");
        request.setUrl(ServerUrls.findPwdVerifyUrl);
        request.setProgressListener(new GsonResponseParser(PhoneSms.getParseType()));
        HttpClient2.getInstance().sendRequest(request, params);
    }
    /**
     * 发送验证码
     */
    public static void sendSms( ResponseCallback callback) {
        // Nothing but the URL is sent, and the request goes through the GET sendRequest.
        HttpRequest request = RequestCreator.newRequest(callback, "SET_LOGIN_USER");
        request.setUrl(ServerUrls.findPwdCodeUrl);
        request.setProgressListener(new GsonResponseParser(PhoneSms.getParseType()));
        HttpClient2.getInstance().sendRequest(request);
    }

    /**
     * 校验验证码
     */
    public static void verifyMobileCode(String mobileCode, ResponseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobileCode", mobileCode);
        // The only login-user request in this class; mobileCode is put without the "" + step, so a
        // null stays null.
        HttpRequest request = RequestCreator.newLoginUserRequest(callback);
        request.setUrl(ServerUrls.findPaymentPwdVerifyCodeUrl);
        request.setProgressListener(new GsonResponseParser(FindTransPwdTwo.getParseType()));
        HttpClient2.getInstance().sendRequest(request, params);
    }
    /**
     * 查询推荐
     */

    public static void queryRecommend(String pageNum, String pageSize, ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        HttpRequest  request = RequestCreator.newTempUserRequest(callback);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        request.setHeaders(params);
        // Recommendation page with the same header paging as the other list queries, parsed as
        // RecommendResonse.
        request.setUrl(ServerUrls.plannerUrl);
        request.setProgressListener(new GsonResponseParser(RecommendResonse.getParseType()));
        HttpClient2.getInstance().sendRequest(request);
    }
    /**
     * 查询好友
     */
    public static void queryFriends(String pageNum, String pageSize, ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        HttpRequest  request = RequestCreator.newTempUserRequest(callback);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        request.setHeaders(params);
        // Friends page against the planner friends URL, parsed as CallFriendResonse.
        request.setUrl(ServerUrls.plannerFriendsUrl);
        request.setProgressListener(new GsonResponseParser(CallFriendResonse.getParseType()));
        HttpClient2.getInstance().sendRequest(request);
    }
}
