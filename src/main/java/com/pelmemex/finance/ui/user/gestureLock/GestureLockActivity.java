/*
 * Shows a lock screen that must be passed with the saved gesture key. The stored key is loaded
 * into the lock view with a mismatch limit of five. Each mismatch shows the attempts left, and
 * onUnmatchedExceedBoundary opens a non-cancelable dialog that sends the user to log in again. A
 * match may trigger auto-login, clears the application's leave time and returns RESULT_OK. A
 * greeting line is filled in when a config bean matching this screen's TAG arrives through an
 * EventBus subscriber on the main thread. Back sends the user to the home screen instead of
 * closing the lock.
 */
package com.pelmemex.finance.ui.user.gestureLock;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.MTApplication;
import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.model.MTAppTipConfigBean;
import com.pelmemex.finance.core.extra.event.AppTipEvents;
import com.pelmemex.finance.core.preference.UserPreferences;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.ui.MainActivity;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.ui.user.login.LoginActivity;
import com.pelmemex.finance.utils.base.DateUtils;
import com.pelmemex.finance.widgets.dialog.DialogHelper;
import com.pelmemex.finance.widgets.gestureLock.GestureLockView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：手势锁
 */
public class GestureLockActivity extends MTBaseActivity {

    protected final static String TAG = "GestureLockActivity";
    /**
     * Set from the config bean. Only its values are used, and one is picked at random.
     */
    HashMap<String, String> mGreetMap;
    private long mLastExitTime;
    /* [<][初始化 @Description][>] */
    private final static String KEY_IS_NEED_AUTO_LOGIN = "key_is_need_auto_login";
    /**
     * Request codes checked in onActivityResult. REQUEST_CODE_GESTURE_USER_LOGIN is the one passed
     * to LoginActivity.startMe by the re-login listener.
     */
    private final static int REQUEST_CODE_GESTURE_FAIL_LOGIN = 1;
    private final static int REQUEST_CODE_GESTURE_USER_LOGIN = 2;

    /**
     * Button tags given to DialogHelper. ReLoginClickListener treats the values RIGHT_BTN and
     * SURE_BTN as re-login and any other value as a plain dismiss.
     */
    private static final int LEFT_BTN = 1;
    private static final int RIGHT_BTN = 2;
    private static final int SURE_BTN = 3;

    public static void startMe(Activity fromActivity, int requestCode) {
        // Auto-login is off for this overload.
        startMe(fromActivity, requestCode, false);
    }

    public static void startMe(Activity fromActivity, int requestCode, boolean isNeedAutoLogin) {
        Intent intent = new Intent(fromActivity, GestureLockActivity.class);
        intent.putExtra(KEY_IS_NEED_AUTO_LOGIN, isNeedAutoLogin);
        fromActivity.startActivityForResult(intent, requestCode);
    }

