/*
 * Runs a two-step pattern setup: the user draws a pattern of at least four blocks, then draws it
 * again to confirm. After a valid first entry, the value from getUserInputMd5 is handed to the
 * lock view as its password, and the second entry's matched flag decides the outcome. A failed
 * confirmation restarts from the first step. On success the key is saved through UserPreferences,
 * gesture lock is enabled in AccountManager, and RESULT_OK is returned 300 ms later; the close
 * button returns RESULT_CANCELED. The launch type picks the title text, and for the login type it
 * first clears the stored gesture-set flag.
 */
package com.pelmemex.finance.ui.user.gestureLock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.MTApplication;
import com.pelmemex.finance.R;
import com.pelmemex.finance.core.preference.UserPreferences;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.utils.base.ToastUtils;
import com.pelmemex.finance.widgets.gestureLock.GestureLockView;
import com.pelmemex.finance.widgets.gestureLock.GestureThumbnailView;

public class GestureKeySettingActivity extends MTBaseActivity {

    protected final static String TAG = "GestureKeySettingActivity";

    /* [<][色彩值 @Description][>] */
    /**
     * 字体颜色值
     */
    int mDefaultColor;
    /**
     * The three text colours are filled from colour resources in initView and used by the gesture
     * listener for error, neutral and success messages.
     */
    int mErrorColor;
    int mSuccessColor;
    /* [<][参数 @Description][>] */
    private static final String KEY_TYPE = "key_type";
    /**
     * 手势设置类型
     */
    public static final int TYPE_LOGIN = 0;
    public static final int TYPE_TURN_ON = 1;
    public static final int TYPE_MODIFY = 2;
    /**
     * Replaced in onCreate by the launch extra. TYPE_LOGIN is also the fallback when the extra is
     * missing.
     */
    int mType = TYPE_LOGIN;

