/*
 * Collects an SMS code, a login password and an optional referee for the phone number passed in,
 * then registers the account. register validates the input locally and sends a Registration
 * through UserApi. The reply arrives as a RegistEvent on the main thread; on success it stores the
 * user session and opens RegisterSuccessActivity with request code 10001. Whatever result that
 * screen returns becomes this activity's result before it finishes. Leaving during the SMS
 * countdown asks for confirmation, and the isRequesting flag keeps only one request in flight.
 */
package com.pelmemex.finance.ui.user.register;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.UserApi;
import com.pelmemex.finance.core.api.model.Registration;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.UserInfo;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.core.helper.DeviceIdHelper;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.setting.KeyConstants;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.ui.user.login.LoginActivity;
import com.pelmemex.finance.ui.user.register.verifycode.VerifyCodeFragment;
import com.pelmemex.finance.utils.LoadingHelper;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.base.NetworkUtils;
import com.pelmemex.finance.utils.base.RegexUtils;
import com.pelmemex.finance.utils.base.ToastUtils;
import com.pelmemex.finance.utils.base.TranslateHelper;
import com.pelmemex.finance.widgets.dialog.DialogHelper;
import com.pelmemex.finance.widgets.inputview.MTInputRelativeLayout;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * .注册阶段2.
 */
public class SetLoginPwdActivity extends MTBaseActivity {
    public final static String TAG = SetLoginPwdActivity.class.getSimpleName();
    /**
     * These are intent extra keys read in hanldIntent. startMe fills only PHONE_NUM.
     */
    private static final String PHONE_NUM = "phoneNum";
    private static final String REFEREE = "referee";
    /**
     * These button tags are handed to DialogHelper. The dialog listeners compare their which
     * argument against the same values to tell the buttons apart.
     */
    private static final int LEFT_BTN = 1;
    private static final int RIGHT_BTN = 2;
    private static final int TIME_OUT_LEFT_BTN = 3;

    @InjectView(R.id.fragment_container)
    LinearLayout mFragmentContainer;
    @InjectView(R.id.register)
    Button mRegister;
    @InjectView(R.id.login_pwd)
    MTInputRelativeLayout mXNInputLoginPwd;
    @InjectView(R.id.login_pwd_tip)
    TextView mLoginPwdTip;
    @InjectView(R.id.regist_item_recommend)
    MTInputRelativeLayout mInputRecommendPeople;

    private String mPhoneNum;
    private String mReferee;
    private VerifyCodeFragment mVerifyCodeFragment;
    private Handler mHandler = new Handler();
    /**
     * The flag is set when a register request is sent and cleared when the RegistEvent handler
     * runs, whatever the state. Taps while a request is pending send nothing.
     */
    private boolean isRequesting = false;
    private LoadingHelper mLoadingDialogHelper;
    private TranslateHelper mTranslateAnimationHelper = new TranslateHelper();

