/*
 * Builds HttpRequest objects that carry the app's session identity, and post-processes their
 * responses. newRequest fills a user-header map with the device id, auth token, a Cookie from
 * buildCookie and a User-Agent. It also records the session type in the request's extras and wraps
 * the caller's callback in SessionResponseHandler. On a 200 response that handler reads the type
 * back, stores any Set-Cookie through storeCookie, and handles server codes 1008 and 1019 before
 * forwarding the response.
 */
package com.pelmemex.finance.utils.http;

import android.os.Handler;
import android.text.TextUtils;

import com.pelmemex.finance.MTApplication;
import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.UserInfo;
import com.pelmemex.finance.core.helper.DeviceIdHelper;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.setting.ServerUrls;
import com.pelmemex.finance.ui.other.DialogMsgActivity;
import com.pelmemex.finance.ui.user.gestureLock.GestureLockActivity;
import com.pelmemex.finance.ui.user.login.LoginActivity;
import com.pelmemex.finance.ui.user.login.TokenInvalidActivity;
import com.pelmemex.finance.utils.base.DeviceInfo;
import com.pelmemex.finance.utils.base.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestCreator {


	public static final String TEMP_USER_TYPE = "TEMP_USER";
	public static final String LOGIN_USER_TYPE = "LOGIN_USER";
	public static final String SET_LOGIN_USER_TYPE = "SET_LOGIN_USER";

	private static final String TAG = "MTRequestCreator";

	public static HttpRequest newTempUserRequest(ResponseCallback callback) {
		return newRequest(callback, TEMP_USER_TYPE);
	}

	public static HttpRequest newLoginUserRequest(ResponseCallback callback) {
		return newRequest(callback, LOGIN_USER_TYPE);
	}

	public static HttpRequest newRequest(ResponseCallback callback, String createType) {
		HttpRequest request = new HttpRequest();
		// The caller's callback is never called directly; SessionResponseHandler sees each
		// response first and then forwards it.
		request.setCallback(new SessionResponseHandler(callback));

		Map<String, String> headers = new HashMap<String, String>();

		headers.put("phoneuuid", DeviceIdHelper.getDeviceId());
		headers.put("Authorization", AccountManager.getInstance().getAutoToken());

		// The map is handed over before the Cookie and User-Agent entries are added. This works
		// only because the request keeps the same map object rather than a copy.
		request.setUserHeaders(headers);

		String cookie = buildCookie(createType);
		if (!TextUtils.isEmpty(cookie)) {
			headers.put("Cookie", cookie);
		}
		// This extras key must match the one read in handleSessionError, or cookies from responses
		// will not be stored.
		request.putExtra("setSessiondType",
				createType);

		if (MTApplication.getInstance() != null) {
			headers.put("User-Agent",
					DeviceInfo
							.getUserAgent(MTApplication.getInstance()));
		}
		return request;
	}

	/**
	 * Starts from the session cookie for LOGIN_USER and SET_LOGIN_USER, or the user key for
	 * TEMP_USER, or nothing for any other type. It then appends token fields from the login info.
	 * For example, session sid=abc with tokenValue t1 and tokenName n1 gives "sid=abc
	 * tokenValue=t1; tokenName=n1;". With no cookie and no token fields the result is empty, and
	 * newRequest then adds no Cookie header.
	 */
	public static String buildCookie(String createType) {
		StringBuilder sb = new StringBuilder();
		String cookie = null;
		if (LOGIN_USER_TYPE.equals(createType)
				|| SET_LOGIN_USER_TYPE.equals(createType)) {
			cookie = AccountManager.getInstance().getSession();
		} else if (TEMP_USER_TYPE.equals(createType)) {
			cookie = AccountManager.getInstance().getUserKey();
		}
		if (!TextUtils.isEmpty(cookie)) {
			sb.append(cookie);
		}
		UserInfo.UserLoginInfo loginInfo = AccountManager.getInstance()
				.getUserLoginInfo();
		if (loginInfo != null) {
			String tokenValue = loginInfo.tokenValue;
			String tokenName = loginInfo.tokenName;
			if (!TextUtils.isEmpty(tokenValue)) {
            	sb.append(" tokenValue=").append(tokenValue)
				.append(";");
			}
			if (!TextUtils.isEmpty(tokenName)) {
            	sb.append(" tokenName=").append(tokenName)
				.append(";");
			}
		}
		return sb.toString();
	}
	/**
	 * 存储session信息，从http头的key-value中获取，key为Set-Cookie，根据createType决定存放到临时用户信息还是登录用户信息中
	 * @param createType 不同的createType，cookie存储值也不一样
	 */
	public static void storeCookie(String createType,
			Map<String, String> headers, Object body) {
		if (headers == null) {
			return;
		}

		// The value is read only under this exact key. An empty value, or a createType other than
		// the three known ones, leaves stored state untouched.
		String extractCookie = headers.get("Set-Cookie");

		if (!TextUtils.isEmpty(extractCookie)) {
			if (LOGIN_USER_TYPE.equals(createType)
					|| SET_LOGIN_USER_TYPE.equals(createType)) {
				AccountManager.getInstance().setSession(extractCookie,
						createType);
			} else if (TEMP_USER_TYPE.equals(createType)) {
				AccountManager.getInstance().setUserKey(extractCookie);
			}
		}
	}



	static class SessionResponseHandler implements ResponseCallback {

		ResponseCallback delegate;

		SessionResponseHandler(ResponseCallback delegate) {
			this.delegate = delegate;
		}

		@Override
		public void onResponse(String url, int responseCode, Object body,
				int statusCode, HttpRequest finalRequest,
				Map<String, String> headers) {
			// Session handling runs before the delegate sees the response; with a null delegate
			// the response is only processed here.
			boolean handled = handleSessionError(url, responseCode, body, statusCode,
					finalRequest, headers);
			if (handled) {
				responseCode = ResponseCallback.CODE_ONE;
				body = null;
			}
			if (delegate != null) {
				delegate.onResponse(url, responseCode, body, statusCode,
						finalRequest, headers);
			}
		}

		private boolean handleSessionError(String url, int responseCode,
				Object body, int statusCode, HttpRequest finalRequest,
				Map<String, String> headers) {
			// Code 4 logs the user out if they are logged in, and always opens a dialog warning
			// that the current Wi-Fi network is risky.
			if (responseCode == CODE_FOUR) {
				if (AccountManager.getInstance().isLoggedIn()) {
					AccountManager.getInstance().logout(false, delegate);
				}
				DialogMsgActivity.startMe(MTApplication.getInstance(), "手机当前使用的WIFI网络存在泄密风险，请切换WIFI或使用手机网络", "我知道了", null);
			} else if (responseCode == HTTP_OK) {
				if (body != null && body instanceof Response) {
						// The cookie is stored before the result code is checked, so it is saved
						// even when the server reports a failure.
						Object createType = finalRequest
								.getExtra("setSessiondType");
						if (createType != null) {
							storeCookie(createType.toString(), headers, body);
						}

						Response response = (Response) body;
						if (!response.isSuccess() && response.code != null) {
								if ("1008".equals(response.code)) {// 登录超时
									// UI work is posted to the main looper so the toast and
									// activity launches run on the main thread, whichever thread
									// delivered the response. A timeout on the auto-login URL
									// itself clears the session and opens login. Any other URL
									// shows a toast and the gesture lock screen.
									new Handler(
											MTApplication.getInstance()
													.getMainLooper())
											.post(new Runnable() {
												@Override
												public void run() {
													if (url.equals(ServerUrls.autoLoginUrl)) {
														AccountManager
																.getInstance()
																.logout((ResponseCallback) null);
														LoginActivity
																.startMe(MTApplication.getInstance());
													} else {
														ToastUtils.showShort(
																MTApplication
																		.getInstance(),
																MTApplication
																		.getInstance()
																		.getString(
																				R.string.login_timeout));

														GestureLockActivity
																.startMe(MTApplication
																		.getInstance(), true);
													}
												}
											});
								} else if ("1019".equals(response.code)) {// token 失效

									// The token-invalid broadcast is sent at once on the current
									// thread, while the screen is opened later on the main thread.
									AccountManager.getInstance().broadcastTokenInvalid();
									new Handler(MTApplication.getInstance().getMainLooper())
											.post(new Runnable() {
												@Override
												public void run() {
													TokenInvalidActivity.startMe(MTApplication
															.getInstance());

												}
											});
								}
						}

				}

			}
			return false;
		}
	}
}