    /* [<][初始化 @Description][>] */
    public static void startMe(Activity activity, int type, int requestCode) {
        // Starts the screen for a result. The caller's onActivityResult then receives RESULT_OK
        // after a confirmed pattern, or RESULT_CANCELED from the close button.
        Intent intent = new Intent(activity, GestureKeySettingActivity.class);
        intent.putExtra(KEY_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the screen without a result, so the result set on finish reaches no caller.
     */
    public static void startMe(Activity activity, int type) {
        Intent intent = new Intent(activity, GestureKeySettingActivity.class);
        intent.putExtra(KEY_TYPE, type);
        activity.startActivity(intent);
    }

    /**
     * 控件
     */
    @InjectView(R.id.gksGestureLockView)
    GestureLockView mGestureLockView;
    @InjectView(R.id.gksGestureResultTv)
    TextView mResultTv;
    @InjectView(R.id.gesture_setting_title)
    TextView mSettingTitle;

    @InjectView(R.id.ll_root)
    View mRootView;

    @InjectView(R.id.gksThumbnail)
    GestureThumbnailView mThumbnailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsNeedGestureLock = false;
        // A missing extra yields TYPE_LOGIN, so callers that want the turn-on or modify flow must
        // pass the type explicitly.
        mType = getIntent().getIntExtra(KEY_TYPE, TYPE_LOGIN);
        setContentView(R.layout.activity_gesture_key_setting);
        if (mType == TYPE_LOGIN) {
            // For the login type, the stored gesture-set flag is switched off before the user has
            // drawn anything.
            new UserPreferences().setGestureLockSet(MTApplication.getInstance(), false);
        }
        if(mType == TYPE_LOGIN){
            AccountManager.getInstance().setAutoToken(AccountManager.getInstance().getAutoToken());
        }
        initView();


    }

    Handler mHandler = new Handler();

    private Runnable mLoadingEndRunnable = new Runnable() {
        @Override
        public void run() {
            mThumbnailView.setVisibility(View.VISIBLE);
        }
    };

    /* [<][View @Description][>] */
    private void initView() {
        // Must run before any view field is touched, because the title and prompt below, and the
        // listener set in initGestureView, all use injected views.
        ButterKnife.inject(this);
        // TYPE_TURN_ON and any unrecognised type fall to the else branch and get the same title as
        // TYPE_LOGIN. Only TYPE_MODIFY also replaces the prompt text.
        if (mType == TYPE_LOGIN) {
            mSettingTitle.setText(getResources().getString(R.string.gesture_set_title));
        } else if (mType == TYPE_MODIFY) {
            mResultTv.setText(getString(R.string.gesture_set_new));
            mSettingTitle.setText(getResources().getString(R.string.gesture_modify_title));
        } else {
            mSettingTitle.setText(getResources().getString(R.string.gesture_set_title));
        }
        // Colours are loaded after the title is set but before any gesture can arrive, since the
        // listener is attached only in initGestureView.
        mErrorColor = getResources().getColor(R.color.ui_E);
        mDefaultColor = getResources().getColor(R.color.ui_A);
        mSuccessColor = getResources().getColor(R.color.gesture_thumbnail_select);
        initGestureView();
        initGestureView();
    }

    /* [<][逻辑处理 @Description][>] */
    /**
     * 初始化手势解锁图显示
     */
    private void initGestureView() {
        mGestureLockView.setMode(1);
        // One listener instance serves both entries, so its isFirstSet field carries the current
        // step across calls.
        mGestureLockView.setOnGestureEventListener(mGestureEventListener);
    }


    GestureLockView.OnGestureEventListener mGestureEventListener = new GestureLockView.OnGestureEventListener() {
        // True while waiting for the first pattern. It becomes false after a valid first entry and
        // returns to true after a failed confirmation.
        boolean isFirstSet = true;

        @Override
        public void onGestureEvent(boolean matched) {
            if (isFirstSet) {//首次设置模式
                // Example: drawing three blocks gives a length of 3, which is below 4. The error
                // text shakes, the lock view and thumbnail are cleared, and the step stays at
                // first entry.
                if (mGestureLockView.getUserInputLength() < 4) {
                    mResultTv.setTextColor(mErrorColor);
                    mResultTv.setText(R.string.gesture_first_set_error);
                    Animation shake = AnimationUtils.loadAnimation(GestureKeySettingActivity.this, R.anim.shake);
                    mResultTv.startAnimation(shake);
                    mGestureLockView.resetGesture();
                    mThumbnailView.clearSelected();
                } else {//第一次输入正确
                    mResultTv.setTextColor(mDefaultColor);
                    mResultTv.setText(R.string.gesture_second_set);
                    // The first entry's value becomes the lock view's password before the step
                    // flips to confirmation. The thumbnail is not cleared here, so it keeps
                    // showing the first pattern.
                    mGestureLockView.setPassword(mGestureLockView.getUserInputMd5());
                    isFirstSet = false;
                    //重置情况
                    mGestureLockView.resetGesture();
                }
            } else {
                // The matched flag from the lock view is taken as the confirmation result.
                if (matched) {//正确
                    mResultTv.setTextColor(mSuccessColor);
                    mResultTv.setText(R.string.gesture_second_set_ok);
                    if (mType == TYPE_MODIFY) {
                    ToastUtils.showShort(GestureKeySettingActivity.this,R.string.gesture_modify_success);
                    }
                    // Saves the confirmed value with the same argument 2 that GestureLockActivity
                    // passes to getGestureKey when reading the key back.
                    new UserPreferences().saveGestureKey(GestureKeySettingActivity.this, 2, mGestureLockView.getUserInputMd5());
                    AccountManager.getInstance().setGestureLockEnabled(true);
                    // RESULT_OK and finish run 300 ms after the success text is set; the delay is
                    // posted on mResultTv.
                    mResultTv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }, 300);
                } else {//错误
                    mResultTv.setTextColor(mErrorColor);
                    mResultTv.setText(R.string.gesture_second_set_error);
                    Animation shake = AnimationUtils.loadAnimation(GestureKeySettingActivity.this, R.anim.shake);
                    mResultTv.startAnimation(shake);
                    mGestureLockView.resetGesture();
                    // A wrong confirmation also discards the first pattern: the flow returns to
                    // first entry and the thumbnail is cleared.
                    isFirstSet = true;
                    mThumbnailView.clearSelected();
                }
            }
        }

        @Override
        public void onUnmatchedExceedBoundary() {

        }

        @Override
        public void onBlockSelected(int cId) {
            // Only first-entry touches light up the thumbnail, so during confirmation it keeps
            // showing the first pattern.
            if (isFirstSet) {
                mThumbnailView.setBlockSelected(cId, true);
            }

        }
    };

    /* [<][Response @Description][>] */
    @OnClick(R.id.gesture_close)
    protected void onclickClose(){
        // RESULT_CANCELED tells a startActivityForResult caller that no key was saved.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
    @Override
    protected View createTitleBar() {
        return null;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }
}