    /**
     * Started for a result so that the success screen's result can be passed back to the caller.
     * The phone number is both the verify-code target and the registered mobile.
     */
    public static void startMe(Activity context, String phoneNum, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, SetLoginPwdActivity.class);
        intent.putExtra(PHONE_NUM, phoneNum);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_set_password);
        ButterKnife.inject(this);
        // The intent must be read before initView, because the fragment builder takes mPhoneNum.
        hanldIntent();
        initView();
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    private void hanldIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mPhoneNum = intent.getStringExtra(PHONE_NUM);
            mReferee = intent.getStringExtra(REFEREE);
        }
    }

    private void initView() {
        setTitle(getString(R.string.regist));
        mVerifyCodeFragment = new VerifyCodeFragment.Builder()
                .setUseFlag(KeyConstants.VerifyCodeUseFlag.REG.getUseFlag())
                .setPhoneNum(mPhoneNum)
                .setStartCountDown(true)
                .setHint(getString(R.string.register_inout_code_hint))
                .setLogin(false)
                .builder();
        mVerifyCodeFragment.bindContextCreate();
        // setContentView in onCreate runs first, so fragment_container exists when this
        // transaction adds the fragment.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, mVerifyCodeFragment, VerifyCodeFragment.TAG)
                .commit();
        mLoadingDialogHelper = new LoadingHelper();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
        // This pairs with bindContextCreate in initView. mVerifyCodeFragment is assigned during
        // onCreate, so it is set here after a normal create.
        mVerifyCodeFragment.bindContextDestory();
        LogUtils.debug(TAG, "onDestroy");
    }

    @Override
    protected boolean isNeedLogin() {
        return false;
    }

    @Override
    protected void onClickTitleBack() {
        back();
    }

    /**
     * Back is held while the SMS countdown runs: the user must confirm in showTipDialog before the
     * screen closes. Once countDownEnd returns true, the screen simply finishes. With no fragment,
     * nothing happens.
     */
    private void back() {
        MobclickAgent.onEvent(this, "Z07");
        if (mVerifyCodeFragment != null) {
            if (mVerifyCodeFragment.countDownEnd()) {
                finish();
            } else {
                showTipDialog();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            // Returning true consumes the key, so the default back handling cannot skip the
            // countdown check in back.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //注册
    @OnClick(R.id.register)
    public void register() {
        if (mVerifyCodeFragment != null) {
            String loginPwd = mXNInputLoginPwd.getInputValue();
            String referee = mInputRecommendPeople.getInputValue();
            // Checks run in a fixed order and stop at the first failure: empty password, empty
            // code, length outside 8 to 20, the pattern check, then the network. For example, a
            // 7-character password with a code entered shows the same set-password hint as an
            // empty password.
            if (TextUtils.isEmpty(loginPwd)) {
                ToastUtils.showShort(this, getString(R.string.register_set_login_pwd));
                return;
            }

            String verifyCode = mVerifyCodeFragment.getVerifyCodeText();
            if (TextUtils.isEmpty(verifyCode)) {
                ToastUtils.showShort(this, getString(R.string.input_sms_vcode_tip));
                return;
            }
            if (loginPwd.length() < 8 || loginPwd.length() > 20) {
                ToastUtils.showShort(this, getString(R.string.register_set_login_pwd));
                return;
            }
            if (!RegexUtils.isValidPassword(loginPwd)) {
                ToastUtils.showShort(this, getString(R.string.register_login_pwd_set_again));
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.showShort(this, getString(R.string.err_net_tip));
                return;
            }

            // The flag is raised before the call, so a second tap while waiting does nothing until
            // proccessLoginRequest lowers it.
            if (!isRequesting) {
                isRequesting = true;
                mLoadingDialogHelper.showLoading(this, false, getString(R.string.loading_comit));
                MobclickAgent.onEvent(this, "Z10");
                Registration register = new Registration();
                register.vcode = verifyCode;
                register.deviceId = DeviceIdHelper.getDeviceId();
                register.mobile = mPhoneNum;
                register.password = loginPwd;
                register.recommend = referee;
                // The channel comes from the analytics library's configuration, and the device id
                // comes from DeviceIdHelper.
                register.channel = AnalyticsConfig.getChannel(this);
                // The referee is attached as extra data on the dispatcher. The handler below reads
                // it back from registEvent.data as a String to choose its analytics event.
                UserApi.register(register, new ResponseEventDispatcher(new MessageEvent.RegistEvent()).withExtraData(referee));

            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void proccessLoginRequest(final MessageEvent.RegistEvent registEvent) {
        // The loading dialog and the in-flight flag are reset before the switch, for every state.
        // A failed, timed-out or ignored reply therefore still lets the user tap register again.
        isRequesting = false;
        mLoadingDialogHelper.dismissLoading();
        // state selects the branch below, and result is only read as a Response in the 200 branch.
        final int requestId = registEvent.state;
        final Object result = registEvent.result;
        final String referee = (String) registEvent.data;
        switch (requestId) {
            case 4: // 不处理
                break;

            case 2: // 超时
                // The timeout dialog leads to LoginActivity whether the user taps its button or
                // cancels it.
                showTimeOutDialog();
                break;

            case 200:  // 成功
                // A null result or an unsuccessful Response ends here with a toast. The server
                // message is shown when it is non-empty, otherwise a generic error.
                if (result == null) {
                    ToastUtils.showShort(this, getString(R.string.err_data_null));
                    return;
                }
                final Response response = (Response) result;
                if (!response.isSuccess()) {
                    ToastUtils.showShort(this, TextUtils.isEmpty(response.message) ?
                            getString(R.string.common_unknow_error) : response.message);
                    return;
                }
                // The analytics event depends on whether a referee was entered; a null and an
                // empty referee both count as none.
                if (TextUtils.isEmpty(referee)) {
                    MobclickAgent.onEvent(this, "Z13");
                } else {
                    MobclickAgent.onEvent(this, "Z12");
                }
                //保存数据
                final UserInfo userInfo = (UserInfo) response.data;
                // RegisterSuccessActivity returns true from isNeedLogin, so token, user info, the
                // logged-in mark and the user name are all stored before it is started.
                AccountManager.getInstance().setAutoToken(userInfo.authorization);
                AccountManager.getInstance().applyUserInfo(userInfo);
                AccountManager.getInstance().markLoggedIn();
                AccountManager.getInstance().setUserName(mPhoneNum);
                // Request code 10001 is the value onActivityResult matches to forward the success
                // screen's result.
                RegisterSuccessActivity.startMe(this, 10001);
                break;

            default:   // 失败
                // Any other state, including codes not listed above, gets the generic data error
                // toast.
                ToastUtils.showShort(this, getString(R.string.err_data_null));
                break;
        }
    }

    private void showTipDialog() {
        // Shown when leaving during the countdown. The left button finishes the screen, and the
        // right button keeps the user here; both log an analytics event.
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
        builder.setCancelable(true)
                .setDismissOnClick(true)
                .setLeftButtonTag(LEFT_BTN)
                .setRightButtonTag(RIGHT_BTN)
                .setLeftButtonText(getString(R.string.resolved_back))
                .setRightButtonText(getString(R.string.wait_again))
                .setMessage(getString(R.string.register_sms_send_dialog_tip))
                .setButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any which value other than LEFT_BTN, not only RIGHT_BTN, takes the stay
                        // branch.
                        if (which == LEFT_BTN) {
                            MobclickAgent.onEvent(SetLoginPwdActivity.this, "Z08");
                            finish();
                        } else {
                            MobclickAgent.onEvent(SetLoginPwdActivity.this, "Z09");
                        }
                    }
                });
        DialogHelper.buildDialog(this, builder);
    }

    private void showTimeOutDialog() {
        // This dialog has a single button. Tapping it and cancelling the dialog both open
        // LoginActivity with true, and this screen itself is not finished.
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
        builder.setCancelable(true)
                .setDismissOnClick(true)
                .setLeftButtonTag(TIME_OUT_LEFT_BTN)
                .setLeftButtonText(getString(R.string.common_kown))
                .setMessage(getString(R.string.register_time_out_tip))
                .setButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == TIME_OUT_LEFT_BTN) {
                            LoginActivity.startMe(SetLoginPwdActivity.this, true);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        LoginActivity.startMe(SetLoginPwdActivity.this, true);
                    }
                });
        DialogHelper.buildDialog(this, builder);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result from request 10001 is forwarded. For example, the success screen's
        // coupon button sets 1003, which becomes this activity's result before it closes. Other
        // request codes leave this screen open.
        if (requestCode == 10001) {
            setResult(resultCode);
            finish();
        }
    }
}
