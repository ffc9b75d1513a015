/*
 * Login screen: takes an account name and password, validates them locally, sends the login
 * request and handles the answer, which comes back as an EventBus event. Edits to either field
 * re-run setLoginBtnState, so the login button is enabled only while both fields hold text. A size
 * listener on the scroll frame treats a shrinking height as the soft keyboard appearing and slides
 * the logo and input group up, then reverses this when the height grows. On success the token and
 * user info are stored, gesture-lock setup may be launched, and the activity finishes with
 * RESULT_OK.
 */
package com.pelmemex.finance.ui.user.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTouch;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.UserApi;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.UserInfo;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.ui.user.gestureLock.GestureKeySettingActivity;
import com.pelmemex.finance.ui.user.register.SetPhoneNumActivity;
import com.pelmemex.finance.ui.user.setting.ModifyLoginPassResetActivity;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.base.NetworkUtils;
import com.pelmemex.finance.utils.base.ToastUtils;
import com.pelmemex.finance.widgets.AdjustResizeScrollView;
import com.pelmemex.finance.widgets.dialog.LoadingDialog;
import com.pelmemex.finance.widgets.inputview.MTInputRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录页面
 */
public class LoginActivity extends MTBaseActivity {
    private Handler handler;
    private static final String TAG = "LoginActivity";

    private Context context;
    private LoadingDialog dialog;

    /**
     * Request code for GestureKeySettingActivity; onActivityResult forwards whatever that screen
     * returns as this screen's own result and finishes.
     */
    private final static int REQUEST_CODE_SET_GESTURE_KEY = 1;

    @InjectView(R.id.login_et_password)
    MTInputRelativeLayout rlEtPassword;

    @InjectView(R.id.login_et_name)
    MTInputRelativeLayout rlEtName;

    @InjectView(R.id.img_logo)
    ImageView imgLogo;

    @InjectView(R.id.view_group_input)
    ViewGroup mInputViewGroup;

    @InjectView(R.id.btn_login)
    Button mBtnLogin;

    @InjectView(R.id.viewgroup_frame)
    AdjustResizeScrollView mViewGourpFrame;

