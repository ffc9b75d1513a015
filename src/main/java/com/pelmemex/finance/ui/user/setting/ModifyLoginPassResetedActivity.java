/*
 * Second step of resetting the login password. It receives a phone number and an SMS response
 * holding a token pair, runs a 60-second resend countdown on the code button, and submits the
 * entered code and new password with the current tokens. Replies come back on EventBus as
 * PhoneSmsEvent and ModifyLoginPwdEvent, handled on the main thread. Both pass through
 * handleResult, which dismisses the loading dialog and may replace the token pair. On success the
 * account is logged out and a one-button dialog leads to the main screen and then to login.
 */
package com.pelmemex.finance.ui.user.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.InvestApi;
import com.pelmemex.finance.core.api.PayApi;
import com.pelmemex.finance.core.api.model.FindLoginPwdResponse;
import com.pelmemex.finance.core.api.model.PhoneSms;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.ui.MainActivity;
import com.pelmemex.finance.ui.ModulePageManager;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.ui.user.login.LoginActivity;
import com.pelmemex.finance.utils.LoadingHelper;
import com.pelmemex.finance.utils.PasswordValidator;
import com.pelmemex.finance.utils.base.ErrorTips;
import com.pelmemex.finance.utils.base.NetworkUtils;
import com.pelmemex.finance.utils.base.SimpleTextWatcher;
import com.pelmemex.finance.utils.base.ToastUtils;
import com.pelmemex.finance.utils.http.ResponseCallback;
import com.pelmemex.finance.widgets.dialog.DialogHelper;
import com.pelmemex.finance.widgets.inputview.MTInputRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 重置登录密码
 */
public class ModifyLoginPassResetedActivity extends MTBaseActivity {

    @InjectView(R.id.etMark)
    MTInputRelativeLayout etMark;
    @InjectView(R.id.etPassword)
    MTInputRelativeLayout etPassword;
    @InjectView(R.id.tvGetMark)
    TextView tvGetMark;
    @InjectView(R.id.btnPWDSuer)
    Button btnPWDSuer;
    private static final String PHONENUMBERSTR = "phoneNumberStr";
    private static final String PHONESMS = "PhoneSms";
    private Context mContext;
    private String phoneNumberStr;
    /**
     * Set true in onCreate and after each resend request; btnPWDSuer refuses to submit while it is
     * false.
     */
    private boolean isGetSMS;
    /**
     * Replaced in onCreate by the intent extra and in processPhoneSmsRequest by each reply's
     * result; its data supplies the token pair.
     */
    private Response<PhoneSms> phoneSms = new Response<>();
    /**
     * Token pair sent with findLoginPassword. It is set from the intent, refreshed by each SMS
     * reply that has data, and refreshed by failed reset replies carrying FindLoginPwdResponse
     * data.
     */
    private String mTokenName;
    private String mTokenValue;

    private static final int LEFT_BTN = 1;
    /**
     * Guards against a second reset submission while one is in flight; cleared when either event
     * arrives.
     */
    private boolean isRequesting;
    private LoadingHelper mLoadingDialogHelper;
    private Handler mHandler;
    private CountDownTimer mTimer;


    /**
     * phoneSms travels as a Serializable extra and is read back with getSerializableExtra;
     * onCreate dereferences its data, so neither may be null.
     */
    public static void startMe(Context context, String phoneNumberStr, Response<PhoneSms> phoneSms) {
        Intent intent = new Intent(context, ModifyLoginPassResetedActivity.class);
        intent.putExtra(PHONENUMBERSTR, phoneNumberStr);
        intent.putExtra(PHONESMS, phoneSms);
        context.startActivity(intent);
    }

