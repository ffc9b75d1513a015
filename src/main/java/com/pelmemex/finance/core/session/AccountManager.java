/*
 * Keeps the login session in a singleton bound to the current Application. The token, last user
 * name, login flag and user info (as Gson JSON) are written to account_session and read back in
 * the constructor; both cookies exist only in memory. Changes to state happen under the instance
 * lock. Listener callbacks and broadcasts run afterwards, outside the lock and on the caller's
 * thread. A typical flow: autoLogin or the login code sets the token and user info,
 * updateLoginState announces the change, and logout or clearAccountData wipes the session and
 * announces the logout.
 */
package com.pelmemex.finance.core.session;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelmemex.finance.MTApplication;
import com.pelmemex.finance.core.api.UserApi;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.UserInfo;
import com.pelmemex.finance.core.preference.UserPreferences;
import com.pelmemex.finance.setting.KeyConstants;
import com.pelmemex.finance.utils.http.HttpRequest;
import com.pelmemex.finance.utils.http.RequestCreator;
import com.pelmemex.finance.utils.http.ResponseCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 登录会话：token、用户信息、cookie、登录状态。token、用户名、登录状态和用户信息保存在本地，重启后恢复；
 * 登录状态变化时通知监听者，并以LocalBroadcastManager和全局广播两种方式发出login/logout/tokenInvalid广播。
 */
public class AccountManager {

    private static final String PREFS_NAME = "account_session";
    private static final String KEY_AUTO_TOKEN = "auto_token";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_USER_INFO = "user_info";

    /**
     * Replaced whenever the Application instance differs; listeners added to a replaced instance
     * are not moved to the new one.
     */
    private static AccountManager sInstance;

    private final Context mContext;
    private boolean mLoggedIn;
    private UserInfo mUserInfo;
    private String mAutoToken;
    private String mUserName;
    // 登录用户请求的cookie
    private String mSession;
    // 临时用户请求的cookie
    private String mUserKey;
    /**
     * Copy-on-write, so a listener may remove itself inside onChanged while notifyUserChanged is
     * still iterating.
     */
    private final List<OnUserChangedListener> mListeners = new CopyOnWriteArrayList<OnUserChangedListener>();

    /**
     * 用户信息变化；userInfo为null表示已退出登录。可能在非主线程回调。
     */
    public interface OnUserChangedListener {
        void onChanged(UserInfo userInfo);
    }

    public static synchronized AccountManager getInstance() {
        // 与当前Application绑定，换了Application（如新的进程环境）时从本地存储重新恢复
        if (sInstance == null || sInstance.mContext != MTApplication.getInstance()) {
            sInstance = new AccountManager(MTApplication.getInstance());
        }
        return sInstance;
    }

