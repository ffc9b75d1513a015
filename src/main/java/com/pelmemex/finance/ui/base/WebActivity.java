/*
 * Hosts a WebFragment and passes it the title, URL, record-back and login flags read from the
 * launching intent. The startMe overloads build that intent. onCreate registers three receivers:
 * shutdown finishes the activity, reload clears and reloads the launch URL, and login syncs the
 * user cookie into the fragment. All three are unregistered in onDestroy. Back from the title bar
 * or the device first steps back in the fragment's web history and closes the activity only when
 * it cannot.
 */
package com.pelmemex.finance.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.setting.ServerUrls;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.base.PostUiRunnable;

/**
 *
 * @ClassName: WebActivity
 * @Description: WebView
 *
 */
public class WebActivity extends MTBaseActivity {
    public static final String TAG = WebActivity.class.getSimpleName();
    /**
     * These keys name both the intent extras and the fragment argument entries.
     */
    public static final String NEED_LOGIN = "needlogin"; // bool是否需要登陆
    public static final String TILTE = "title"; // 标题
    public static final String URL = "url";
    public static final String RECORDBACK = "recordback"; // 是否记录返回

    protected Handler mHandler = new Handler();
    protected String mTitle;
    protected String mUrl;
    protected boolean mIsRecordBack;
    protected boolean mIsNeedLogin;

    private WebFragment mWebFragment;
    private ShutDownReceiver mShutDownReceiver;
    private RefreshReceiver mRefreshReceiver;
    private LoginBroadReceiver mLoginBroadReceiver;
    /**
     * Static, so it counts instances across the process: onCreate adds one, onDestroy subtracts
     * one, and a shutdown broadcast resets it to 0.
     */
    private static int mHintCount = 0;

    /**
     * The URL from the launch intent, kept so a reload broadcast returns to it rather than to the
     * page now showing.
     */
    private String mLoadUrl ;
    
    /**
     * Pages loaded in the fragment set the activity title.
     */
    WebFragment.OnWebviewEvent mOnWebviewEvent = new WebFragment.OnWebviewEvent() {
        @Override
        public void onReceiveTitle(String title) {
            setTitle(title);
        }
    };

    public static void startMe(Context context, String title, String url, String args) {
        startMe(context, title, url, args, false, false);
    }

    public static void startMe(Context context, String title, String url) {
        startMe(context, title, url, null, false, false);
    }


  public static void startMe(Context context, String title, String url, boolean needLogin) {
        startMe(context, title, url, null, false, needLogin);
    }

    /**
     * Full overload; the extras written here are read back by handleIntent in onCreate.
     */
    public static void startMe(Context context, String title, String url, String args, boolean recordback, boolean login) {
        Intent intent = new Intent();
        intent.setClass(context, WebActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TILTE, title);
        intent.putExtra(RECORDBACK, recordback);
        intent.putExtra(NEED_LOGIN, login);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the argument bundle is built, because it fills the fields copied into
        // it.
        handleIntent();

        mHintCount++;

        setContentView(R.layout.activity_web_fragment_container);
        mWebFragment = new WebFragment();
        // commit runs later on the main thread, so the listener and arguments set below are in
        // place before the fragment attaches.
        getSupportFragmentManager().beginTransaction().add(R.id.frame_web_container, mWebFragment).commit();

        mWebFragment.setOnWebviewEvent(mOnWebviewEvent);

        Bundle bundle = new Bundle();
        bundle.putString(TILTE, mTitle);
        bundle.putString(URL, mUrl);
        bundle.putBoolean(RECORDBACK, mIsRecordBack);
        bundle.putBoolean(NEED_LOGIN, mIsNeedLogin);
        // Adds the login state as it is at creation under "isLogin".
        putExtra(bundle);
        mWebFragment.setArguments(bundle);

        registerShutDownReceiver();
        registerRefreshReceiver();
        registerLoginBroadReceiver();


        mLoadUrl = getIntent().getStringExtra(URL) ;
    }

    public static void putExtra(Bundle bundle) {
        // A null bundle is ignored.
        if(bundle != null) {
            bundle.putBoolean("isLogin", AccountManager.getInstance().isLoggedIn());
        }
    }

