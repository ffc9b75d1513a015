/*
 * Shows the recommend rules web page in a WebFragment, with a bottom button that opens the share
 * picker. startMe packs the title, URL and two flags into intent extras, and handleIntent reads
 * them back in onCreate. onCreate also requests share config, adds the fragment and registers
 * three receivers: shutdown, reload and login. onDestroy unregisters them. Each onStart clears the
 * web view and loads mUrl again. A static counter records how many instances are alive.
 */
package com.pelmemex.finance.ui.user.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.core.api.model.MTAppTipConfigBean;
import com.pelmemex.finance.core.extra.event.AppTipEvents;
import com.pelmemex.finance.setting.ServerUrls;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.ui.base.WebFragment;
import com.pelmemex.finance.ui.user.current.dialog.RecommendSelectPopWindow;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.base.PostUiRunnable;
import com.pelmemex.finance.utils.share.ShareHelper;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendWebActivity extends MTBaseActivity {
    public static final String TAG = RecommendWebActivity.class.getSimpleName();

    /**
     * These are the intent extra keys; startMe writes them and handleIntent reads them.
     */
    public static final String TILTE = "title";
    public static final String URL = "url";
    public static final String RECORDBACK = "recordback";
    public static final String NEED_LOGIN = "needlogin";

    protected String mTitle;
    protected String mUrl;
    /**
     * mTitle, mIsRecordBack and mIsNeedLogin are filled from the extras in handleIntent; the page
     * title shown is the fixed rule title, not mTitle.
     */
    protected boolean mIsRecordBack;
    protected boolean mIsNeedLogin;
    private LoginBroadReceiver mLoginBroadReceiver;
    TextView view;

    protected Handler mHandler = new Handler();

    private String mLoadUrl;
    private RefreshReceiver mRefreshReceiver;
    private static final int PAGESIZE = 15;
    private RecommendWebActivity mContext;
    private String mShareTitle;
    private String mShareContent;
    private String mShareImageUrl;

    private LinearLayout mItemWeixin;
    private LinearLayout mItemQQ;
    private LinearLayout mItemFriend;
    private LinearLayout mItemQQroom;
    private LinearLayout mItemSms;

    /**
     * Each shorter overload delegates to the six-argument version with record-back false and,
     * unless given, need-login false.
     */
    public static void startMe(Context context, String title, String url, String tel) {
        startMe(context, title, url, tel, false, false);
    }

    public static void startMe(Context context, String title, String url) {
        startMe(context, title, url, null, false, false);
    }

    public static void startMe(Context context, String title, String url, boolean isNeedLogin) {
        startMe(context, title, url, null, false, isNeedLogin);
    }

    public static void startMe(Context context, String title, String url, String tel, boolean isRecordBack,
                               boolean isNeedLogin) {
        Intent intent = new Intent();
        intent.setClass(context, RecommendWebActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TILTE, title);
        intent.putExtra(RECORDBACK, isRecordBack);
        intent.putExtra(NEED_LOGIN, isNeedLogin);
        context.startActivity(intent);
    }

    /**
     * Shared by all instances: onCreate adds one and onDestroy subtracts one. A shutdown broadcast
     * resets it to 0, which is why onDestroy never lets it drop below zero. For example, with two
     * pages open, shutdown sets it to 0, and both later onDestroy calls see 0 and skip the
     * decrement.
     */
    private static int mHintCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The extras must be read before onStart and mLoadUrl use mUrl.
        handleIntent();
        mHintCount++;
        initConfigData();
        setContentView(R.layout.call_friend_web_fragment);
        setTitle(getString(R.string.recommend_rule_title));

        mWebFragment = new WebFragment();
        // The commit runs asynchronously; onStart then calls loadUrl on this fragment instance.
        getSupportFragmentManager().beginTransaction().add(R.id.frame_web_container, mWebFragment).commit();
        mWebFragment.setOnWebviewEvent(mOnWebviewEvent);
        view = (TextView) findViewById(R.id.tv_web_recommend_bottom);
        view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "ZC24");
                RecommendSelectPopWindow popWindow = new RecommendSelectPopWindow(RecommendWebActivity.this);
                popWindow.init(v);
            }
        });

        registerShutDownReceiver();
        registerRefreshReceiver();
        registerLoginBroadReceiver();
        // The reload receiver loads mLoadUrl, a copy of the launch URL taken here.
        mLoadUrl = mUrl;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every return to the foreground, so coming back from another screen reloads
        // the page from mUrl.
        mWebFragment.clearWebContent();
        mWebFragment.loadUrl(mUrl, null);
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    private void initConfigData(){
        AppTipEvents.postTipConfig(TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processConfig(MTAppTipConfigBean data){
        if(AppTipEvents.isTipMatch(TAG,data)){
            onProcessConfig(data);
        }
    }

    private void onProcessConfig(MTAppTipConfigBean data) {

        mShareTitle = data.shareTitle;
        mShareContent = data.shareContent;
        mShareImageUrl = data.shareImg;
        ShareHelper.setShareContent(mShareTitle, mShareContent,
                mShareImageUrl);
    }

    /**
     * Writes the current login state under "isLogin" into the given bundle; a null bundle is
     * ignored.
     */
    public static void putExtra(Bundle b) {
        if (b != null) {
            b.putBoolean("isLogin", AccountManager.getInstance().isLoggedIn());
        }
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // With no intent, the strings stay null and the flags false.
        if (intent != null) {
            mTitle = intent.getStringExtra(TILTE);
            mUrl = intent.getStringExtra(URL);
            mIsRecordBack = intent.getBooleanExtra(RECORDBACK, false);
            mIsNeedLogin = intent.getBooleanExtra(NEED_LOGIN, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume()");
        // Only receivers that hold the named permission get this pause/resume broadcast.
        sendBroadcast(new Intent("com.xiaoniu.finance.web.resum"), "com.pelmemex.finance.permission.cannotUse");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause()");
        sendBroadcast(new Intent("com.xiaoniu.finance.web.pause"), "com.pelmemex.finance.permission.cannotUse");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHintCount > 0) {
            mHintCount--;
        }
        // Drops login and reload runnables still queued on mHandler so they don't run after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        unregisterShutDownReceiver();
        unregisterRefreshReceiver();
        unRegisterLoginBroadReceiver();
    }

    private WebFragment mWebFragment;

    @Override
    protected boolean isNeedLogin() {
        return true;
    }


    /**
     * After a login broadcast, the user cookie is synced into the web view so the page sees the
     * new session.
     */
    protected void onReceiveLoginBroadCast(Context context, Intent intent) {
        mWebFragment.syncUserCookie();
    }

    /**
     * The user counts as logged in when any cookie is stored for the base HTTP URL.
     */
    public boolean isUserLogin() {
        if (getUserCoolie() == null) {
            return false;
        } else {
            return true;
        }
    }

    public static String getUserCoolie(){
        return AccountManager.readCookie(ServerUrls.httpBaseUrl);
    }

    class LoginBroadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            LogUtils.debug(TAG, "LoginBroadCastReceiver");
            if ("com.xiaoniu.finance.login".equals(intent.getAction())) {
                // The work is queued on mHandler rather than run inline, so onDestroy's
                // removeCallbacksAndMessages can cancel it.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (context != null) {
                            onReceiveLoginBroadCast(context, intent);
                        }
                    }
                });
            }

        }

    }

    private void registerLoginBroadReceiver() {
        mLoginBroadReceiver = new LoginBroadReceiver();
        IntentFilter intentFilter = new IntentFilter("com.xiaoniu.finance.login");
        registerReceiver(mLoginBroadReceiver, intentFilter);
    }

    private void unRegisterLoginBroadReceiver() {
        if (mLoginBroadReceiver != null) {
            unregisterReceiver(mLoginBroadReceiver);
        }
    }

    /**
     * Web page titles are ignored; the title set in onCreate stays.
     */
    WebFragment.OnWebviewEvent mOnWebviewEvent = new WebFragment.OnWebviewEvent() {
        @Override
        public void onReceiveTitle(String title) {
        }

    };

    private void registerShutDownReceiver() {
        mShutDownReceiver = new ShutDownReceiver();
        IntentFilter intentFilter = new IntentFilter("com.xiaoniu.finance.shutdown");
        registerReceiver(mShutDownReceiver, intentFilter);
    }

    private void registerRefreshReceiver() {
        mRefreshReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter("com.xiaoniu.finance.webview.reload");
        registerReceiver(mRefreshReceiver, intentFilter);
    }

    public void unregisterShutDownReceiver() {
        if (mShutDownReceiver != null) {
            unregisterReceiver(mShutDownReceiver);
        }
    }

    public void unregisterRefreshReceiver() {
        if (mRefreshReceiver != null) {
            unregisterReceiver(mRefreshReceiver);
        }
    }

    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if ("com.xiaoniu.finance.webview.reload".equals(intent.getAction())) {
                // The reload targets mLoadUrl, the URL the activity was launched with, after
                // clearing the current content.
                mHandler.post(new PostUiRunnable(context) {
                    @Override
                    public void postRun() {
                        mWebFragment.clearWebContent();
                        mWebFragment.loadUrl(mLoadUrl, null);
                    }
                });
            }

        }

    }

    class ShutDownReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if ("com.xiaoniu.finance.shutdown".equals(intent.getAction())) {
                LogUtils.debug(TAG, "onReceive");
                if (context != null) {
                    // Any shutdown broadcast zeroes the shared instance count and closes this
                    // page.
                    mHintCount = 0;
                    finish();
                }
            }

        }

    }

    /**
     * Created in registerShutDownReceiver; the null check in unregisterShutDownReceiver covers the
     * time before that.
     */
    private ShutDownReceiver mShutDownReceiver;

}