    private AccountManager(Context context) {
        mContext = context;
        SharedPreferences sp = prefs();
        // Fallbacks for a fresh install: an empty token and name, and logged out.
        mAutoToken = sp.getString(KEY_AUTO_TOKEN, "");
        mUserName = sp.getString(KEY_USER_NAME, "");
        mLoggedIn = sp.getBoolean(KEY_LOGGED_IN, false);
        String userJson = sp.getString(KEY_USER_INFO, null);
        if (userJson != null) {
            // Only the JSON is stored; the UserInfo object is rebuilt from it on every
            // construction.
            mUserInfo = new Gson().fromJson(userJson, UserInfo.class);
        }
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ---------------- 登录状态 ----------------

    public synchronized boolean isLoggedIn() {
        return mLoggedIn;
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * 保存登录状态；quiet为false时通知监听者并发出login（或logout）广播
     */
    public void updateLoginState(boolean isLoggedIn, boolean quiet) {
        UserInfo userInfo;
        synchronized (this) {
            mLoggedIn = isLoggedIn;
            prefs().edit().putBoolean(KEY_LOGGED_IN, isLoggedIn).apply();
            // The user info to send is read under the same lock as the flag, so listeners get the
            // info that matches the new state; null when logged out.
            userInfo = isLoggedIn ? mUserInfo : null;
        }
        // With quiet set, the flag is only stored: no listener is called and no broadcast is sent.
        if (!quiet) {
            notifyUserChanged(userInfo);
            // The isLoginOK extra simply repeats the new state, true for login and false for
            // logout.
            sendBroadcast(isLoggedIn ? KeyConstants.ActionKeys.ACTION_LOGIN : KeyConstants.ActionKeys.ACTION_LOGOUT, isLoggedIn);
        }
    }

    public void markLoggedIn() {
        updateLoginState(true, false);
    }

    /**
     * 用保存的token向服务器取用户信息，成功后更新用户、token并置为登录
     */
    public void autoLogin() {
        UserApi.getUserProfile(new ResponseCallback() {
            @Override
            public void onResponse(String url, int responseCode, Object body, int statusCode,
                                   HttpRequest finalRequest, Map<String, String> headers) {
                // Any failed, non-success or unexpected response is ignored, and the session is
                // left as it was.
                if (responseCode == HTTP_OK && body instanceof Response && ((Response) body).isSuccess()
                        && ((Response) body).data instanceof UserInfo) {
                    UserInfo userInfo = (UserInfo) ((Response) body).data;
                    // The saved token is replaced only when the server sends a non-empty one.
                    if (!TextUtils.isEmpty(userInfo.authorization)) {
                        setAutoToken(userInfo.authorization);
                    }
                    // Merging first and setting the state after means listeners get two callbacks:
                    // one for the merged info and one for the login.
                    applyUserInfo(userInfo);
                    updateLoginState(true, false);
                }
            }
        });
    }

    /**
     * 退出登录并通知服务器，callback收到服务器的应答
     */
    public void logout(ResponseCallback callback) {
        logout(true, callback);
    }

    /**
     * 退出登录；notifyServer为false时只清本地数据（callback不被调用）
     */
    public void logout(boolean notifyServer, ResponseCallback callback) {
        // 请求头在创建请求时取当前的token和cookie，所以先发请求再清本地
        if (notifyServer) {
            UserApi.getUserStatus(callback);
        }
        // Local data is cleared right after the request is sent, not when it answers, so the
        // callback may run after the session is already gone.
        clearAccountData();
    }

    /**
     * 清除用户信息、token和cookie，置为未登录（通知监听者并发出logout广播）
     */
    public void clearAccountData() {
        synchronized (this) {
            mUserInfo = null;
            mAutoToken = "";
            mSession = null;
            mUserKey = null;
            // The user name is not cleared, so getUserName still returns the last account after
            // logout.
            prefs().edit().remove(KEY_USER_INFO).putString(KEY_AUTO_TOKEN, "").apply();
        }
        // Always notifies listeners and broadcasts logout, even when the user was already logged
        // out.
        updateLoginState(false, false);
    }

    public void broadcastTokenInvalid() {
        sendBroadcast(KeyConstants.ActionKeys.ACTION_TOKEN_INVALID, false);
    }

    private void sendBroadcast(String action, boolean isLoginOK) {
        Intent intent = new Intent(action);
        intent.putExtra("isLoginOK", isLoginOK);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        // The global broadcast gets a copy of the intent, with the same action and extra as the
        // local one.
        mContext.sendBroadcast(new Intent(intent));
    }

    // ---------------- token 与 cookie ----------------

    public synchronized String getAutoToken() {
        // Never returns null; an unset token reads as "".
        return mAutoToken == null ? "" : mAutoToken;
    }

    public synchronized void setAutoToken(String autoToken) {
        mAutoToken = autoToken == null ? "" : autoToken;
        prefs().edit().putString(KEY_AUTO_TOKEN, mAutoToken).apply();
    }

    public synchronized String getSession() {
        return mSession;
    }

    /**
     * 保存登录用户请求（LOGIN_USER、SET_LOGIN_USER）返回的Set-Cookie
     */
    public synchronized void setSession(String cookie, String createType) {
        // createType is not used; the cookie is stored only in memory and is lost on restart.
        mSession = cookie;
    }

    public synchronized String getUserKey() {
        return mUserKey;
    }

    public synchronized void setUserKey(String cookie) {
        mUserKey = cookie;
    }

    /**
     * 网页使用的登录cookie（与登录用户请求的Cookie头相同），未登录时为null。
     * 应用只有一个服务器，所以各baseUrl得到的是同一个cookie。
     */
    public static String readCookie(String baseUrl) {
        // The login flag alone decides this; the baseUrl argument plays no part.
        if (!getInstance().isLoggedIn()) {
            return null;
        }
        return RequestCreator.buildCookie(RequestCreator.LOGIN_USER_TYPE).trim();
    }

    // ---------------- 用户信息 ----------------

    public synchronized UserInfo getUserInfo() {
        return mUserInfo;
    }

    public synchronized UserInfo.UserBasicInfo getUserBasicInfo() {
        // These three getters return null when there is no user info or when that part is missing.
        return mUserInfo == null ? null : mUserInfo.userBasicInfo;
    }

    public synchronized UserInfo.UserAssetsInfo getUserAssetsInfo() {
        return mUserInfo == null ? null : mUserInfo.assetsInfo;
    }

    public synchronized UserInfo.UserLoginInfo getUserLoginInfo() {
        return mUserInfo == null ? null : mUserInfo.userLoginInfo;
    }

    /**
     * 应用服务器返回的用户信息：返回中有的部分替换本地的，没有的保留（如登录时的userLoginInfo）
     */
    public void applyUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            // A null argument changes nothing and calls no listener.
            return;
        }
        UserInfo current;
        synchronized (this) {
            if (mUserInfo == null) {
                // With no current info, the given object itself becomes the session's info, so
                // later changes to it by the caller change the session too.
                mUserInfo = userInfo;
            } else {
                // Worked example: the current info has basic and login parts; the new one has
                // basic and assets but no authorization. The result has the new basic and assets
                // parts, the old login part and the old authorization.
                if (userInfo.userBasicInfo != null) {
                    mUserInfo.userBasicInfo = userInfo.userBasicInfo;
                }
                if (userInfo.assetsInfo != null) {
                    mUserInfo.assetsInfo = userInfo.assetsInfo;
                }
                if (userInfo.userLoginInfo != null) {
                    mUserInfo.userLoginInfo = userInfo.userLoginInfo;
                }
                if (!TextUtils.isEmpty(userInfo.authorization)) {
                    mUserInfo.authorization = userInfo.authorization;
                }
            }
            // The whole merged object is saved, and listeners get that same shared instance.
            saveUserInfo();
            current = mUserInfo;
        }
        notifyUserChanged(current);
    }