    public static void startMe(Context context, boolean autoLogin) {
        Intent intent = new Intent(context, GestureLockActivity.class);
        intent.putExtra(KEY_IS_NEED_AUTO_LOGIN, autoLogin);
        // A non-Activity Context can only start an activity in a new task. This overload also
        // cannot deliver a result back to the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    /**
     * Read once in onCreate; it decides whether a match also calls AccountManager.autoLogin.
     */
    private boolean mIsNeedAutoLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsNeedGestureLock = false;
        mIsNeedAutoLogin = getIntent().getBooleanExtra(KEY_IS_NEED_AUTO_LOGIN, false);
        setContentView(R.layout.activity_gesture_key_lock);
        initView();
        // initView runs first, so mGestureGreet is bound before any config bean can reach
        // onProcessConfig.
        initConfigData();
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    /* [<][参数 @Description][>] */
    /**
     * 控件
     */
    @InjectView(R.id.gksGestureLockView)
    GestureLockView mGestureLockView;
    @InjectView(R.id.gesture_result_tip)
    TextView mGestureResultTv;
    @InjectView(R.id.gesture_user)
    TextView mGestureUserName;
    @InjectView(R.id.gesture_time_day)
    TextView mGestureDay;
    @InjectView(R.id.gesture_time_date)
    TextView mGestureDate;
    @InjectView(R.id.ll_root)
    View mRootView;
    @InjectView(R.id.gesture_text)
    TextView mGestureGreet;

    private void initView() {
        ButterKnife.inject(this);

        initGestureView();
        mGestureResultTv.setText(R.string.gesture_lock_start);

    }

    /**
     * 获取语录
     */
    private void initConfigData() {
        AppTipEvents.postTipConfig(TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processConfig(MTAppTipConfigBean configTipBean) {
        // Beans that isTipMatch does not tie to this TAG are ignored. This is the same TAG passed
        // to postTipConfig in initConfigData.
        if (AppTipEvents.isTipMatch(TAG, configTipBean)) {
            onProcessConfig(configTipBean);
        }
    }

    private void onProcessConfig(MTAppTipConfigBean configTipBean) {
        //获取到随机的语录
        mGreetMap = configTipBean.famousMapping;


        // A null or empty mapping leaves the greeting view's current text in place.
        if (mGreetMap != null && !mGreetMap.isEmpty()) {

            String[] greetArr = new String[mGreetMap.size()];
            Iterator iterator = mGreetMap.entrySet().iterator();
            int i = 0;
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry<String, String>) iterator.next();
                greetArr[i] = (String) entry.getValue();
                i++;
            }
            // Math.random() returns a value in [0, 1), so the index stays below the length.
            // Example: with 3 greetings and 0.7, the index is (int) 2.1 = 2, the last entry.
            int index = (int) (Math.random() * greetArr.length);
            mGestureGreet.setText(greetArr[index]);
        }
    }

    /* [<][逻辑处理 @Description][>] */
    /**
     * 初始化手势解锁图显示
     */
    private void initGestureView() {
        // Reads the key with the same argument 2 that GestureKeySettingActivity uses to save it,
        // with null as the fallback.
        String password = new UserPreferences().getGestureKey(this, 2, null);
        mGestureLockView.setOnGestureEventListener(mGestureEventListener);
        mGestureLockView.setPassword(password);
        // Sets the limit that the remaining-attempts message counts down from.
        mGestureLockView.setUnmatchedBoundary(5);
        mGestureUserName.setText(AccountManager.getInstance().getMobile());
        // The month comes from formatNowEnglish with pattern MMM plus a trailing dot; the day of
        // month comes from formatNow with dd.
        mGestureDate.setText(DateUtils.formatNowEnglish("MMM") + ".");
        mGestureDay.setText(DateUtils.formatNow("dd"));
    }

    GestureLockView.OnGestureEventListener mGestureEventListener = new GestureLockView.OnGestureEventListener() {
        @Override
        public void onGestureEvent(boolean matched) {
            if (matched) {
                mGestureResultTv.setTextColor(getResources().getColor(R.color.ui_A));
                mGestureResultTv.setText(getString(R.string.gesture_lock_success));
                //处理自动登录
                if (mIsNeedAutoLogin && !TextUtils.isEmpty(AccountManager.getInstance().getAutoToken())) {
                    // Runs only when the launcher asked for auto-login and an auto token is
                    // stored. Otherwise the match simply finishes.
                    AccountManager.getInstance().autoLogin();
                }
                MTApplication.getInstance().clearLeaveTime();

                finishOK();
            } else {
                //失败
                mGestureResultTv.setTextColor(getResources().getColor(R.color.ui_E));
                // Attempts left equal the limit minus the mismatches so far. With a limit of 5 and
                // a count of 2, the message shows 3.
                int restCount = mGestureLockView.getUnmatchedBoundary() - mGestureLockView.getUnmatchedCount();
                mGestureResultTv.setText(getString(R.string.gesture_lock_error, restCount));
                Animation shake = AnimationUtils.loadAnimation(GestureLockActivity.this, R.anim.shake);
                mGestureResultTv.startAnimation(shake);
                // The wrong pattern stays drawn for 300 ms after the error text appears, then the
                // view is reset for the next try.
                mGestureLockView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGestureLockView.resetGesture();
                    }
                }, 300);
            }
        }

        @Override
        public void onUnmatchedExceedBoundary() {
            // Reaching the mismatch limit leads only to the re-login dialog; no other way out is
            // offered here.
            showErrDialog();
        }

        @Override
        public void onBlockSelected(int cId) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For REQUEST_CODE_GESTURE_FAIL_LOGIN, success finishes with RESULT_OK and any other
        // result opens MainActivity with true. For REQUEST_CODE_GESTURE_USER_LOGIN, only RESULT_OK
        // is acted on. Other request codes match no case.
        switch (requestCode) {
            case REQUEST_CODE_GESTURE_FAIL_LOGIN:
                if (resultCode == Activity.RESULT_OK) {
                    finishOK();
                } else {
                    MainActivity.startMe(this, true);
                }
                break;
            case REQUEST_CODE_GESTURE_USER_LOGIN:
                if (resultCode == Activity.RESULT_OK) {
                    finishOK();
                }
                break;
        }
    }

    /**
     * Shared exit for every success path, so a caller that used startActivityForResult gets
     * RESULT_OK.
     */
    private void finishOK() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /* [<][Response @Description][>] */
    @OnClick(R.id.gesture_forget)
    protected void onclickForget() {
        showForgetPassDialog();
    }

    private void showErrDialog() {
        // Has a single button tagged SURE_BTN that routes to ReLoginClickListener. It is built
        // with setCancelable(false), unlike the forget dialog.
        new DialogHelper.DialogBuilder()
                .setDismissOnClick(true)
                .setLeftButtonTag(SURE_BTN)
                .setLeftButtonText(getString(R.string.gesture_forget_relogin))
                .setTitle(getString(R.string.gesture_relogin_dialog_title))
                .setMessage(getString(R.string.gesture_forget_relogin_message))
                .setButtonListener(new ReLoginClickListener())
                .setCancelable(false)
                .show(this);
    }


    /**
     * 忘记密码
     */
    private void showForgetPassDialog() {
        // Only the right button is given a tag, RIGHT_BTN, which is the value ReLoginClickListener
        // treats as re-login. The left button shows the cancel text.
        new DialogHelper.DialogBuilder()
                .setDismissOnClick(true)
                .setRightButtonTag(RIGHT_BTN)
                .setLeftButtonText(getString(R.string.common_cancel))
                .setRightButtonText(getString(R.string.gesture_forget_relogin))
                .setTitle(getString(R.string.common_dialog_title))
                .setMessage(getString(R.string.gesture_forget_relogin_message))
                .setButtonListener(new ReLoginClickListener())
                .show(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the lock screen stays open. A HOME intent moves
        // the user to the launcher instead.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);

    }

    class ReLoginClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // RIGHT_BTN and SURE_BTN share the re-login case; any other which value only dismisses
            // the dialog.
            switch (which) {
                case RIGHT_BTN:
                case SURE_BTN: {
                    // LoginActivity is started with REQUEST_CODE_GESTURE_USER_LOGIN. Then gesture
                    // lock is switched off, the user name and account data are cleared, and this
                    // activity finishes.
                    LoginActivity.startMe(GestureLockActivity.this, REQUEST_CODE_GESTURE_USER_LOGIN);
                    AccountManager.getInstance().setGestureLockEnabled(false);
                    AccountManager.getInstance().setUserName("");
                    AccountManager.getInstance().clearAccountData();
                    dialog.dismiss();
                    finish();
                }
                break;
                default: {
                    dialog.dismiss();
                }
                break;
            }
        }
    }

    @Override
    protected View createTitleBar() {
        return null;
    }
}
