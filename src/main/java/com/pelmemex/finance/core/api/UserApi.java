/*
 * Sends the app's account requests to the server: login, registration, verification codes,
 * password checks, profile and asset lookups, and paged lists of fund journal, profits, coupons
 * and investments. Each public method builds an HttpRequest from RequestCreator (temp-user,
 * logged-in or tagged "SET_LOGIN_USER"), sets a ServerUrls address and a GsonResponseParser for
 * the model it expects back, then hands it to the shared HttpClient2 instance. Results reach the
 * caller only through its ResponseCallback. Parameters travel either as a map given to sendRequest
 * or as a map set on the request with setHeaders. Passwords and the phone number go through
 * Encryptor.Text before they are added, and the class keeps no state between calls.
 */
package com.pelmemex.finance.core.api;

import android.text.TextUtils;

import com.pelmemex.finance.core.api.model.AutoToken;
import com.pelmemex.finance.core.api.model.CouponDetail;
import com.pelmemex.finance.core.api.model.FundDetail;
import com.pelmemex.finance.core.api.model.Registration;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.UserCurrentProduct;
import com.pelmemex.finance.core.api.model.UserInfo;
import com.pelmemex.finance.core.api.model.UserInvestment;
import com.pelmemex.finance.core.api.model.UserProfitResponse;
import com.pelmemex.finance.core.api.model.VerCodeResponse;
import com.pelmemex.finance.setting.ServerUrls;
import com.pelmemex.finance.utils.http.GsonResponseParser;
import com.pelmemex.finance.utils.http.HttpClient2;
import com.pelmemex.finance.utils.http.HttpRequest;
import com.pelmemex.finance.utils.http.RequestCreator;
import com.pelmemex.finance.utils.http.ResponseCallback;
import security.encrypt.cipher.util.codec.Encryptor;

import java.util.HashMap;
import java.util.Map;

public class UserApi {
	private static final String TAG = "UserApi";

	/**
	 * The login id and encrypted password go in the extra map passed to sendRequest. The request comes
	 * from newTempUserRequest, not the logged-in request.
	 */
	public static void login(String id, String password, ResponseCallback callback) {
		String pwLoginEncry = encryptPassword(password);
		String url = String.format(ServerUrls.loginUrl);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("loginId", id);
		headers.put("password", pwLoginEncry);
		// The captchaCode is a constant, the same one sendVerCode sends.
		headers.put("captchaCode", "66666");

		HttpRequest request = RequestCreator.newTempUserRequest(callback);
		request.setUrl(url);
		// The reply is parsed as Response<UserInfo>, the same type that getUserInfo,
		// getUserProfile and register use.
		request.setProgressListener(new GsonResponseParser(UserInfo.getParseType()));
		HttpClient2.getInstance().sendRequest(request, headers);
	}

	/**
	 * No extra map is passed, so the request carries only what the logged-in request already
	 * holds.
	 */
	public static void getUserInfo(ResponseCallback callback) {
		HttpRequest request = RequestCreator.newLoginUserRequest(callback);
		request.setUrl(ServerUrls.userInfoUrl);
		request.setProgressListener(new GsonResponseParser(UserInfo.getParseType()));
		HttpClient2.getInstance().sendRequest(request);
	}

	/**
	 * Sends to autoLoginUrl with a temp-user request rather than a logged-in one, and parses the
	 * reply as UserInfo.
	 */
	public static void getUserProfile(ResponseCallback callback) {
		String url = String.format(ServerUrls.autoLoginUrl);
		HttpRequest request = RequestCreator.newTempUserRequest(callback);
		request.setUrl(url);
		request.setProgressListener(new GsonResponseParser(UserInfo.getParseType()));
		HttpClient2.getInstance().sendRequest(request);
	}

