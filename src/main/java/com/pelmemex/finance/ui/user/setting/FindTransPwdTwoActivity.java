/*
 * Lets the user set a new transaction password once earlier steps have supplied a token pair. The
 * launching intent carries the token name, token value and an optional verify code, which
 * handleIntent copies into fields. A text watcher enables the next button only while the input has
 * text. nextStep checks the entry and the network, sets the isRequesting guard and sends the
 * password through PayApi. The reply arrives on the main thread as a FindTradePasswordEvent in
 * processTransPassword, which clears the guard and either reports an error, takes a fresh token
 * pair from a failed reply, or returns RESULT_OK and finishes.
 */
package com.pelmemex.finance.ui.user.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.PayApi;
import com.pelmemex.finance.core.api.model.FindTransPwdResponse;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.TransPassword;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.utils.LoadingHelper;
import com.pelmemex.finance.utils.PasswordValidator;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.base.NetworkUtils;
import com.pelmemex.finance.utils.base.SimpleTextWatcher;
import com.pelmemex.finance.utils.base.ToastUtils;
import com.pelmemex.finance.widgets.inputview.MTInputRelativeLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindTransPwdTwoActivity extends MTBaseActivity {

    private static final String TAG = FindTransPwdTwoActivity.class.getSimpleName();

    private static final String PHONE_NUM = "phoneNum";
    private static final String VERIFY_CODE = "verifyCode";
    private static final String TOKEN_NAME = "TOKENNAME";
    private static final String TOKEN_VALUE = "TOKENVALUE";

    private static final int REQUEST_CODE = 1;

    @InjectView(R.id.deal_pwd)
    MTInputRelativeLayout mDealPwd;

    @InjectView(R.id.next_step)
    Button mNextStep;

    private Context mContext;

    private LoadingHelper mLoadingDialogHelper;

    private String mPhoneNum;

    private String mVerifyCode;

    private String mTokenName;
    private String mTokenValue;

    private boolean isRequesting = false;

    private Handler mHandler = new Handler();

    /**
     * This watcher is attached only to the password input, so s and getInputValue() read the same
     * text. Deleting the last character disables the button, and typing one enables it again.
     */
    private SimpleTextWatcher mListener = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            boolean isEnable = (!TextUtils.isEmpty(mDealPwd.getInputValue()) && s.length() > 0);
            mNextStep.setEnabled(isEnable);
        }
    };

    /**
     * Puts the verify code and token pair into extras and starts the screen for a result. The
     * caller receives RESULT_OK through requestcode only when the reset succeeds.
     */
    public static void startMe(Activity activity, String tokenName, String tokenValue, String verifyCode, int requestcode) {
        Intent i = new Intent();
        i.setClass(activity, FindTransPwdTwoActivity.class);
        i.putExtra(VERIFY_CODE, verifyCode);
        i.putExtra(TOKEN_NAME, tokenName);
        i.putExtra(TOKEN_VALUE, tokenValue);
        activity.startActivityForResult(i, requestcode);
    }

    /**
     * Same as the overload above but without a verify code, so mVerifyCode stays null after
     * handleIntent.
     */
    public static void startMe(Activity activity, String tokenName, String tokenValue, int requestcode) {
        Intent i = new Intent();
        i.setClass(activity, FindTransPwdTwoActivity.class);
        i.putExtra(TOKEN_NAME, tokenName);
        i.putExtra(TOKEN_VALUE, tokenValue);
        activity.startActivityForResult(i, requestcode);
    }

    /**
     * setContentView must run before ButterKnife.inject, because inject looks up the views in that
     * layout. handleIntent runs before initView so the fields are filled when initView logs them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_pwd_two_verify);
        mContext = this;
        ButterKnife.inject(this);
        handleIntent();
        initView();
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    /**
     * Missing extras leave the matching fields null, and the token pair is passed to PayApi
     * unchanged.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mPhoneNum = intent.getStringExtra(PHONE_NUM);
            mVerifyCode = intent.getStringExtra(VERIFY_CODE);
            mTokenName = intent.getStringExtra(TOKEN_NAME);
            mTokenValue = intent.getStringExtra(TOKEN_VALUE);
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        this.setTitle(getString(R.string.find_password));
        LogUtils.debug(TAG, "phoneNum:" + mPhoneNum);
        mDealPwd.getInputView().addTextChangedListener(mListener);

        mLoadingDialogHelper = new LoadingHelper();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }

    /**
     * Checks run in a fixed order: empty input, then PasswordValidator, then network, then the
     * duplicate-request guard. Only when all of them pass is the loading dialog shown and the
     * request sent.
     */
    @OnClick(R.id.next_step)
    public void nextStep() {
        String newPwd = mDealPwd.getInputValue();
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.showShort(mContext, getString(R.string.deal_password_set_tip));
            return;
        }

        // No toast is shown here on failure, so any feedback for an invalid password must come
        // from the validator itself.
        if (!PasswordValidator.isValidPassword(mContext, newPwd)) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(mContext, getString(R.string.err_net_tip));
            return;
        }

        if (mLoadingDialogHelper == null) {
            mLoadingDialogHelper = new LoadingHelper();
        }

        if (isRequesting) {//防止重复提交申请
            return;
        }

        // Only processTransPassword clears this flag, so if no event ever arrives, further taps
        // are ignored.
        isRequesting = true;

        mLoadingDialogHelper.showLoading(this, false, getString(R.string.loading_comit));
        // The screen has a single input, so the same value fills both the password and its
        // confirmation.
        TransPassword transPassword = new TransPassword();
        transPassword.confirmPassword = newPwd;
        transPassword.transPassword = newPwd;
        setTransPassword(transPassword);

    }

    private void setTransPassword(TransPassword param) {
        // The dispatcher wraps a new FindTradePasswordEvent. That event is what brings the outcome
        // back to processTransPassword.
        PayApi.findTransPassword(param, mTokenName, mTokenValue, new ResponseEventDispatcher(new MessageEvent.FindTradePasswordEvent()));
    }

    /**
     * Handles the reply in order: state 4 ends silently, state 2 shows a delay toast, and any
     * other state that is not 200, or a null result, shows a commit error. A reply with state 200
     * can still report failure through isSuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processTransPassword(MessageEvent.FindTradePasswordEvent event) {
        int state = event.state;
        Object result = event.result;
        // The guard is cleared and the dialog dismissed before any branch runs, so every outcome
        // allows another submission.
        isRequesting = false;
        mLoadingDialogHelper.dismissLoading();
        if (state == 4) {
            return;
        }
        if (state == 2) {
            ToastUtils.showShort(mContext, getString(R.string.deal_password_net_delay));
            return;
        }
        if (state != 200 || result == null) {
            ToastUtils.showShort(mContext, getString(R.string.deal_password_commit_error));
            return;
        }
        // This is an unchecked cast that assumes the dispatcher delivers a
        // Response<FindTransPwdResponse> for state 200.
        Response<FindTransPwdResponse> response = ((Response<FindTransPwdResponse>) result);
        if (!response.isSuccess()) {
            String message = TextUtils.isEmpty(response.message) ? getString(R.string.common_unknow_error) : response.message;
            ToastUtils.showShort(mContext, message);
            // A failed reply can carry a new token pair. That pair replaces the stored one, so the
            // next tap sends it to setTransPassword.
            if (response.data != null) {
                mTokenName = response.data.tokenName;
                mTokenValue = response.data.tokenValue;
            }
            return;
        }
        ToastUtils.showShort(mContext, getString(R.string.find_password_result_success));
        // RESULT_OK tells the caller that the reset succeeded.
        setResult(RESULT_OK);
        finish();
    }

}
