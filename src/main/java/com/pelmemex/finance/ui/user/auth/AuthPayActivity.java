/*
 * Collects a user's real name, ID number, bank card number and reserved phone, checks them
 * locally, starts card authentication, and hands a successful request on to
 * AuthPayValidateActivity. Control runs asynchronously over EventBus. onInit loads the user and
 * requests the supported-bank list. onClickSubmit validates the input and passes the card number
 * to BankCardBinController. processBankType matches a received BankCardEvent's bank code against
 * mBanks before requestAuthPay sends the request, and processAuth routes the reply. mBanks is
 * shared by the submit path, the bank-limit page and the unsupported-bank dialog, while
 * mSumitLoadingDialog doubles as the in-flight flag for the auth request.
 */
package com.pelmemex.finance.ui.user.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.PayApi;
import com.pelmemex.finance.core.api.model.AuthBanksBean;
import com.pelmemex.finance.core.api.model.PayAuthRequest;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.UserInfo;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.ui.base.SimpleBaseViewCallback;
import com.pelmemex.finance.utils.base.ErrorTips;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.base.NetworkUtils;
import com.pelmemex.finance.utils.base.RegexUtils;
import com.pelmemex.finance.utils.base.ToastUtils;
import com.pelmemex.finance.widgets.dialog.DialogHelper;
import com.pelmemex.finance.widgets.dialog.LoadingDialog;
import com.pelmemex.finance.widgets.dialog.SetPasswordDialog;
import com.pelmemex.finance.widgets.inputview.MTInputRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 实名认证
 */
public class AuthPayActivity extends MTBaseActivity {

    private static final String TAG = AuthPayActivity.class.getSimpleName();
    /**
     * 认证错误
     */
    public static final int AUTH_RESULT_ERR = 1000;
    /**
     * 认证结果不明确
     */
    public static final int AUTH_RESULT_UNKNOW = 1001;

    public static final int INTENT_ACTIVITY_RECHARGE = 1;//从账户充值页跳转过来
    public static final int INTENT_ACTIVITY_WITHDRAW = 2;//从账户提现页跳转过来
    public static final int INTENT_REQUEST_CODE_AUTH = 102;
    /**
     * onActivityResult compares the result code, not the request code, against this value: a child
     * returning 1000 keeps this screen open, and any other code closes it.
     */
    public static final int INTENT_REQUEST_CODE_RECHARGE = 1000;
    public static final String INTENT_PARAM_SELECT = "select";
    private final int INTENT_REQUEST_CODE_SELECT_BANK_TYPE = 100;

    @InjectView(R.id.input_name)
    MTInputRelativeLayout mEditRealName;

    @InjectView(R.id.input_user_card_no)
    MTInputRelativeLayout mEditUserCardNo;

    @InjectView(R.id.input_bank_card_no)
    MTInputRelativeLayout mEditBankCardNo;

    @InjectView(R.id.input_bank_phone_num)
    MTInputRelativeLayout mEditBankPhoneNum;

    @InjectView(R.id.tv_auth_pay_tip)
    TextView mTvAuthPayTip;

    @InjectView(R.id.btn_submit)
    Button mBtnSubmit;

    @InjectView(R.id.frame_bank_phone_num)
    View mFrameBankPhoneNum;

    /**
     * Non-null only while an auth request is in flight; requestAuthPay sends nothing while it is
     * set, and processAuth clears it.
     */
    ProgressDialog mSumitLoadingDialog;
    private Context mContext;
    private UserInfo mUserInfo;
    //银行卡信息
    private String mBankLogo;
    /**
     * Holds the matched bank's maxAmount text, set together with mBankLogo in processBankType and
     * passed on to AuthPayValidateActivity.
     */
    private String mAuthBankTip;
    /**
     * Supported banks from the last non-empty reply; while this is still null, any BankCardEvent
     * leads to the unsupported-bank dialog.
     */
    private ArrayList<AuthBanksBean.AuthBank> mBanks;
    /**
     * 用户协议相关
     */
    private String mAgreementUrl;
    private String mAgreementName;

    /**
     * These match the tags given to the unsupported-bank dialog's buttons;
     * SupportBankClickListener compares which against RIGHT_BTN.
     */
    private static final int LEFT_BTN = 1;
    private static final int RIGHT_BTN = 2;
    private Handler mHandler;

