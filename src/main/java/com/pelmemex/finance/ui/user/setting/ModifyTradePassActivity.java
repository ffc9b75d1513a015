/*
 * Lets a logged-in user change the trade password by entering the old and new values. Confirm
 * validates the new password and the network, shows a loading dialog and sends a TransPassword
 * request. The reply comes back on EventBus as a ModifyTradePwdEvent, handled on the main thread:
 * it dismisses the dialog, shows an error or success toast, and closes the screen on success. The
 * confirm button is enabled only while both fields are filled.
 */
package com.pelmemex.finance.ui.user.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.PayApi;
import com.pelmemex.finance.core.api.model.TransPassword;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.utils.LoadingHelper;
import com.pelmemex.finance.utils.PasswordValidator;
import com.pelmemex.finance.utils.base.ErrorTips;
import com.pelmemex.finance.utils.base.NetworkUtils;
import com.pelmemex.finance.utils.base.SimpleTextWatcher;
import com.pelmemex.finance.utils.base.ToastUtils;
import com.pelmemex.finance.widgets.inputview.MTInputRelativeLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改交易密码 activity
 */
public class ModifyTradePassActivity extends MTBaseActivity {

    @InjectView(R.id.old_deal_pwd)
    MTInputRelativeLayout mOldDealPwd;
    @InjectView(R.id.deal_pwd)
    MTInputRelativeLayout mDealPwd;
    @InjectView(R.id.sure)
    Button mSure;

    /**
     * Blocks a second request while one is pending; cleared by processModifyTradePass.
     */
    private boolean isRequesting;

    private Context mContext;
    private Handler mHandler;

    private static final int REQUEST_CODE = 1;
    private LoadingHelper mLoadingDialogHelper;

    public static void startMe(Context context) {
        context.startActivity(new Intent(context, ModifyTradePassActivity.class));
    }

    @Override
    protected boolean isNeedLogin() {
        // Login is required here, unlike the login-password reset screen.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_modify_deal_pwd);
        mContext = this;
        // Injects after setContentView so the bound views exist before initView adds listeners.
        ButterKnife.inject(this);
        mHandler = new Handler();
        handleIntent();
        initView();
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    private void handleIntent() {
        if (getIntent() == null) {
            return;
        }
    }

    private void initView() {
        setTitle(getString(R.string.modify_deal_pwd));
        setXNInputRelativeLayoutLeftWidth();
        mOldDealPwd.getInputView().addTextChangedListener(mTextWatcher);
        mDealPwd.getInputView().addTextChangedListener(mTextWatcher);
    }

    private void setXNInputRelativeLayoutLeftWidth() {
        int width = Math.round(getResources().getDimension(R.dimen.modify_deal_pwd_left_width));
    }

    private SimpleTextWatcher mTextWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            changeCompleteButtonStatus();
        }
    };

    private void changeCompleteButtonStatus() {
        // Enabled only when both the old and new fields are non-empty.
        mSure.setEnabled(!(TextUtils.isEmpty(mOldDealPwd.getInputValue()) || TextUtils.isEmpty(mDealPwd.getInputValue())));
    }

    @OnClick(R.id.sure)
    public void modifyDealPwd() {
        String oldPass = mOldDealPwd.getInputValue();
        String password = mDealPwd.getInputValue();

        // Only the new password goes through PasswordValidator, and the old one is sent as typed.
        // Unlike the login reset screen, the rule check here runs before the network check.
        if (!PasswordValidator.isValidPassword(mContext, password)) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(mContext, getString(R.string.err_net_tip));
            return;
        }

        // Created on the first request that passes the checks; processModifyTradePass dismisses it
        // without a null check, relying on a request having been sent.
        if (mLoadingDialogHelper == null) {
            mLoadingDialogHelper = new LoadingHelper();
        }

        if (isRequesting) {
            return;
        }
        isRequesting = true;
        mLoadingDialogHelper.showLoading(this, false, getString(R.string.loading_comit));

        TransPassword transPass = new TransPassword();
        transPass.transPassword = password;
        transPass.oldTransPassword = oldPass;
        // The confirmation field is filled with the new password itself, as the screen has no
        // separate confirm input.
        transPass.confirmPassword = password;

        PayApi.changeTransPassword(transPass, new ResponseEventDispatcher(new MessageEvent.ModifyTradePwdEvent()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processModifyTradePass(MessageEvent.ModifyTradePwdEvent event) {
        isRequesting = false;
        int state = event.state;
        Object result = event.result;

        // Dismissed before any branch, so the dialog closes on state 2, on error and on success
        // alike.
        mLoadingDialogHelper.dismissLoading();
        // State 2 gets its own fixed toast and skips ErrorTips.
        if (state == 2) {
            ToastUtils.showShort(mContext, getString(R.string.deal_password_net_delay));
            return;
        }
        String msg = ErrorTips.getErrorMessage(this, state, result, false);
        // An empty message from ErrorTips means success: the success toast shows and the screen
        // closes.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShort(mContext, msg);
        } else {
            ToastUtils.showShort(mContext, R.string.deal_password_modify_success);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen when a launch with request code 1 returns RESULT_OK.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    private void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Unbinds the views after clearing handler messages; both run after the base onDestroy.
        ButterKnife.reset(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

}
