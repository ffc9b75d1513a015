/*
 * Second step of payment-card authentication: the user enters an SMS code for a card, the screen
 * submits it and then opens AuthPayResultActivity with the outcome. The caller passes a serialized
 * PayAuthRequest, a bank logo URL and a tip. onCreate reads them, fills in the card holder, the
 * spaced card number and the logo, and starts the resend countdown. Resend and submit both call
 * PayApi through a ResponseEventDispatcher, and the answers arrive as EventBus events handled on
 * the main thread. mLoadingDialog also serves as an in-flight guard: a request is sent only when
 * no dialog exists, and each handler dismisses it. Whatever code the result screen returns is
 * passed on as this activity's result before it finishes.
 */
package com.pelmemex.finance.ui.user.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.MTApplication;
import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.PayApi;
import com.pelmemex.finance.core.api.model.PayAuthRequest;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.UserInfo;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.utils.base.NetworkUtils;
import com.pelmemex.finance.utils.base.KeyboardUtils;
import com.pelmemex.finance.utils.base.StringUtils;
import com.pelmemex.finance.utils.base.TextFormatUtils;
import com.pelmemex.finance.utils.base.ToastUtils;
import com.pelmemex.finance.utils.http.HttpRequest;
import com.pelmemex.finance.widgets.CountdownButton;
import com.pelmemex.finance.widgets.dialog.LoadingDialog;
import com.pelmemex.finance.widgets.inputview.MTInputRelativeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 支付认证
 */
public class AuthPayValidateActivity extends MTBaseActivity {
    public static final String TAG = AuthPayValidateActivity.class.getSimpleName();
    private static final String INTENT_PARAM_PAY_AUTH_REQUEST = "payAuthRequest";

    private static final String INTENT_PARAM_BANK_LOGO = "LOGO";

    private static final String INTENT_PARAM_AUTH_TIP = "tip";

    /**
     * These are the request codes used when opening the result screen. onActivityResult treats all
     * three the same way.
     */
    public static final int    INTENT_REQUEST_CODE_AUTH_SUCCESS = 101;

    public static final int    INTENT_REQUEST_CODE_AUTH_ERR     = 102;

    public static final int    INTENT_REQUEST_CODE_AUTH_UNKHOW  = 103;

    /**
     * The options are shared by every instance. The default bank icon shows while loading, for an
     * empty URI and on failure, and loaded logos are cached in memory and on disk.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .showImageOnLoading(R.drawable.icon_bank_default)
                    .showImageForEmptyUri(R.drawable.icon_bank_default)
                    .showImageOnFail(R.drawable.icon_bank_default)
                    .cacheOnDisk(true)
                    .build();

    @InjectView(R.id.input_validate_code) MTInputRelativeLayout mEditValidataCode;
    @InjectView(R.id.btn_countdown) CountdownButton             mCountdownBtn;
    @InjectView(R.id.titlebar_tv_center) TextView               mTitleView;
    @InjectView(R.id.tv_send_sms_tip) TextView                  mTvSendSmsTip;
    @InjectView(R.id.item_cardhoder_value) TextView             mItemCardHolder;
    @InjectView(R.id.item_cardno_value) TextView                mItemCardNo;
    @InjectView(R.id.icon_bank) ImageView                       mItemIconBank;

    /**
     * A non-null value means a request is in flight. showProgressDialog and dismissDialog are the
     * only places that change it.
     */
    LoadingDialog mLoadingDialog;

    private PayAuthRequest mPayAuthRequest;
    private Context mContext;
    private Handler mHandler;
    private String mBankLogo;
    private String mAuthBankTip;

    /**
     * The request is read back with getSerializableExtra, so it must travel as a Serializable
     * extra. initData dereferences it, so it must not be null.
     */
    public static void startMe(Activity activity, String bankLog, String tip, PayAuthRequest request, int reqCode) {
        Intent intent = new Intent();
        intent.setClass(activity, AuthPayValidateActivity.class);
        intent.putExtra(INTENT_PARAM_AUTH_TIP, tip);
        intent.putExtra(INTENT_PARAM_BANK_LOGO, bankLog);
        intent.putExtra(INTENT_PARAM_PAY_AUTH_REQUEST, request);
        activity.startActivityForResult(intent, reqCode);
    }

