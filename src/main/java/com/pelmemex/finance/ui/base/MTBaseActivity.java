/*
 * Base activity that wires shared page chrome and app-wide signals into each screen. onCreate sets
 * up the event-bus proxy, registers a local shutdown receiver, optionally builds the page from a
 * subclass's IBaseViewCallback through MTBaseViewContainer, and registers a logout receiver only
 * for screens that need login; onDestroy unregisters the receivers and the bus. Layouts passed to
 * setContentView are wrapped in a template with a title bar whose back and right buttons route to
 * overridable hooks. Resume and pause drive the gesture-lock check, leave-time recording and
 * analytics, and dispatchTouchEvent drops touch-downs that follow too quickly.
 */
package com.pelmemex.finance.ui.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmemex.finance.MTApplication;
import com.pelmemex.finance.R;
import com.pelmemex.finance.core.event.EventManager;
import com.pelmemex.finance.utils.base.ScreenUtils;
import com.pelmemex.finance.widgets.MTTitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class MTBaseActivity extends FragmentActivity {
    private static final int REQUEST_CODE_GESTURE_LOCK = 3001;
    /**
     * Debounce window in milliseconds used by isFastDoubleClick.
     */
    private static final long mIntervalTime = 500;
    protected static String sPushUrl;
    protected final String TAG = getClass().getSimpleName();
    protected Activity mActivity;
    /**
     * Passed as isNeedGesture to the gesture-lock check on every onResume; true unless changed.
     */
    public boolean mIsNeedGestureLock = true;//default is need

    private CharSequence mTitle;

    private ShutDownReceiver mShutDownReceiver;
    private BroadcastReceiver mLoginoutReceiver;

    private IBaseViewContainer mBaseContainer;

    //事件总线的生命周期代理
    private EventManager mEventBusLifePorxy;

    /**
     * 最后点击时间
     */
    private long mLastClickTime;

    /**
     * Set only by the default createTitleBar; if a subclass overrides that method this stays null
     * and the right-button, colour, back-icon and divider setters below do nothing.
     */
    MTTitleBar mTitleBar;

    /**
     * These two are filled from the title view's ids in setContentView(View) and stay null before
     * that or when the title view lacks those ids.
     */
    TextView mBackTextView;

    TextView mTitleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enabled flag is set from isUseEventBus before registration, so register2 below runs
        // with this screen's choice already applied.
        setIfUseEventBus(isUseEventBus());

        super.onCreate(null);
        mActivity = this;

        if (mEventBusLifePorxy != null) {
            mEventBusLifePorxy.register2(this);
        }

        registerShutDownReceiver();
        // When createBaseViewCallback returns null nothing is set here and the content is left to
        // setContentView.
        createBaseView(savedInstanceState);
        // Logout broadcasts are only listened for on screens that need login;
        // unRegistLoginoutReceiver does nothing when none was registered.
        if (isNeedLogin()) {
            registLoginoutReceiver();
        }
    }

    /**
     * 注册ShutDownReceiver
     */
    private void registerShutDownReceiver() {
        // Registered with LocalBroadcastManager, so only senders in this process reach it;
        // ShutDownReceiver checks the same action string again.
        IntentFilter intentFilter = new IntentFilter(
                "com.xiaoniu.finance.shutdown");

        mShutDownReceiver = new ShutDownReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mShutDownReceiver, intentFilter);
    }


    /**
     * 子类可覆写
     * 是否需要注册eventbus事件
     */
    protected boolean isUseEventBus() {
        return false;
    }

    private void createBaseView(Bundle savedInstanceState) {
        IBaseViewCallback baseViewCallback = createBaseViewCallback();
        if (baseViewCallback != null) {
            mBaseContainer = new MTBaseViewContainer(this, baseViewCallback);
            View view = mBaseContainer.onCreateView(getLayoutInflater(), null, savedInstanceState);
            if (view != null) {
                // Calls the framework's setContentView directly, bypassing the override below, so
                // the container's view is not wrapped in the title template.
                super.setContentView(view);
            }
        }
    }

    public void setSuperContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent and handed to setContentView(View) so layout ids get the same
        // template wrapping; the cast requires the layout's root to be a ViewGroup.
        ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(layoutResID, null);
        setContentView(viewGroup);
    }

    @Override
    public void setContentView(View view) {
        // The content fills the template root in both directions, while the title view goes into
        // the template's layout_title container.
        ViewGroup parentGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.global_base_template2, null, false);
        parentGroup.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        ViewGroup titleViewContainer = (ViewGroup) parentGroup.findViewById(R.id.layout_title);
        // createTitleBar may be overridden; a null result leaves the title container empty and
        // mBackTextView and mTitleTextView unset, so setTitle and setBackText then do nothing.
        View titleView = createTitleBar();
        if (titleView != null) {
            mBackTextView = (TextView) titleView.findViewById(R.id.titlebar_tv_left);
            mTitleTextView = (TextView) titleView.findViewById(R.id.titlebar_tv_center);

            if (mBackTextView != null) {
                mBackTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickTitleBack();
                    }
                });
            }
            // Both title buttons call overridable hooks: the back one finishes the activity by
            // default and the right one does nothing.
            View rightTitle = titleView.findViewById(R.id.titlebar_tv_right);

            if (rightTitle != null) {
                rightTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickRightTitleBtn();
                    }
                });
            }
            titleViewContainer.addView(titleView,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        super.setContentView(parentGroup);
    }

    protected void onClickTitleBack() {
        finish();
    }

    protected void onClickRightTitleBtn() {

    }

    /**
     * 创建标题栏
     */
    protected View createTitleBar() {
        mTitleBar = new MTTitleBar(this);
        return mTitleBar;
    }

    protected View getBackTextView() {
        return mBackTextView;
    }

    @Override
    public void setTitle(int titleId) {
        CharSequence title = getString(titleId);
        setTitle(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title, or a call before the title view exists, is ignored and mTitle keeps its
        // old value; otherwise the width cap is recomputed because it depends on the back button's
        // width.
        if (title != null && mTitleTextView != null) {
            mTitle = title;
            mTitleTextView.setText(title);
            amendTitleWidth();
        }
    }

    /**
     * Null until setTitle has accepted a title.
     */
    public String getBaseTitle() {
        return mTitle == null ? null : mTitle.toString();
    }

    public void setRightTitleText(CharSequence title) {
        if (mTitleBar != null) {
            mTitleBar.setRightBtnText(title);
        }
    }

    /**
     * 设置右侧文字颜色
     */
    public void setRightTitleTextColor(int colorRes) {
        if (mTitleBar != null) {
            mTitleBar.setRightTextColor(colorRes);
        }
    }

    /**
     * 设置返回按钮图标
     */
    public void setLeftBackIcon(Drawable arrowDrawable) {
        if (mTitleBar != null) {
            mTitleBar.setBackIcon(arrowDrawable);
        }
    }

    /**
     * 设置下方线条是否可见
     */
    public void setBottomDivideVisible(int visible) {
        if (mTitleBar != null) {
            mTitleBar.setBottomDivideVisible(visible);
        }
    }

    public void setRightTitleTextIcon(int iconID) {
        if (mTitleBar != null) {
            mTitleBar.setRightBtnTextIcon(iconID);
        }
    }

    public void setRightOnClickListener(View.OnClickListener listener) {
        if (mTitleBar != null) {
            mTitleBar.setRightBtnOnClickListener(listener);
        }
    }

    public void amendTitleWidth() {
        if (mBackTextView != null && mTitleTextView != null) {
            // Measures the back button with unspecified specs to get its natural width, then caps
            // the centred title at screen width minus twice that width, leaving a button-sized
            // slot on each side; a 1080 px screen and a 200 px back button give a 680 px cap.
            mBackTextView.measure(0, 0);
            float backTextWidth = mBackTextView.getMeasuredWidth();
            MTApplication application = MTApplication.getInstance();
            float screenWidth = ScreenUtils.getScreenWidth(application);
            float backTextMaxWidth = screenWidth - 2 * backTextWidth;
            mTitleTextView.setMaxWidth((int) backTextMaxWidth);
        }
    }

    public void setBackText(CharSequence text) {
        // Ignores null text and calls made before the title view exists.
        if (text != null && mBackTextView != null) {
            mBackTextView.setText(text);
        }
    }

    /**
     * 创建BaseView，当返回not null值时，会将内容设置到当前Context。
     * 子类实现一个基于该类的View
     */
    public IBaseViewCallback createBaseViewCallback() {
        return null;
    }

    public IBaseViewContainer getBaseViewContainer() {
        return mBaseContainer;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // force is false here, so the request follows mIsNeedGestureLock on each resume, including
        // returns from other screens.
        onGestureLockActivity(mIsNeedGestureLock, false);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // The leave time recorded on pause is kept by MTApplication, the same object that runs the
        // gesture-lock check on resume.
        super.onPause();
        // 记录离开时间
        onUserLeave();
        MobclickAgent.onPause(this);
    }

    /**
     * 弹出手势密码Activity
     *
     * @param isNeedGesture 是否需要启动手势密码Activity
     * @param force         是否强制启动手势密码Activity
     */
    protected void onGestureLockActivity(boolean isNeedGesture, boolean force) {
        MTApplication.getInstance().tryStartGestureLock(this, isNeedGesture, force);
    }

    protected void onUserLeave() {
        MTApplication applicationContext = MTApplication.getInstance();
        applicationContext.recordLeaveTime();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mShutDownReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    mShutDownReceiver);
        }

        // Does nothing when no login receiver was registered, as on screens where isNeedLogin
        // returned false.
        unRegistLoginoutReceiver();

        if (mEventBusLifePorxy != null) {
            mEventBusLifePorxy.unregister2(this);

        }

    }

    /**
     * Hook run just before finish() when a shutdown broadcast targets this screen; empty by
     * default.
     */
    protected void onReceiveShutDown() {
    }

    /**
     * Fully qualified name, matched against shutdownClassName; the remain list in ShutDownReceiver
     * is matched against TAG, the simple name.
     */
    private String getClassName() {
        return getClass().getName();
    }


    /**
     * Registered and unregistered through the application context's LocalBroadcastManager.
     */
    private void registLoginoutReceiver() {
        mLoginoutReceiver = new LoginoutBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.xiaoniu.finance.logout");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mLoginoutReceiver, intentFilter);
    }

    private void unRegistLoginoutReceiver() {
        if (mLoginoutReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mLoginoutReceiver);
            mLoginoutReceiver = null;
        }
    }

    /**
     * 退出登陆时，调用该方法。如果返回true，子类可自行处理退出登陆后的逻辑
     */
    protected boolean onLogout() {
        return false;
    }

    /**
     * 判断该界面是否需要登录后才能使用
     */
    protected abstract boolean isNeedLogin();

    class LoginoutBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The screen closes on logout unless onLogout returns true to take over; isNeedLogin
            // is asked again when the broadcast arrives.
            if (!onLogout() && isNeedLogin()) {
                finish();
            }
        }
    }

    class ShutDownReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.xiaoniu.finance.shutdown".equals(action)) {
                String shutDownClass = intent.getStringExtra("shutdownClassName");
                ArrayList<String> remainClasses = intent.getStringArrayListExtra("shtdownRemainClassName");

                // A missing shutdownClassName targets every MTBaseActivity still registered for
                // this broadcast; otherwise only the activity whose fully qualified class name
                // matches reacts, and one already finishing is skipped.
                if (shutDownClass == null || getClassName().equals(shutDownClass)) {
                    if (!MTBaseActivity.this.isFinishing()) {

                        // Any entry equal to this screen's simple class name exempts it and
                        // returns before touching application state. For example, with no
                        // shutdownClassName and a remain list of ["HomeActivity"], a screen whose
                        // simple name is HomeActivity stays open while the others finish.
                        if (remainClasses != null) {
                            if (!remainClasses.isEmpty()) {
                                Iterator<String> iterator = remainClasses.iterator();
                                while (iterator.hasNext()) {
                                    if (iterator.next().equals(TAG)) {
                                        return;
                                    }
                                }
                            }
                        }

                        MTApplication applicationContext = MTApplication.getInstance();

                        // The application's gesture-lock showing flag is set to true before the
                        // hook runs and the screen finishes.
                        applicationContext.setGestureLockShowing(true);
                        onReceiveShutDown();
                        finish();
                    }
                }
            }
        }
    }

    /**
     * 捕获点击事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked; returning true without calling super consumes it so the
        // views never see that touch-down, and later events of the same gesture are not filtered
        // here.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isFastDoubleClick()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断是否重复点击过快
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTime;

        // A gap from 0 to 500 ms inclusive counts as a double click and leaves mLastClickTime
        // unchanged, so the window runs from the last accepted tap: with the last accepted at
        // 1000, a tap at 1400 (gap 400) is dropped, one at 1600 (gap 600) is accepted and becomes
        // the new reference. A negative gap, from the clock moving back, is accepted; the first
        // tap compares against zero. Calling this from other code also updates mLastClickTime and
        // can make the next touch-down be dropped.
        if (timeD >= 0 && timeD <= mIntervalTime) {
            return true;
        } else {
            mLastClickTime = time;
            return false;
        }
    }

    /**
     * 是否使用事件总线
     */
    private void setIfUseEventBus(boolean isUse) {
        // The proxy is fetched once and kept, while setEnabled runs on every call.
        if (mEventBusLifePorxy == null) {
            mEventBusLifePorxy = EventManager.getInstance();
        }
        mEventBusLifePorxy.setEnabled(isUse);
    }
}