    /**
     * Shared by both input fields, so any edit recomputes whether the login button is enabled.
     */
    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            setLoginBtnState();
        }
    };

    boolean mCanClickBtn = true;

    public static void startMe(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    public static void startMe(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), LoginActivity.class), requestCode);
    }

    /**
     * Starts LoginActivity.
     *
     * @param context Android context used to start the Activity
     */
    public static void startMe(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from a non-Activity context, such as an application context,
        // requires FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startMe(Context context, boolean isNeedClearTop) {
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TOP closes any activities above an existing LoginActivity in the task instead of
        // stacking them under a new one.
        if (isNeedClearTop) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "onCreate");
        handler = new Handler();
        context = this;
        mIsNeedGestureLock = false;
        // requestWindowFeature must run before setContentView, because Android rejects it once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MobclickAgent.onEvent(this, "D01");
        setContentView(R.layout.activity_login);
        setRightTitleText(getString(R.string.regist_tip));
        setRightTitleTextColor(getResources().getColor(R.color.ui_E));
        setBottomDivideVisible(View.GONE);
        setLeftBackIcon(getResources().getDrawable(R.drawable.icon_close));
        initUI();
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    /**
     * 初始化界面
     */
    private void initUI() {
        // Injection must happen first, because every later line in this method reads the bound
        // fields.
        ButterKnife.inject(this);

        String userName = AccountManager.getInstance().getUserName();
        rlEtName.setText(userName);
        // Prefills the last stored account name and places the cursor after its final character,
        // for example at position 11 for an 11-character name.
        rlEtName.setCursorLocation(userName.length());

        rlEtName.getInputView().addTextChangedListener(mTextWatcher);
        rlEtPassword.getInputView().addTextChangedListener(mTextWatcher);
        // An initial evaluation is needed because the watchers fire only on later edits; with a
        // prefilled name and an empty password, the button starts disabled.
        setLoginBtnState();
        initRootViewObserver();
    }

    private void setLoginBtnState() {
        String account = rlEtName.getInputValue();
        String password = rlEtPassword.getInputValue();
        // Both values must be non-empty, and TextUtils.isEmpty also treats null as empty. Length
        // and network checks are left to checkData at click time.
        boolean isEnable = !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password);
        mBtnLogin.setEnabled(isEnable);
    }

    @Override
    protected void onClickTitleBack() {
        // While the keyboard is up, the title's back button only dismisses it; a second press then
        // closes the screen.
        if (mShowSoftKeyborad) {
            hideFocusKeyboard();
        } else {
            MobclickAgent.onEvent(this, "D02");
            super.onClickTitleBack();
        }
    }

    /**
     * 快速注册
     */
    @Override
    protected void onClickRightTitleBtn() {
        // 10001 is the request code that onActivityResult matches to forward certain registration
        // results.
        SetPhoneNumActivity.startMe(mActivity, 10001);
        MobclickAgent.onEvent(this, "Z01");
    }

    private void showInputShowAnimation() {
        // The visibility check makes repeated size callbacks harmless: once the logo is INVISIBLE,
        // the collapse does not run again until showInputHideAnimation makes it visible.
        if (imgLogo.getVisibility() != View.INVISIBLE) {
            AnimationSet anim = new AnimationSet(false);
            anim.setDuration(600);
            AlphaAnimation alphaAni = new AlphaAnimation(1.0F, 0.0F);
            // Moves the logo up by its own height while fading it out over 600 ms; setFillAfter
            // keeps the final frame on screen until the end listener hides the logo.
            TranslateAnimation translateAni = new TranslateAnimation(0, 0, 0, -imgLogo.getHeight());
            anim.addAnimation(alphaAni);
            anim.addAnimation(translateAni);
            anim.setFillAfter(true);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    imgLogo.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            imgLogo.clearAnimation();
            imgLogo.startAnimation(anim);

            TranslateAnimation translateAniInput = new TranslateAnimation(0, 0, 0, -imgLogo.getHeight());
            translateAniInput.setDuration(600);
            translateAniInput.setFillAfter(true);
            translateAniInput.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) mInputViewGroup.getLayoutParams();
                    // Turns the temporary translation into a real layout change: a logo 200 px
                    // tall gives a top margin of -200. Clearing the animation afterwards stops the
                    // group from being shifted twice.
                    layoutParams.topMargin = -imgLogo.getHeight();
                    mInputViewGroup.setLayoutParams(layoutParams);
                    mInputViewGroup.clearAnimation();
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mInputViewGroup.clearAnimation();
            mInputViewGroup.startAnimation(translateAniInput);
        }
    }

    private void showInputHideAnimation() {
        if (imgLogo.getVisibility() != View.VISIBLE) {
            // The logo is made visible before animating, both so the fade-in is drawn and so the
            // guard above rejects further calls.
            imgLogo.setVisibility(View.VISIBLE);
            AnimationSet anim = new AnimationSet(false);
            anim.setDuration(600);
            AlphaAnimation alphaAni = new AlphaAnimation(0.0F, 1.0F);
            TranslateAnimation translateAni = new TranslateAnimation(0, 0, -imgLogo.getHeight(), 0);
            anim.addAnimation(alphaAni);
            anim.addAnimation(translateAni);
            anim.setFillAfter(true);
            imgLogo.clearAnimation();
            imgLogo.startAnimation(anim);

            // The group currently sits at a top margin of minus the logo height, so sliding it
            // down by that height brings it back to its original spot. The end listener then sets
            // the margin to 0.
            TranslateAnimation translateAniInput = new TranslateAnimation(0, 0, 0, imgLogo.getHeight());
            translateAniInput.setDuration(600);
            translateAniInput.setFillAfter(true);
            translateAniInput.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) mInputViewGroup.getLayoutParams();
                    layoutParams.topMargin = 0;
                    mInputViewGroup.setLayoutParams(layoutParams);
                    mInputViewGroup.clearAnimation();
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mInputViewGroup.clearAnimation();
            mInputViewGroup.startAnimation(translateAniInput);
        }

    }

    @OnClick(R.id.btn_login)
    public void onClickLogin() {
        login();
        MobclickAgent.onEvent(this, "D03");
    }

    View mEditFocusView;
    private boolean mShowSoftKeyborad;

    @OnFocusChange({R.id.login_et_password, R.id.login_et_name})
    public void onEditFocusChange(View v, boolean isFocues) {
        LogUtils.error(TAG, "onEditFocusChange isFocues:" + isFocues + " view:" + v.toString());
        if (isFocues) {
            // Only a gain of focus is recorded; losing focus keeps the reference, so the keyboard
            // can still be hidden from the last focused field.
            mEditFocusView = v;
        }
    }

    @OnTouch(R.id.viewgroup_main)
    public boolean onTouchEmptyView(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.error(TAG, "onTouchEmptyView focusView:" + mEditFocusView);
                // Consuming ACTION_DOWN hides the keyboard on a tap outside the fields; all other
                // actions return false and pass through.
                hideFocusKeyboard();
                return true;
        }
        return false;
    }

    private void hideFocusKeyboard() {
        // Does nothing when no field has taken focus. Clearing the reference afterwards makes
        // repeated calls no-ops until a field is focused again.
        if (mEditFocusView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditFocusView.getWindowToken(), 0);
            mEditFocusView.clearFocus();
            mEditFocusView = null;
        }
    }

    private void login() {
        String account = rlEtName.getInputValue();
        String password = rlEtPassword.getInputValue();
        // The keyboard is hidden and the loading dialog shown only after the local checks pass, so
        // rejected input just shows a toast.
        if (checkData(account, password)) {
            hideFocusKeyboard();
            showDialog();
            request(account, password);

        }
    }

    // 网络请求获取用户信息
    private void request(String account, String password) {
        // The account travels with the request as extra data and comes back in event.data, so the
        // handler knows which name was used even if the field changes meanwhile.
        UserApi.login(account, password, new ResponseEventDispatcher(
                new MessageEvent.LoginEvent()).withExtraData(account));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void proccessLoginRequest(MessageEvent.LoginEvent event) {
        // The dialog is dismissed first, so every outcome, including failure, leaves it closed.
        dissMissDialog();
        int requestState = event.state;
        Object response = event.result;
        String accountName = (String) event.data;
        if (requestState == 200 && response != null) {
            Response res = (Response) response;
            // Response code "1005" gets its own branch, which falls back to a local error text
            // when the server message is empty; other unsuccessful codes show the server message
            // as it is.
            if (res.code.equals("1005")) {
                if (TextUtils.isEmpty(res.message)) {
                    ToastUtils.showShort(context, getString(R.string.TIP_ERR_ACCOUNT));
                } else {
                    ToastUtils.showShort(context, res.message);
                }
            } else if (!res.isSuccess()) {
                ToastUtils.showShort(context, res.message);
            } else {
                // Stores the authorization token and then the user info, both taken from the same
                // response, before the post-login steps run.
                AccountManager.getInstance()
                        .setAutoToken(((UserInfo) res.data).authorization);
                AccountManager.getInstance().applyUserInfo(((UserInfo) res.data));
                loginOK(accountName);
            }
        } else if (requestState != 4) {
            ToastUtils.showShort(context, getString(R.string.login_err_tip));

        }
    }

    private void loginOK(String accountName) {
        MobclickAgent.onEvent(this, "D05");
        AccountManager.getInstance().updateLoginState(true, false);
        // 1.账号名称跟上次不同
        // 2.未设置手势密码
        if (!accountName.equals(AccountManager.getInstance().getUserName()))
            GestureKeySettingActivity.startMe(this, 0, REQUEST_CODE_SET_GESTURE_KEY);
        else if (!AccountManager.getInstance().isGestureLockSet())
            GestureKeySettingActivity.startMe(this, 0, REQUEST_CODE_SET_GESTURE_KEY);

        // setUserName runs after the comparison above because that comparison needs the previously
        // stored name. Storing the new name first would make the names always equal, so a changed
        // account would only be caught by the gesture-lock check.
        retureOK();
        AccountManager.getInstance().setUserName(accountName);

    }

    private void retureOK() {
        LogUtils.info(TAG, "retureOK");
        // RESULT_OK tells a caller that used startActivityForResult that login succeeded.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy");
    }

    private boolean checkData(String account, String password) {
        // Checks run in order and stop at the first failure, each with its own toast: empty name,
        // empty password, password shorter than 8 characters, then no network. For example, a
        // 6-character password is rejected before the network is checked.
        if (account.equals("")) {
            ToastUtils.showShort(context, getString(R.string.input_name_tip));
            return false;
        }
        if (password.equals("")) {
            ToastUtils.showShort(context, getString(R.string.input_pass_tip));
            return false;
        }
        if (password.length() < 8) {
            ToastUtils.showShort(context, getString(R.string.pass_too_short));
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showShort(context, context.getResources()
                    .getString(R.string.err_net_tip));
            return false;
        }
        return true;
    }

    private void showDialog() {
        // Created once and reused. It is non-cancelable so the user cannot dismiss it while the
        // request is pending, and the isShowing check avoids showing it twice on a repeated click.
        if (dialog == null) {
            dialog = new LoadingDialog(context, getResources().getString(R.string.logining));
            dialog.setCancelable(false);
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void dissMissDialog() {
        if (null != dialog) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10001 is the registration screen. Only result codes 1003, 1004 and 1002 from it
        // are passed on to this screen's caller, and this screen then closes; other registration
        // results leave the login screen open.
        if (requestCode == 10001 &&
                (resultCode == 1003
                        || resultCode == 1004 || resultCode == 1002)) {
            setResult(resultCode);
            finish();
        } else if (requestCode == REQUEST_CODE_SET_GESTURE_KEY) {
            setResult(resultCode);
            finish();
        }
    }

    @OnClick(R.id.item_forgetpass)
    protected void onclickForgetPass() { // 点击忘记密码
        ModifyLoginPassResetActivity.startMe(this);
        MobclickAgent.onEvent(this, "D04");
    }


    @Override
    protected boolean isNeedLogin() {
        return false;
    }

    private void initRootViewObserver() {
        AdjustResizeScrollView.OnSizeChangeListener listener = new AdjustResizeScrollView.OnSizeChangeListener() {

            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // The first layout pass reports an old size of 0, which says nothing about the
                // keyboard, so it is ignored.
                if (oldw == 0 || oldh == 0) {
                    return;
                }

                // a shrinking height means the soft keyboard is showing
                int heightDiff = h - oldh;
                // For example, a frame going from 1800 to 1000 px gives -800 and collapses the
                // logo. Any growth, or an unchanged height (a difference of 0), runs the expand
                // path instead.
                if (heightDiff < 0) {
                    mShowSoftKeyborad = true;
                    showInputShowAnimation();
                } else {
                    mShowSoftKeyborad = false;
                    showInputHideAnimation();
                }
            }

        };
        mViewGourpFrame.setOnSizeChangeListener(listener);
    }
}