    private void readIntent() {
        Intent intent = getIntent();
        mAuthBankTip = intent.getStringExtra(INTENT_PARAM_AUTH_TIP);
        mPayAuthRequest = (PayAuthRequest) intent.getSerializableExtra(INTENT_PARAM_PAY_AUTH_REQUEST);
        mBankLogo = intent.getStringExtra(INTENT_PARAM_BANK_LOGO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AccountManager.getInstance().getUserInfo();
        // The extras must be read before initData, which uses mPayAuthRequest and mBankLogo.
        readIntent();
        mHandler = new Handler();
        setContentView(R.layout.activity_auth_pay_validate);
        // Injection has to follow setContentView, because it looks the views up in the inflated
        // layout.
        ButterKnife.inject(this);

        mTitleView.setText(R.string.auth_pay_page_title);
        initData();
        // The countdown starts at once without sending a request here, matching the sent-SMS tip
        // that initData just showed.
        mCountdownBtn.startCountdown();
        mCountdownBtn.setCountDownEndListener(mCountdownEndListener);
    }

    /**
     * When the countdown runs out, the sent-SMS tip is hidden. It reappears only after a
     * successful resend in processAuthVCode.
     */
    CountdownButton.OnCountdownEndListener mCountdownEndListener = new CountdownButton.OnCountdownEndListener() {
        @Override
        public void onCountdownEnd(View view) {
            mTvSendSmsTip.setVisibility(View.INVISIBLE);
        }
    };

    private void initData() {
        // The card-holder string resource is formatted with the real name and the ID number from
        // the request.
        mItemCardHolder.setText(getString(R.string.auth_pay_verfy_cardholder_value, mPayAuthRequest.realName, mPayAuthRequest.idNo));
        mItemCardNo.setText(formatBankCard());
        mTvSendSmsTip.setVisibility(View.VISIBLE);
        mTvSendSmsTip.setText(getString(R.string.auth_pay_tip_sms_sended, mPayAuthRequest.cardMobile));
        ImageLoader.getInstance().displayImage(mBankLogo, mItemIconBank, mOptions);
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    private String formatBankCard() {
        String cardNo = mPayAuthRequest.cardNo;
        // The raw card number and a list of six group sizes of 4 are passed to
        // TextFormatUtils.spaceEvery.
        return TextFormatUtils.spaceEvery(cardNo, 4, 4, 4, 4, 4, 4);
    }

    @OnClick(R.id.btn_countdown)
    void onClickCountdown() {
        requestVCode();
    }

    /**
     * The same pay-auth request is sent again to get a new code. If a dialog already exists,
     * meaning another request is pending, the call silently does nothing.
     */
    private void requestVCode() {
        if (showProgressDialog(getString(R.string.auth_pay_tip_getting_sms_code))) {
            PayApi.payAuth(mPayAuthRequest, new ResponseEventDispatcher(new MessageEvent.AuthPayVCodeResponseEvent()));
        }
    }

    /**
     * The dialog is dismissed first on every path, which re-arms showProgressDialog. State 4
     * returns with no feedback. State 200 with a body is treated as a Response: on success the tip
     * is shown again and the countdown restarts, otherwise the server message is shown. Any other
     * outcome gets a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processAuthVCode(final MessageEvent.AuthPayVCodeResponseEvent event) {
        int state = event.state;
        Object o = event.result;
        HttpRequest request = event.request;
        dismissDialog();
        if (state == 4) return;
        if (state == 200 && o != null) {
            Response response = (Response) o;
            if (response.isSuccess()) {
                mTvSendSmsTip.setVisibility(View.VISIBLE);
                mTvSendSmsTip.setText(getString(R.string.auth_pay_tip_sms_sended, mPayAuthRequest.cardMobile));
                mCountdownBtn.startCountdown();
            } else {
                ToastUtils.showShort(mContext, response.message == null ? getString(R.string.err_response_sys) : response.message);
            }
        } else {
            // The toast depends on connectivity at this moment: a code-fetch error when connected,
            // the network error text when offline.
            String tip =NetworkUtils.isNetworkConnected(MTApplication.getInstance())? getString(R.string.auth_pay_tip_getting_sms_code_error): getString(R.string.err_net_tip);
            ToastUtils.showShort(mContext, tip);
        }
    }

    /**
     * The checks run in order: a cached user, a non-empty code, then a minimum length. The request
     * is sent only if no other request is in flight.
     */
    @OnClick(R.id.btn_submit)
    void onClickSubmit() {
        // With no cached user, the session is logged out and the screen closes without setting a
        // result.
        if (AccountManager.getInstance().getUserInfo() == null) {
            AccountManager.getInstance().logout(false, null);
            finish();
            return;
        }
        String vCode = mEditValidataCode.getText().toString();
        if (TextUtils.isEmpty(vCode)) {
            ToastUtils.showShort(mContext, getString(R.string.auth_pay_tip_input_sms_code));
            return;
        }
        // Codes shorter than six characters are rejected locally, so "12345" gets the check-error
        // toast. Longer codes pass on to the server.
        if (vCode.length() < 6) {
            ToastUtils.showShort(mContext, getString(R.string.auth_pay_check_sms_code_error));
            return;
        }

        if (showProgressDialog(getString(R.string.loading_comit))) {
            if (!AccountManager.getInstance().getUserBasicInfo().isRealNameAuth) {
                String name = mPayAuthRequest.realName;
                String identity = mPayAuthRequest.idNo;
            }
            MobclickAgent.onEvent(mContext, "R11");
            // The keyboard is hidden before the request so the loading dialog is not covered by
            // it.
            KeyboardUtils.hideKeyboardFromView(this, mEditValidataCode);
            PayApi.validatePayAuth(vCode, new ResponseEventDispatcher<>(new MessageEvent.AuthPayResponseEvent()));
        }
    }

    /**
     * dismissDialog runs before any branch, so the guard is free again. Response code "1020" shows
     * an invalid-code toast and immediately asks for a new code. "1002" shows a wrong-code toast
     * and leaves the user on this screen. Any other failure opens the error result with the server
     * message. Success updates the cached user and opens the success result. Any other state, or a
     * null body, opens the unknown result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processAuthPay(final MessageEvent.AuthPayResponseEvent event) {
        int state = event.state;
        Object o = event.result;
        int type = event.type;
        dismissDialog();
        if (state == 4) return;
        if (state == 200 && o != null) {
            Response response = (Response) o;
            if ("1020".equals(response.code)) {
                ToastUtils.showShort(mContext, getString(R.string.auth_pay_code_invaild));
                // This works only because dismissDialog above has already cleared mLoadingDialog,
                // letting requestVCode open a new dialog.
                requestVCode();
                MobclickAgent.onEvent(mContext, "R15");
            } else if ("1002".equals(response.code)) {
                ToastUtils.showShort(mContext, getString(R.string.auth_pay_code_err));
                MobclickAgent.onEvent(mContext, "R15");
            } else if (!response.isSuccess()) {
                MobclickAgent.onEvent(mContext, "R15");
                AuthPayResultActivity.startMe(this, AuthPayResultActivity.INTENT_PARAM_AUTH_ERR, response.message, INTENT_REQUEST_CODE_AUTH_ERR);
            } else {
                MobclickAgent.onEvent(mContext, "R12");
                changeUserInfoAuth();
                AuthPayResultActivity.startMe(this, AuthPayResultActivity.INTENT_PARAM_AUTH_SUCCESS, null, INTENT_REQUEST_CODE_AUTH_SUCCESS);
            }
        } else {
            MobclickAgent.onEvent(mContext, "R18");
            AuthPayResultActivity.startMe(this, AuthPayResultActivity.INTENT_PARAM_AUTH_UNKHONW, null, INTENT_REQUEST_CODE_AUTH_UNKHOW);
        }
    }

    /**
     * Writes masked card-holder data into the cached user and marks it real-name authenticated,
     * then stores it back through AccountManager. It returns without changes if the user, its
     * basic info or the request is missing.
     */
    private void changeUserInfoAuth() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null || userInfo.userBasicInfo == null || mPayAuthRequest == null) return;
        if (!TextUtils.isEmpty(mPayAuthRequest.realName)) {
            // The first character is kept and two asterisks are appended whatever the length, so
            // "Abc" becomes "A**". An empty name leaves the stored name unchanged.
            StringBuffer buffer = new StringBuffer().append(mPayAuthRequest.realName.substring(0, 1) + "**");
            userInfo.userBasicInfo.realName = buffer.toString();
        }
        userInfo.userBasicInfo.idCardNo = StringUtils.maskMiddle(mPayAuthRequest.idNo, 2);
        userInfo.userBasicInfo.isRealNameAuth = true;
        userInfo.userBasicInfo.bankCardNo = StringUtils.maskMiddle(mPayAuthRequest.cardNo, 4);
        userInfo.userBasicInfo.bankLogo = mBankLogo;
        // The tip passed in by the caller is stored as the user's max-amount string.
        userInfo.userBasicInfo.strMaxAmount = mAuthBankTip;
        AccountManager.getInstance().setUserInfo(userInfo);
    }

    /**
     * Returns true only when it has just created and shown a dialog. The dialog cannot be
     * cancelled, so it stays up until dismissDialog runs.
     */
    private boolean showProgressDialog(String msg) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, msg);
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.show();
            return true;
        }
        return false;
    }

    private void dismissDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            // Nulling the field is what lets the next showProgressDialog call succeed.
            mLoadingDialog = null;
        }
    }

    /**
     * Whatever the result screen returns (RESULT_OK, 1000 or 2000) is passed on to this activity's
     * caller, whatever the request code, and this screen then closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode);
        finish();
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }
}