	/**
	 * Used by login, autoLogin, sendVerCode for the phone number, and register. Any exception from
	 * Encryptor.Text.encrypt is printed and caught here, so callers never see it and get back the
	 * initial empty value.
	 */
	private static String encryptPassword(String password) {
		String pwLoginEncry = "";
		try {
			pwLoginEncry = Encryptor.Text.encrypt(password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pwLoginEncry;
	}

	/**
	 * 退出提交接口
	 * 
	 * @param callback
	 */
	public static void getUserStatus(ResponseCallback callback) {
		HttpRequest request = RequestCreator.newLoginUserRequest(callback);
		request.setUrl(String.format(ServerUrls.logoutUrl));
		request.setProgressListener(new GsonResponseParser(Response.getParseType()));
		HttpClient2.getInstance().sendRequest(request);
	}

	/**
	 * Checks the name and the encrypted password at passwordVerificationUrl with a logged-in
	 * request and parses an AutoToken. Unlike login, the id goes under the key userName.
	 */
	public static void autoLogin(String id, String password, boolean autoLogin,
			ResponseCallback callback) {
		String pwLoginEncry = encryptPassword(password);

		String url = ServerUrls.passwordVerificationUrl;

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("userName", id);
		headers.put("password", pwLoginEncry);

		HttpRequest request = RequestCreator.newLoginUserRequest(callback);
		request.setUrl(url);
		request.setProgressListener(new GsonResponseParser(AutoToken.getParseType()));
		HttpClient2.getInstance().sendRequest(request, headers);
	}

	/**
	 * The password argument is overwritten with its encrypted form before it is put in the map
	 * sent to validatePasswordUrl. The reply is parsed as the bare Response envelope.
	 */
	public static void setTransPassword(String password, ResponseCallback callback) {
		HttpRequest request = RequestCreator.newLoginUserRequest(callback);
		try {
			password = Encryptor.Text.encrypt(password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("password", password);
		request.setUrl(String.format(ServerUrls.validatePasswordUrl));
		request.setProgressListener(new GsonResponseParser(Response.getParseType()));
		HttpClient2.getInstance().sendRequest(request, headers);
	}

	public static void sendVerCode(String phone, ResponseCallback callback) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("captchaCode", "66666");

		// The phone number reuses the password helper, so the server receives it encrypted under
		// the key mobile.
		String phoneLoginEncry = encryptPassword(phone);

		headers.put("mobile", phoneLoginEncry);

		// This request is tagged "SET_LOGIN_USER". Unlike the calls that pass a map to sendRequest, its
		// fields are set on the request with setHeaders.
		HttpRequest request = RequestCreator.newRequest(callback, "SET_LOGIN_USER");
		request.setUrl(ServerUrls.sendPhoneCodeUrl);
		request.setHeaders(headers);
		request.setProgressListener(new GsonResponseParser(VerCodeResponse.getParseType()));
		HttpClient2.getInstance().sendRequest(request);
	}

	/**
	 * The map comes from the Registration fields. The password is encrypted and the other fields
	 * go as given, with vcode under mobileCode and channel under origin.
	 */
	public static void register(Registration registration, ResponseCallback callback) {
		HttpRequest request = RequestCreator.newRequest(callback, "SET_LOGIN_USER");
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("mobile", registration.mobile);
		headers.put("password", encryptPassword(registration.password));
		headers.put("deviceId", registration.deviceId);
		headers.put("mobileCode", registration.vcode);
		headers.put("origin", registration.channel);
		// A blank or whitespace-only recommend adds no plannerMobile. Otherwise every space is
		// stripped, so "12 34 5" becomes "12345". trim only affects the emptiness test, while
		// replaceAll also removes inner spaces.
		if (!TextUtils.isEmpty(registration.recommend.trim())) {
			headers.put("plannerMobile", registration.recommend.replaceAll(" ", ""));
		}
		request.setUrl(String.format(ServerUrls.registerUrl));
		request.setProgressListener(new GsonResponseParser(UserInfo.getParseType()));
		HttpClient2.getInstance().sendRequest(request, headers);
	}

	/**
	 * Page number and size go out as decimal strings, so 2 and 20 become "2" and "20". They are
	 * set on the request with setHeaders, and the rows come back as FundDetail.
	 */
	public static void getFundDetails(int pageNum, int pageSize, ResponseCallback callback) {
		Map headers = new HashMap<String, String>();
		headers.put("pageNum", pageNum + "");
		headers.put("pageSize", pageSize + "");
		HttpRequest request = RequestCreator.newLoginUserRequest(callback);
		request.setHeaders(headers);
		request.setUrl(ServerUrls.journalUrl);
		request.setProgressListener(new GsonResponseParser(FundDetail.getParseType()));
		HttpClient2.getInstance().sendRequest(request);
	}

	/**
	 * Uses the same paging as getFundDetails, sent to profitDetailUrl and parsed as
	 * UserProfitResponse.
	 */
	public static void getProfitRecords(int pageNum, int pageSize, ResponseCallback callback) {
		Map headers = new HashMap<String, String>();
		headers.put("pageNum", pageNum + "");
		headers.put("pageSize", pageSize + "");
		HttpRequest request = RequestCreator.newLoginUserRequest(callback);
		request.setHeaders(headers);
		request.setUrl(ServerUrls.profitDetailUrl);
		request.setProgressListener(new GsonResponseParser(UserProfitResponse.getParseType()));
		HttpClient2.getInstance().sendRequest(request);
	}

	/**
	 * The caller's int status is added to the paging fields as a string and sent to
	 * couponRecordsUrl. The rows are parsed as CouponDetail.
	 */
	public static void getCoupons(int pageNum, int pageSize, int status, ResponseCallback callback) {
		Map headers = new HashMap<String, String>();
		headers.put("pageNum", pageNum + "");
		headers.put("pageSize", pageSize + "");
		headers.put("status", status + "");
		HttpRequest request = RequestCreator.newLoginUserRequest(callback);
		request.setHeaders(headers);
		request.setUrl(ServerUrls.couponRecordsUrl);
		request.setProgressListener(new GsonResponseParser(CouponDetail.getParseType()));
		HttpClient2.getInstance().sendRequest(request);
	}

	/**
	 * Takes no parameters. The logged-in request alone fetches the current products, parsed as
	 * UserCurrentProduct.
	 */
	public static void getCurrentProducts(ResponseCallback callback) {
		HttpRequest request = RequestCreator.newLoginUserRequest(callback);
		request.setUrl(ServerUrls.currentUrl);
		request.setProgressListener(new GsonResponseParser(UserCurrentProduct.getParseType()));
		HttpClient2.getInstance().sendRequest(request);
	}

	/**
	 * The type argument is sent under the key investStatus next to the paging strings, and the
	 * reply is parsed as UserInvestment.
	 */
	public static void getInvestments(int type, int pageNum, int pageSize, ResponseCallback callback) {
		Map headers = new HashMap<String, String>();
		headers.put("pageNum", pageNum + "");
		headers.put("pageSize", pageSize + "");
		headers.put("investStatus", type + "");
		HttpRequest request = RequestCreator.newLoginUserRequest(callback);
		request.setUrl(ServerUrls.regularInvestListUrl);
		request.setHeaders(headers);
		request.setProgressListener(new GsonResponseParser(UserInvestment.getParseType()));
		HttpClient2.getInstance().sendRequest(request);
	}

	/**
	 * Parses into the nested UserInfo.UserAssetsInfo type rather than into UserInfo itself.
	 */
	public static void getAssetsInfo(ResponseCallback callback) {
		HttpRequest request = RequestCreator.newLoginUserRequest(callback);
		request.setUrl(ServerUrls.assetsUrl);
		request.setProgressListener(new GsonResponseParser(UserInfo.UserAssetsInfo.getParseType()));
		HttpClient2.getInstance().sendRequest(request);
	}
}