    @Override
    protected boolean isNeedLogin() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        setContentView(R.layout.activity_modify_loginpass_reseted);
        Intent intent = getIntent();
        phoneNumberStr = intent.getStringExtra(PHONENUMBERSTR);
        phoneSms = (Response<PhoneSms>) intent.getSerializableExtra(PHONESMS);
        // Requires the extra and its data to be present; either being null throws here.
        mTokenName = phoneSms.data.tokenName;
        mTokenValue = phoneSms.data.tokenValue;
        mHandler = new Handler();
        // Injection must follow setContentView so the views exist, and precede initView, which
        // uses them.
        ButterKnife.inject(this);
        initView();
        // Opening the screen counts as a code having just been sent: the button starts disabled,
        // submission is allowed, and the countdown runs at once.
        tvGetMark.setEnabled(false);
        isGetSMS = true;
        startTimer();
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    private void initView() {
        setTitle(getString(R.string.zhaohui_login_pwd));
        etMark.getInputView().addTextChangedListener(mTextWatcher);
        etPassword.getInputView().addTextChangedListener(mTextWatcher);
    }

    /**
     * Shared by both inputs, so an edit in either one recomputes the submit button state.
     */
    private SimpleTextWatcher mTextWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            changeCompleteButtonStatus();
        }
    };

    private void changeCompleteButtonStatus() {
        // Enabled only when both fields are non-empty; for example, a typed code with an empty
        // password leaves the button disabled.
        btnPWDSuer.setEnabled(!(TextUtils.isEmpty(etPassword.getInputValue()) || TextUtils.isEmpty(etMark.getInputValue())));
    }

    @OnClick(R.id.tvGetMark)
    public void onGetMark() {
        // The button stays disabled until processPhoneSmsRequest either restarts the countdown or
        // re-enables it on failure; an analytics event is then logged.
        InvestApi.sendSms(new ResponseEventDispatcher(new MessageEvent.PhoneSmsEvent()));
        tvGetMark.setEnabled(false);
        isGetSMS = true;
        MobclickAgent.onEvent(this, "D09");
    }

    private void startTimer() {
        // Counts 60000 ms in 1000 ms steps. onTick shows whole seconds left, so 59500 ms becomes
        // 59, and onFinish restores the clickable label.
        CountDownTimer timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetMark.setEnabled(false);
                tvGetMark.setText(getString(R.string.has_some_miss_text, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                tvGetMark.setEnabled(true);
                tvGetMark.setText(getString(R.string.get_mark_text));
            }
        };
        // Cancelling the previous timer keeps two countdowns from writing to the same label after
        // a resend.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = timer;
        timer.start();
    }

    /**
     * This runs on the main thread because it updates views. The token is taken from the new
     * response whether or not the send succeeded, when the response carries data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processPhoneSmsRequest(MessageEvent.PhoneSmsEvent event) {
        isRequesting = false;
        int state = event.state;
        Object result = event.result;
        // The reply replaces phoneSms even on failure; a reply without data leaves the previous
        // token pair in use.
        phoneSms = (Response<PhoneSms>) result;
        // Success restarts the full 60-second countdown; any failure, including state 2, makes the
        // button clickable again at once.
        if (handleResult(state, result)) {
            startTimer();
        } else {
            tvGetMark.setEnabled(true);
            tvGetMark.setText(getString(R.string.get_mark_text));
        }
        if (phoneSms != null && phoneSms.data != null) {
            mTokenName = phoneSms.data.tokenName;
            mTokenValue = phoneSms.data.tokenValue;
        }
    }

    @OnClick(R.id.btnPWDSuer)
    public void btnPWDSuer() {
        // The checks run in order (network, code, password, then password rules), so the first one
        // that fails decides which toast appears.
        if (!isGetSMS) {
            ToastUtils.showShort(mContext, getString(R.string.find_trans_sms_text));
            return;
        }

        String mark = etMark.getInputValue();
        String password = etPassword.getInputValue();
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(mContext, getString(R.string.err_net_tip));
            return;
        }
        if (TextUtils.isEmpty(mark)) {
            ToastUtils.showShort(mContext, getString(R.string.input_mark_number_hint));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort(mContext, getString(R.string.no_text_password));
            return;
        }

        if (!PasswordValidator.isValidPassword(mContext, password)) {
            return;
        }

        // Created lazily on the first submission that passes validation; handleResult skips
        // dismissal while it is still null, as for SMS replies before any submission.
        if (mLoadingDialogHelper == null) {
            mLoadingDialogHelper = new LoadingHelper();
        }

        // The in-flight check comes after validation, so a tap during a request still runs the
        // checks but sends nothing.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        mLoadingDialogHelper.showLoading(this, false, getString(R.string.loading_comit));

        // The reply arrives as a ModifyLoginPwdEvent handled by processLoginRequest.
        PayApi.findLoginPassword(password, mark, mTokenName, mTokenValue, new ResponseEventDispatcher(new MessageEvent.ModifyLoginPwdEvent()));
        MobclickAgent.onEvent(this, "D10");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processLoginRequest(MessageEvent.ModifyLoginPwdEvent event) {
        isRequesting = false;
        int state = event.state;
        Object result = event.result;
        boolean isSuccess = handleResult(state, result);
        if (isSuccess) {
            // Ends the current session without waiting for a result, then shows the non-cancelable
            // confirmation dialog.
            AccountManager.getInstance().logout((ResponseCallback) null);
            showNotifyDialog(mActivity.getString(R.string.modify_login_pwd_ok_reset_tip));
            MobclickAgent.onEvent(this, "D11");
        }
    }

    /**
     * Returns true only when state is not 2 and ErrorTips yields an empty message, and always
     * dismisses any loading dialog first. On an error reply whose data is a FindLoginPwdResponse,
     * it adopts that reply's token pair, so the next submission sends those tokens.
     */
    private boolean handleResult(int state, Object result) {
        Response response = (Response) result;
        if (mLoadingDialogHelper != null) {
            mLoadingDialogHelper.dismissLoading();
        }

        if (state == 2) {
            ToastUtils.showShort(mContext, getString(R.string.deal_password_net_delay));
            return false;
        }

        String msg = ErrorTips.getErrorMessage(mActivity, state, result, false);
        if (!TextUtils.isEmpty(msg)) {
            if (response != null && response.data instanceof FindLoginPwdResponse) {
                mTokenName = ((FindLoginPwdResponse) response.data).tokenName;
                mTokenValue = ((FindLoginPwdResponse) response.data).tokenValue;
            }
            ToastUtils.showShort(mContext, msg);
            return false;
        }
        return true;
    }

    private void showNotifyDialog(String mContent) {
        final DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
        // Back and outside touches cannot dismiss the dialog, so the left button tagged LEFT_BTN
        // is the only way out.
        builder
                .setDismissOnClick(true)
                .setLeftButtonTag(LEFT_BTN)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setLeftButtonText(getString(R.string.common_kown))
                .setMessage(mContent)
                .setButtonListener(new SettingCradDialogClickListener());
        DialogHelper.buildDialog(mActivity, builder);
    }

    private class SettingCradDialogClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case LEFT_BTN:
                    // Opens the main screen, switches it to module page 100, starts login on top,
                    // then closes this screen.
                    MainActivity.startMe(mActivity, true);
                    ModulePageManager.showModulePage(100, false);
                    LoginActivity.startMe(mActivity);
                    finish();
                    break;
            }
        }
    }

    /**
     * Cancels the countdown so its callbacks stop touching views after destroy, and clears any
     * pending handler messages.
     */
    private void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    protected void onClickTitleBack() {
        // Logs the same analytics event as the back key before the base class handles the
        // title-bar back.
        MobclickAgent.onEvent(this, "D08");
        super.onClickTitleBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is logged before the default handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MobclickAgent.onEvent(this, "D08");
        }
        return super.onKeyDown(keyCode, event);
    }
}