    /**
     * 保存本地修改后的用户信息并通知监听者
     */
    public void setUserInfo(UserInfo userInfo) {
        setUserInfo(userInfo, true);
    }

    /**
     * save为false时只改内存中的值（如充值后本地推算的余额），不写入存储；监听者都会收到通知
     */
    public void setUserInfo(UserInfo userInfo, boolean save) {
        synchronized (this) {
            // A null argument clears the user info. With save false the stored JSON is left as it
            // was, so a new instance restores the older saved value.
            mUserInfo = userInfo;
            if (save) {
                saveUserInfo();
            }
        }
        notifyUserChanged(userInfo);
    }

    private void saveUserInfo() {
        SharedPreferences.Editor editor = prefs().edit();
        if (mUserInfo == null) {
            editor.remove(KEY_USER_INFO);
        } else {
            editor.putString(KEY_USER_INFO, new Gson().toJson(mUserInfo));
        }
        editor.apply();
    }

    public void addUserChangeListener(OnUserChangedListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called at most once per
        // change.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeUserChangeListener(OnUserChangedListener listener) {
        mListeners.remove(listener);
    }

    private void notifyUserChanged(UserInfo userInfo) {
        for (OnUserChangedListener listener : mListeners) {
            // Called one after another on the caller's thread; a listener that throws stops the
            // rest from being called.
            listener.onChanged(userInfo);
        }
    }

    /**
     * 上次登录的账号（手机号），没有时为""
     */
    public synchronized String getUserName() {
        return mUserName == null ? "" : mUserName;
    }

    public synchronized void setUserName(String userName) {
        // Null is stored as "", matching what the getter returns.
        mUserName = userName == null ? "" : userName;
        prefs().edit().putString(KEY_USER_NAME, mUserName).apply();
    }

    /**
     * 手势锁屏上显示的手机号
     */
    public synchronized String getMobile() {
        // Prefers the mobile number in the user info and falls back to the stored user name when
        // it is missing or empty.
        if (mUserInfo != null && mUserInfo.userBasicInfo != null && !TextUtils.isEmpty(mUserInfo.userBasicInfo.mobile)) {
            return mUserInfo.userBasicInfo.mobile;
        }
        return getUserName();
    }

    // ---------------- 手势密码 ----------------

    /**
     * 手势锁已开启且有登录token
     */
    public boolean isGestureLockSet() {
        // After logout the token is "", so this returns false even while the stored switch is
        // still on.
        return new UserPreferences().isGestureLockSet(mContext) && !TextUtils.isEmpty(getAutoToken());
    }

    /**
     * 开关手势锁；已登录时通知监听者（账户信息页据此刷新手势一行）
     */
    public void setGestureLockEnabled(boolean enabled) {
        new UserPreferences().setGestureLockSet(mContext, enabled);
        UserInfo userInfo = getUserInfo();
        // Listeners get the current info unchanged, as a signal to redraw; nobody is called when
        // there is no user info.
        if (userInfo != null) {
            notifyUserChanged(userInfo);
        }
    }

    /**
     * 是否显示手势轨迹，默认显示
     */
    public boolean isGestureLineShow() {
        return new UserPreferences().isGestureLineShow(mContext);
    }
}
