/*
 * Hosts the start-up screens. It shows a splash fragment first and then switches to the main
 * fragment, optionally with a first-run guide and a gesture lock. On a fresh start it adds
 * LoadingFragment, with mLoadingEndRunnable as its end callback. Once the splash view exists, it
 * adds a hidden MainFragment, plus a hidden UserGuideFragment if the stored guide value is not 2.
 * The end runnable waits until the main fragment exists, then removes the splash and shows the
 * others, with a delay when the gesture lock screen is launched. An application-wide
 * gesture-lock-pending flag records that splash and guide are done, so a later creation goes
 * straight to the main fragment.
 */
package com.pelmemex.finance.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.pelmemex.finance.MTApplication;
import com.pelmemex.finance.R;
import com.pelmemex.finance.core.preference.GuidePreferences;
import com.pelmemex.finance.core.helper.TabSwitchHelper;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.ui.base.MTBaseFragment;
import com.pelmemex.finance.ui.user.gestureLock.GestureLockActivity;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.base.PostUiRunnable;
import com.pelmemex.finance.utils.base.ToastUtils;

public class MainActivity extends MTBaseActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Set when the stored guide value is not 2. It makes the end runnable show the guide, and it
     * leaves setting the pending flag to the guide.
     */
    private boolean mHasGuide = false;

    private static final String PARAM_URI = "paramUri";
    private MainFragment mMainFragment;
    private static final int ROOT_LAYOUT_ID = R.id.frame_root;

    private BroadcastReceiver mNetworkChangeReceiver;

    private Handler mHandler;

    private LoadingFragment mLoadingFragment;
    private UserGuideFragment mUserGuideFragment;

    private static final int LOADING_DELAY_TIME = 3000;

    /**
     * Time of the last back press, used for the two-second double-press exit.
     */
    private long mLastExitTime;

    /**
     * When true, onDestroy sends a kill broadcast and then kills this process.
     */
    private boolean mIsFinishKillProcess = false;

    /**
     * setFlags replaces any flags already on the intent. With CLEAR_TOP, the activities above an
     * existing instance are finished.
     */
    public static void startMe(Context context, boolean clearStack) {
        Intent intent = new Intent(context, MainActivity.class);
        if(clearStack) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);

    }
    public static void startMe(Context context) {
        LogUtils.info(TAG, "startMe");
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK allows a caller that is not an activity to start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state keeps old fragments from being restored, so the
        // fragments below are added fresh.
        super.onCreate(null);

        // If the gesture lock screen is already showing, this instance closes and marks the
        // process to be killed on destroy.
        if(MTApplication.getInstance().isGestureLockShowing()){
            mIsFinishKillProcess  = true;
            finish();
        }else{
            initApp();
            mHandler = new Handler();
            setSuperContentView(R.layout.xn_main_activity);

            // The pending flag is set only after splash and guide have finished, so a false flag
            // means a fresh launch that needs the splash.
            if(!MTApplication.getInstance().isGestureLockPending()){
                showLoadingFragment();
            }
            //已经走完了闪屏和引导界面
            else {
                //启动主界面
                showMainFragment();
            }

            // Auto-login runs only when a stored auto token exists.
            if(!TextUtils.isEmpty(AccountManager.getInstance().getAutoToken())){
                AccountManager.getInstance().autoLogin();
            }

            LogUtils.warn(TAG, "onCreate");

        }

  	}

    @Override
    protected View createTitleBar() {
        return null;
    }

    private void showLoadingFragment(){
        if(!isFinishing()){
            mLoadingFragment = new LoadingFragment();
            // The end callback and the lifecycle listener are set before the commit, so they are
            // in place when the fragment creates its view.
            mLoadingFragment.setLoadingEndRunnable(mLoadingEndRunnable);
            mLoadingFragment.setOnFragmentLifeCycleListener(mLoadingShowListener);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(ROOT_LAYOUT_ID, mLoadingFragment);

            // commitAllowingStateLoss lets the transaction proceed even after the state was saved,
            // at the cost of the transaction being lost on restore.
            transaction.commitAllowingStateLoss();
        }

    }

    private void showUserGuideFragment() {
        LogUtils.error(TAG, "showUserGuideFragment");
        if(!isFinishing()){
            mUserGuideFragment = new UserGuideFragment();
            mUserGuideFragment.setFirstShowGuide(true);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(ROOT_LAYOUT_ID, mUserGuideFragment);
            // Added hidden. The end runnable shows it once the splash ends.
            transaction.hide(mUserGuideFragment);
            transaction.commitAllowingStateLoss();

            mUserGuideFragment.setOnFinishGuideListener(new UserGuideFragment.OnFinishGuideListener() {

                @Override
                public void onFinishGuide() {

                    if (!isFinishing()) {

                        // Writes 2 for key 1 through GuidePreferences. mLoadingShowListener shows
                        // the guide whenever getInt3 for key 1 is not 2.
                        new GuidePreferences().putInt2(getApplicationContext(), 1, 2);

                        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
                        tx.setCustomAnimations(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                        if (mUserGuideFragment != null) {
                            tx.remove(mUserGuideFragment);
                        }
                        tx.commitAllowingStateLoss();

                        // Setting the pending flag here marks splash and guide as done only once
                        // the guide closes.
                        MTApplication.getInstance().setGestureLockPending(true);

                        LogUtils.error(TAG, "showUserGuideFragment End");
                    }
                }
            });
        }

    }

    /**
     * Added hidden so it can be built while the splash stays on top. The end runnable shows it.
     */
    private void addMainFragment() {
        LogUtils.error(TAG, "addMainFragment");
        mMainFragment = new MainFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(ROOT_LAYOUT_ID, mMainFragment);
        transaction.hide(mMainFragment);
        transaction.commitAllowingStateLoss();

    }

    /**
     * Used when splash and guide are already done. The main fragment is added and shown directly,
     * without the end runnable.
     */
    private void showMainFragment() {
        LogUtils.error(TAG, "showMainFragment");
        mMainFragment = new MainFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(ROOT_LAYOUT_ID, mMainFragment);
        transaction.show(mMainFragment);
        transaction.commitAllowingStateLoss();

    }

    private void initApp(){
        registerRec();
    }

    private void registerRec() {
        mNetworkChangeReceiver = new NetworkChangerReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered with this activity. unRegisterRec in onDestroy undoes the registration.
        registerReceiver(mNetworkChangeReceiver, filter);
    }

    private void unRegisterRec() {
        // unregisterReceiver throws if the receiver is not registered. The catch lets onDestroy
        // continue.
        try {
            if (mNetworkChangeReceiver != null) {
                unregisterReceiver(mNetworkChangeReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean onLogout() {
        // If module page 300 is current at logout, page 100 is shown instead.
        if(ModulePageManager.getCurrentModulePageID() == 300) {
            ModulePageManager.showModulePage(100,false);

        }
        return false;
    }

    private Runnable mLoadingEndRunnable = new Runnable() {

        @Override
        public void run() {
            // 闪屏先于主界面添加结束时，等主界面加入后再切换
            if (mMainFragment == null && !isFinishing()) {
                // The splash can end before the 30 ms delayed add of the main fragment has run. In
                // that case this retries every 30 ms until the fragment exists or the activity is
                // finishing.
                mHandler.postDelayed(this, 30);
                return;
            }
            if(!isFinishing()){
                LogUtils.error(TAG, "LoadingEndRunnable End");
                try {
                    //决定跳转手势还是主界面
                    boolean isRedirectGestureLock = MTApplication.getInstance().checkGestureLock(mIsNeedGestureLock, true);
                    // Swaps the splash for the main fragment, and for the guide if one was
                    // prepared, fading between them.
                    Runnable runnable = new PostUiRunnable(MainActivity.this) {

                        @Override
                        public void postRun() {
                            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
                            tx.setCustomAnimations(android.R.anim.fade_in,
                                    android.R.anim.fade_out);
                            if (mLoadingFragment != null) {
                                tx.hide(mLoadingFragment);
                                tx.remove(mLoadingFragment);
                            }

                            if(mMainFragment != null){
                                tx.show(mMainFragment);
                            }

                            if (mHasGuide && mUserGuideFragment != null) {
                                tx.show(mUserGuideFragment);
                            }

                            //为了避免java.lang.IllegalStateException: Can not perform this action after onSaveInstanceState
                            tx.commitAllowingStateLoss();
                        }
                    };

                    // When the lock screen is launched, the fragment swap runs 600 ms later.
                    // Otherwise it runs immediately.
                    if(isRedirectGestureLock){
                        mHandler.postDelayed(runnable, 600);
                    }else{
                        runnable.run();
                    }

                    if(isRedirectGestureLock){
                        LogUtils.debug("", "isRedirectGestureLock-----------------");
                        // 启动手势锁
                        GestureLockActivity.startMe(MainActivity.this, true);
                    }

                    // Without a guide, splash completion alone sets the pending flag. With a
                    // guide, onFinishGuide sets it.
                    if(!mHasGuide) {
                        MTApplication.getInstance().setGestureLockPending(true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    };

    private MTBaseFragment.OnFragmentLifeCycleListener mLoadingShowListener = new MTBaseFragment.OnFragmentLifeCycleListener(){

        @Override
        public void onViewCreated(Fragment fragment) {
            LogUtils.error(TAG, "LoadingFragment onViewCreated");

            // Deferred 30 ms after the splash view exists, which is why the end runnable may have
            // to wait for mMainFragment.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if(!isFinishing()){
                        LogUtils.error(TAG, "mLoadingShowListener init other fragment");

                        addMainFragment();
                        int lastVersion = new GuidePreferences().getInt3(getApplication(), 1);
                        // The guide shows for any stored value other than 2, including 0.
                        if(lastVersion == 0 || lastVersion != 2) {
                            mHasGuide = true;
                        }

                        // 启动引导
                        if(mHasGuide){
                            showUserGuideFragment();
                        }
                    }
                }
            }, 30);


        }

    };

    /**
     * True until splash and guide are done, that is, while the pending flag is still false.
     */
    public boolean isUILoading() {
        return !MTApplication.getInstance().isGestureLockPending();
    }

    /**
     * Forwards each system connectivity change to local receivers through LocalBroadcastManager.
     */
    class NetworkChangerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Removing every queued callback stops the end runnable's 30 ms retry and the delayed
            // fragment swap from running after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
        unRegisterRec();
        // Set by the back-key exit, by shutdown, or by the gesture-lock branch of onCreate.
        if (mIsFinishKillProcess) {
            sendBroadcast(new Intent("com.xiaoniu.finance.killprocess"));
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void onReceiveShutDown() {
        super.onReceiveShutDown();
        // The process is killed once this activity is destroyed.
        mIsFinishKillProcess = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Deep links delivered to the running instance are routed by their path.
        showModuleByUri(intent.getData());
    }

    private void showModuleByUri(Uri uri) {
        if (uri != null) {
            LogUtils.info(TAG, "onNewIntent webData:" + uri.toString());
            // Handles only this path: it selects tab 1 and shows module page 200, which requires
            // mMainFragment to exist already.
            if ("/INVESTMENT_LIST".equals(uri.getPath())) {
                TabSwitchHelper.getInstance().setCurrentTab(1);
                mMainFragment.showModulePage(200, false);
            }
        }
    }

    @Override
    protected boolean isNeedLogin() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A first back press, or one more than 2000 ms after the last, only shows a hint and
            // records the time. A second press within 2000 ms finishes the activity and marks the
            // process for killing. For example, presses at 0 and 1500 ms exit, while presses at 0
            // and 2500 ms just show the hint again.
            if (System.currentTimeMillis() - mLastExitTime > 2000) {
                ToastUtils.showShort(MTApplication.getInstance(), getResources().getString(R.string.press_key_again));
                mLastExitTime = System.currentTimeMillis();
            } else {
                finish();
                mIsFinishKillProcess = true;
            }
            // Back is always consumed here, so the base class never handles it.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