    private void handleIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            mTitle = intent.getStringExtra(TILTE);
            mUrl = intent.getStringExtra(URL);
            mIsRecordBack = intent.getBooleanExtra(RECORDBACK, false);
            mIsNeedLogin = getIntent().getBooleanExtra(NEED_LOGIN, false);
        }
    }

    @Override
    protected void onClickTitleBack() {
        // goBack returns false when nothing is left to go back to, and only then does the normal
        // title-back close run.
        if(!mWebFragment.goBack()){
            super.onClickTitleBack();
        }
    }

    @Override
    public void onBackPressed() {
        // The device back key follows the same history-first rule as the title back button.
        onClickTitleBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume()");
        // Only receivers holding the given permission receive the resume and pause broadcasts.
        sendBroadcast(new Intent("com.xiaoniu.finance.web.resum"), "com.pelmemex.finance.permission.cannotUse");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause()");
        sendBroadcast(new Intent("com.xiaoniu.finance.web.pause"), "com.pelmemex.finance.permission.cannotUse");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Kept from going below 0, since a shutdown broadcast may already have reset it while
        // instances were still open.
        if (mHintCount > 0) {
            mHintCount--;
        }
        // Drops queued reload and login runnables so none touches the fragment after destroy.
        this.mHandler.removeCallbacksAndMessages(null);
        unregisterShutDownReceiver();
        unregisterRefreshReceiver();
        unRegisterLoginBroadReceiver();
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public IBaseViewCallback createBaseViewCallback() {
        return null;
    }

    @Override
    protected boolean isNeedLogin() {
        // Always false, whatever the NEED_LOGIN extra says; that flag only reaches the fragment's
        // arguments.
        return false;
    }

    protected void onReceiveLoginBroadCast(Context context, Intent intent) {
        // 用户登陆以后，同步cookie到webview
        mWebFragment.syncUserCookie();
    }

    /**
     * 判断用户是否登陆
     */
    public boolean isUserLogin() {
        // Counts as logged in when a cookie exists for the base server URL, a different test from
        // the AccountManager.isLoggedIn snapshot used in putExtra.
        return WebActivity.getUserCoolie() != null;
    }

    public static String getUserCoolie() {
        return AccountManager.readCookie(ServerUrls.httpBaseUrl);
    }

    private void registerLoginBroadReceiver() {
        mLoginBroadReceiver = new LoginBroadReceiver();
        IntentFilter filter = new IntentFilter("com.xiaoniu.finance.login");
        registerReceiver(mLoginBroadReceiver, filter);
    }

    private void unRegisterLoginBroadReceiver() {
        // Null only when registration never ran; otherwise the receiver is unregistered.
        if (mLoginBroadReceiver != null) {
            unregisterReceiver(mLoginBroadReceiver);
        }
    }

    private void registerShutDownReceiver() {
        mShutDownReceiver = new ShutDownReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.xiaoniu.finance.shutdown");
        registerReceiver(mShutDownReceiver, mFilter);
    }

    private void registerRefreshReceiver() {
      mRefreshReceiver = new RefreshReceiver();
      IntentFilter mFilter = new IntentFilter();
      mFilter.addAction("com.xiaoniu.finance.webview.reload");
      registerReceiver(mRefreshReceiver, mFilter);
    }

    public void unregisterShutDownReceiver() {
        if (mShutDownReceiver != null)
          unregisterReceiver(mShutDownReceiver);
    }

  public void unregisterRefreshReceiver() {
    if (mRefreshReceiver != null)
      unregisterReceiver(mRefreshReceiver);
  }

    class RefreshReceiver extends BroadcastReceiver{

      @Override
      public void onReceive(Context context, Intent intent) {
        if (!"com.xiaoniu.finance.webview.reload".equals(intent.getAction())) {
          return;
        }

        // The handler was created on the main thread, so the clear and reload run on the UI
        // thread, in that order.
        mHandler.post(new PostUiRunnable(context){
          @Override
          public void postRun() {
            mWebFragment.clearWebContent();
            mWebFragment.loadUrl(mLoadUrl,null);
          }
        });
      }
    }

    class ShutDownReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"com.xiaoniu.finance.shutdown".equals(intent.getAction())) {
                return;
            }
            LogUtils.debug(TAG, "onReceive");
            if (context != null) {
                // Every open instance gets this broadcast, so all of them finish and the counter
                // is reset to 0.
                mHintCount = 0;
                finish();
            }
        }
    }

    /**
     *
     * @ClassName: LoginBroadReceiver
     * @Description: 登陆
     *
     */
    class LoginBroadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            LogUtils.debug(TAG, "LoginBroadCastReceiver");
            if (!"com.xiaoniu.finance.login".equals(intent.getAction())) {
                return;
            }

            // Posted to the main thread so the cookie sync runs on the UI thread.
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
