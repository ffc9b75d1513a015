/*
 * Lets a user change their login password. The confirm button is enabled only while both the old
 * and new inputs hold text. A tap validates the new password and sends it with the old one through
 * PayApi, and the outcome returns on the main thread as a ModifyLoginPwdEvent. handleResult turns
 * the state into an error toast or success. On success the account is logged out and a dialog
 * appears that cannot be cancelled; its single button opens MainActivity, calls
 * ModulePageManager.showModulePage and starts LoginActivity. isRequesting blocks duplicate
 * submissions between the tap and the event.
 */
package com.pelmemex.finance.ui.user.setting;

import android.content.Context;
import android.content.DialogInterface;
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
import com.pelmemex.finance.core.api.model.LoginPassword;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyLoginPassActivity extends MTBaseActivity {

    /**
     * This tag is given to the dialog's left button and matched in the listener's switch, so both
     * places must use the same value.
     */
    private static final int LEFT_BTN = 1;

    /**
     * 旧密码输入框
     */
    @InjectView(R.id.old_deal_pwd)
    MTInputRelativeLayout mOldDealPwd;

    /**
     * 新密码输入框
     */
    @InjectView(R.id.deal_pwd)
    MTInputRelativeLayout mDealPwd;

    /**
     * 确认按钮
     */
    @InjectView(R.id.sure)
    Button mSure;

    private Context mContext;

    private Handler mHandler;

    private LoadingHelper mLoadingDialogHelper;

    /**
     * Set in modifyDealPwd and cleared when the event arrives.
     */
    private boolean isRequesting;

    public static void startMe(Context context) {
        context.startActivity(new Intent(context, ModifyLoginPassActivity.class));
    }

    @Override
    protected boolean isNeedLogin() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to be called before setContentView, so this order
        // must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        setContentView(R.layout.activity_modify_loginpass);
        mHandler = new Handler();
        // ButterKnife.inject must follow setContentView, because the views it binds come from that
        // layout.
        ButterKnife.inject(this);

        initView();
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    private void initView() {
        this.setTitle(getString(R.string.modify_login_pwd));
        setXNInputRelativeLayoutLeftWidth();
        mOldDealPwd.getInputView().addTextChangedListener(mTextWatcher);
        mDealPwd.getInputView().addTextChangedListener(mTextWatcher);
    }

    private void setXNInputRelativeLayoutLeftWidth() {
        float width = getResources().getDimension(R.dimen.modify_deal_pwd_left_width);
        int valueWidth = Math.round(width);
    }

    /**
     * Both inputs share this watcher, so a change to either one re-evaluates the button.
     */
    private SimpleTextWatcher mTextWatcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            changeCompleteButtonStatus();
        }
    };

    /**
     * For example, old "abc" with new "" gives false, and the button stays disabled until the new
     * field has text.
     */
    private void changeCompleteButtonStatus() {
        boolean isEnable = (!TextUtils.isEmpty(mOldDealPwd.getInputValue()) && !TextUtils.isEmpty(mDealPwd
                .getInputValue()));
        mSure.setEnabled(isEnable);
    }

    /**
     * Only the new password goes through PasswordValidator. The old one just has to be non-empty,
     * which the button state already requires.
     */
    @OnClick(R.id.sure)
    public void modifyDealPwd() {
        String oldPwd = mOldDealPwd.getInputValue();
        String newPwd = mDealPwd.getInputValue();

        if (!PasswordValidator.isValidPassword(mContext, newPwd)) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(mContext, getString(R.string.err_net_tip));
            return;
        }

        // The helper is created on the first tap, which is why handleResult checks it for null.
        if (mLoadingDialogHelper == null) {
            mLoadingDialogHelper = new LoadingHelper();
        }

        if (isRequesting) {
            return;
        }

        isRequesting = true;
        mLoadingDialogHelper.showLoading(this, false, getString(R.string.loading_comit));
        LoginPassword param = new LoginPassword();
        param.password = newPwd;
        param.oldPassword = oldPwd;
        // There is one new-password field, so the confirmation repeats it.
        param.confirmPassword = newPwd;
        PayApi.changeLoginPassword(param, new ResponseEventDispatcher(new MessageEvent.ModifyLoginPwdEvent()));
    }

    /**
     * The guard is cleared on every outcome. Logout and the dialog follow only when handleResult
     * reports success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processLoginRequest(MessageEvent.ModifyLoginPwdEvent event) {
        isRequesting = false;
        boolean success = handleResult(event.state, event.result);
        if (success) {
            AccountManager.getInstance().logout((ResponseCallback) null);
            showNotifyDialog(mActivity.getString(R.string.modify_login_pwd_ok_tip));
        }
    }

    /**
     * Dismisses the loading dialog in every case. It returns true only when the state is not 2 and
     * ErrorTips produces an empty message; otherwise it shows a toast and returns false.
     */
    private boolean handleResult(int state, Object result) {
        if (mLoadingDialogHelper != null) {
            mLoadingDialogHelper.dismissLoading();
        }
        if (state == 2) {
            ToastUtils.showShort(mContext, getString(R.string.deal_password_net_delay));
            return false;
        }
        String msg = ErrorTips.getErrorMessage(mActivity, state, result, false);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShort(mContext, msg);
            return false;
        }
        return true;
    }

    /**
     * The dialog can be neither cancelled nor dismissed by touching outside, so the user must
     * press its left button to continue.
     */
    private void showNotifyDialog(String message) {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
        builder.setDismissOnClick(true).setLeftButtonTag(LEFT_BTN).setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setLeftButtonText(getString(R.string.common_kown)).setMessage(message)
                .setButtonListener(new SettingCradDialogClickListener());
        DialogHelper.buildDialog(mActivity, builder);
    }

    /**
     * 弹框按钮点击回调监听
     */
    private class SettingCradDialogClickListener implements DialogInterface.OnClickListener {
        /**
         * Only LEFT_BTN triggers navigation, and any other which value does nothing.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case LEFT_BTN:
                    // MainActivity is started first, then the module page is selected, and
                    // LoginActivity is started last.
                    MainActivity.startMe(mActivity, true);
                    ModulePageManager.showModulePage(100, false);
                    LoginActivity.startMe(mActivity);
                    break;
            }
        }
    }

    /**
     * Removes every pending callback and message from mHandler when the activity is destroyed.
     */
    private void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

}