    /**
     * context must be an Activity because it is cast to start this page for a result; the caller's
     * source value becomes the request code, so the result comes back to the caller under that
     * code.
     */
    public static void startMe(Context context, int mIntentActivitySource) {
        Intent intent = new Intent();
        intent.setClass(context, AuthPayActivity.class);
        ((Activity) context).startActivityForResult(intent, mIntentActivitySource);
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    public SimpleBaseViewCallback createBaseViewCallback() {
        return mViewCallback;
    }

    /**
     * Supplies the content view and setup to the base activity; the right title button opens the
     * bank-limit page with whatever mBanks holds at that moment, possibly null.
     */
    SimpleBaseViewCallback mViewCallback = new SimpleBaseViewCallback() {

        @Override
        public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Set here because the title listener and all later handlers rely on mContext.
            mContext = AuthPayActivity.this;

            getBaseViewContainer().setTitle(getResources().getString(R.string.auth_pay_page_title));
            getBaseViewContainer().setRightTitleText(getResources().getString(R.string.auth_pay_bank_limit));
            getBaseViewContainer().setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "R05");
                    AuthPayBanksActivity.startMe(mContext, mBanks);
                }
            });
            return (ViewGroup) getLayoutInflater().inflate(R.layout.activity_auth_pay, null);
        }

        @Override
        public void onInit(View rootView) {
            // Views must be injected before mEditBankPhoneNum is filled below.
            ButterKnife.inject(AuthPayActivity.this, rootView);
            MobclickAgent.onEvent(mContext, "R01");
            // The loading view stays up until processAuthBanksRequest switches to content,
            // whatever the reply.
            getBaseViewContainer().showLoadingView();

            if (getIntent() == null) {
                finish();
            }

            // Without a logged-in user and basic info, the page cannot check isRealNameAuth or
            // isPaymentPwdSet, so it closes before requesting banks.
            UserInfo userInfo = AccountManager.getInstance().getUserInfo();
            if (userInfo == null || userInfo.userBasicInfo == null) {
                finish();
                return;
            }
            mUserInfo = userInfo;

            // Pre-fills the reserved phone with the account's mobile; the user may still edit it.
            mEditBankPhoneNum.setText(mUserInfo.userBasicInfo.mobile);
            requestBanks();
        }

        @Override
        public void onRefreshData(int pageIndex) {
        }

        @Override
        public boolean needParentPullScrollView() {
            return true;
        }
    };

    private void requestBanks() {
        // The reply arrives as an AuthBanksResponseEvent in processAuthBanksRequest.
        PayApi.queryAuthBanks(new ResponseEventDispatcher(new MessageEvent.AuthBanksResponseEvent()));
    }

    /**
     * Priority 101 puts this handler ahead of AuthPayBanksFragment's (100), so the activity sees
     * each bank-list reply first. The content view is shown even when the call failed; a failed
     * reply is then dropped silently and mBanks stays unchanged.
     */
    @Subscribe(priority = 101, threadMode = ThreadMode.MAIN)
    public void processAuthBanksRequest(MessageEvent.AuthBanksResponseEvent event) {
        getBaseViewContainer().showContentView();

        int state = event.state;
        Object result = event.result;
        if (state != 200 || result == null) {
            return;
        }

        Response response = (Response) result;

        if (response.data != null) {
            // A null or empty card list keeps the previous mBanks instead of replacing it.
            if (((AuthBanksBean) response.data).cardList != null && !((AuthBanksBean) response.data).cardList.isEmpty()) {
                mBanks = ((AuthBanksBean) response.data).cardList;
            }
            // Only after a successful reply: a user without a payment password gets
            // SetPasswordDialog, and cancelling it unregisters the dialog and closes this page.
            if (!mUserInfo.userBasicInfo.isPaymentPwdSet) {
                final SetPasswordDialog dialog = new SetPasswordDialog(this, 1);
                dialog.setCancelCallback(new SetPasswordDialog.CancelCallback() {
                    @Override
                    public void cancel() {
                        dialog.unregister();
                        finish();
                    }
                });
                dialog.show();
            }
        }

    }

    /**
     * Continues a submission. The card's bank code must match a bank in mBanks before the auth
     * request is sent, with the form fields read again and spaces stripped. A null mBanks, or a
     * blank bank code or name, shows the unsupported-bank dialog instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processBankType(MessageEvent.BankCardEvent event) {
        if (mBanks == null || TextUtils.isEmpty(event.bankCode) || TextUtils.isEmpty(event.bankName)) {
            showNoSupportBankDialog();
            return;
        }
        for (int i = 0; i < mBanks.size(); i++) {
            AuthBanksBean.AuthBank bank = mBanks.get(i);
            if (event.bankCode.equals(bank.bankCode)) {
                mBankLogo = bank.bankLogo;
                mAuthBankTip = bank.maxAmount;
                requestAuthPay(mEditRealName.getInputValue(), mEditUserCardNo.getInputValue().replace(" ", ""), mEditBankCardNo.getInputValue().replace(" ", ""), mEditBankPhoneNum.getInputValue().replace(" ", ""));
                return;
            } else if (i == mBanks.size() - 1) {
                MobclickAgent.onEvent(mContext, "R08");
                showNoSupportBankDialog();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @OnClick(R.id.image_bank_phone_num_tip)
    void onClickBackPhoneNumTip() {
        MobclickAgent.onEvent(mContext, "R06");
        new DialogHelper.DialogBuilder().setLeftButtonText(getString(R.string.common_kown))
                .setMessage(getString(R.string.auth_pay_tip_bank_phone_num_info))
                .setTitle(getString(R.string.auth_pay_tip_bank_phone_num_title)).setCancelable(true).show(this);
    }

    @OnClick(R.id.btn_submit)
    void onClickSubmit() {
        // Spaces are stripped from the numbers so that grouped digits are checked and sent as
        // plain digits.
        String realName = mEditRealName.getInputValue();
        String userCardNo = mEditUserCardNo.getInputValue().replace(" ", "");
        String bankNum = mEditBankCardNo.getInputValue().replace(" ", "");
        String bankPhoneNum = mEditBankPhoneNum.getInputValue().replace(" ", "");

        // Name and ID checks apply only to users who are not yet real-name authenticated; verified
        // users go straight to the card checks.
        if (mUserInfo != null && mUserInfo.userBasicInfo != null && !mUserInfo.userBasicInfo.isRealNameAuth) {//未实名认证需要用户输入姓名和身份证
            if (realName == null || "".equals(realName)) {
                ToastUtils.showShort(mContext, getString(R.string.auth_pay_tip_input_real_name));
                return;
            }

            if (!RegexUtils.isValidName(realName)) {
                ToastUtils.showShort(mContext, getString(R.string.auth_pay_check_input_err_real_name));
                return;
            }

            // Names need at least two characters; a single character shows its own error toast.
            if (realName.length() > 1) {

            } else {
                ToastUtils.showShort(mContext, getString(R.string.auth_pay_check_input_err_real_name2));
                return;
            }

            if (userCardNo == null || "".equals(userCardNo)) {
                ToastUtils.showShort(mContext, getString(R.string.auth_pay_tip_input_user_card_id));
                return;
            }

            // The ID number must be exactly 18 characters after spaces are removed; its content is
            // not checked further here.
            if (userCardNo.length() != 18) {
                ToastUtils.showShort(mContext, getString(R.string.auth_pay_check_input_err_user_card_id));
                return;
            }
        }

        if (bankNum == null || "".equals(bankNum)) {
            ToastUtils.showShort(mContext, getString(R.string.auth_pay_tip_input_bank_card_no));
            return;
        }

        // Card numbers shorter than 15 digits are rejected; longer ones pass with no upper limit.
        if (bankNum.length() < 15) {
            ToastUtils.showShort(mContext, getString(R.string.auth_pay_check_input_err_bank_card_num));
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(mContext, getString(R.string.err_net_tip));
            return;
        }

        MobclickAgent.onEvent(mContext, "R07");
        // Sending the auth request is left to processBankType, which needs a BankCardEvent whose
        // bank code matches mBanks.
        BankCardBinController.queryInfoByNum(bankNum);
    }

    /**
     * Shows a non-cancelable loading dialog and sends the request only when none is pending, so
     * repeated events while waiting are ignored. The request object travels with the event as
     * extra data so that processAuth can forward it.
     */
    private void requestAuthPay(String realName, String userCardNo, String bankNum, String bankPhoneNum) {
        if (mSumitLoadingDialog == null) {
            mSumitLoadingDialog = new LoadingDialog(this, getString(R.string.loading_comit));
            mSumitLoadingDialog.setCancelable(false);
            mSumitLoadingDialog.show();

            PayAuthRequest param = new PayAuthRequest();
            param.cardMobile = bankPhoneNum;
            param.cardNo = bankNum;
            param.idNo = userCardNo;
            param.realName = realName;
            param.userName = AccountManager.getInstance().getUserName();
            PayApi.payAuth(param, new ResponseEventDispatcher(new MessageEvent.AuthResponseEvent()).withExtraData(param));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processAuth(MessageEvent.AuthResponseEvent event) {

        int state = event.state;
        Object result = event.result;

        PayAuthRequest authRequest = (PayAuthRequest) event.data;

        // The dialog is dismissed and the in-flight flag cleared before any branch, so a new
        // submission is possible whatever the outcome.
        if (mSumitLoadingDialog != null) {
            mSumitLoadingDialog.dismiss();
            mSumitLoadingDialog = null;
        }
        // State 4 ends here with no message shown.
        if (state == 4) {
            return;
        }

        // A failed call maps its state to an error tip; a reply that arrives but is not a success
        // shows the server message, or a generic system error when there is none.
        if (state != 200 || result == null) {
            String errMsg = ErrorTips.getErrorTipByCode(state);
            ToastUtils.showShort(mContext, errMsg);
        } else {

            Response response = (Response) result;

            if (response.isSuccess()) { // 跳转到验证界面
                // The validate page gets the matched bank's logo, its limit text and the original
                // request, under request code INTENT_REQUEST_CODE_AUTH.
                AuthPayValidateActivity.startMe(this, mBankLogo, mAuthBankTip, authRequest, INTENT_REQUEST_CODE_AUTH);
            } else {
                ToastUtils.showShort(mContext, response.message == null ? getString(R.string.err_response_sys) : response.message);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code other than 1000, including a cancel, is passed up with setResult and
        // this page closes.
        if (resultCode == INTENT_REQUEST_CODE_RECHARGE) {
            // 直接放行
        } else {
            setResult(resultCode);
            finish();
        }

    }

    private void showNoSupportBankDialog() {

        // Tags 1 and 2 correspond to LEFT_BTN and RIGHT_BTN.
        new DialogHelper.DialogBuilder().setCancelable(true).setLeftButtonTag(1).setRightButtonTag(2).
                setLeftButtonText(getString(R.string.auth_pay_tip_reinput))
                .setRightButtonText(getString(R.string.auth_pay_tip_other_bank))
                .setTitle(getString(R.string.auth_pay_tip_bank_title))
                .setMessage(getString(R.string.auth_pay_tip_not_support_input_bank))
                .setButtonListener(new SupportBankClickListener()).show(this);
    }

    class SupportBankClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The right button opens the bank-limit page with mBanks; any other button dismisses
            // the dialog so the user can re-enter the card.
            if (which == RIGHT_BTN) {
                MobclickAgent.onEvent(mContext, "R10");
                AuthPayBanksActivity.startMe(mContext, mBanks);
            } else {
                MobclickAgent.onEvent(mContext, "R09");
                dialog.dismiss();
            }
        }
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    /**
     * Linear search by bank code; returns null for a null code, a null mBanks or no match.
     */
    private AuthBanksBean.AuthBank getBankInfo(String code) {
        if (code == null) return null;
        if (mBanks != null) {
            for (AuthBanksBean.AuthBank bank : mBanks) {
                if (code.equals(bank.bankCode)) {
                    return bank;
                }
            }
        }
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each value is keyed by its view's id as a string; the numbers are stored without spaces,
        // so a restore shows them unformatted.
        outState.putString(mEditRealName.getId() + "", mEditRealName.getInputValue());
        outState.putString(mEditUserCardNo.getId() + "", mEditUserCardNo.getInputValue().replace(" ", ""));
        outState.putString(mEditBankCardNo.getId() + "", mEditBankCardNo.getInputValue().replace(" ", ""));
        outState.putString(mEditBankPhoneNum.getId() + "", mEditBankPhoneNum.getInputValue().replace(" ", ""));
        LogUtils.error(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtils.error(TAG, "onRestoreInstanceState");
        // Restored values replace the mobile pre-filled in onInit; a missing key sets empty text.
        String realName = savedInstanceState.getString(mEditRealName.getId() + "");
        mEditRealName.setText(realName == null ? "" : realName);
        String userCardNo = savedInstanceState.getString(mEditUserCardNo.getId() + "");
        mEditUserCardNo.setText(userCardNo == null ? "" : userCardNo);
        String bankCardNo = savedInstanceState.getString(mEditBankCardNo.getId() + "");
        mEditBankCardNo.setText(bankCardNo == null ? "" : bankCardNo);
        String bankPhoneNum = savedInstanceState.getString(mEditBankPhoneNum.getId() + "");
        mEditBankPhoneNum.setText(bankPhoneNum == null ? "" : bankPhoneNum);
    }
}
