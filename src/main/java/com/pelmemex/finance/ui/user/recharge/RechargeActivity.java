/*
 * Screen where a logged-in user tops up their account balance from a bank card. onCreate reads the
 * caller's source type, binds views and fills in the balance, card and limit display. Tapping next
 * step validates the amount and posts a pay request; its reply arrives as a RechargeEvent on the
 * main thread. A successful reply is written into shared preferences, passed to the payment SDK
 * through requestOrder, and flag is set. When the activity starts again with data stored under
 * sdk_data, it submits that data with the transaction id, and the RechargeOrderEvent reply opens
 * the result screen.
 */
package com.pelmemex.finance.ui.user.recharge;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.talvatia.pay.activity.RequestOrder;
import com.talvatia.pay.util.PrefUtils;
import com.talvatia.pay.util.CryptoUtils;
import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.PayApi;
import com.pelmemex.finance.core.api.model.FYPayResponse;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.UserInfo;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.ui.user.auth.AuthPayActivity;
import com.pelmemex.finance.utils.LoadingHelper;
import com.pelmemex.finance.utils.base.NetworkUtils;
import com.pelmemex.finance.utils.base.NumberParser;
import com.pelmemex.finance.utils.base.TextFormatUtils;
import com.pelmemex.finance.utils.base.ToastUtils;
import com.pelmemex.finance.widgets.dialog.DialogHelper;
import com.pelmemex.finance.widgets.inputview.EditInputFactory;
import com.pelmemex.finance.widgets.inputview.MTInputRelativeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeActivity extends MTBaseActivity {
    private static final String TAG = RechargeActivity.class.getSimpleName();

    /**
     * Intent extra holding the source type; onCreate reads it with ECHARGE_FROM_TYPE_ACCOUNT as
     * the default, and it is passed on to RechargeResultActivity.
     */
    public static final String INTENT_PARAM_RECHARGE_FROM_TYPE = "type";
    public static final int ECHARGE_FROM_TYPE_ACCOUNT = 0;          // 从账户充值
    public static final int ECHARGE_FROM_TYPE_INVEST = 1;           // 从投资充值
    /**
     * Request code for the auth screen; onActivityResult re-runs initData on RESULT_OK and
     * finishes this screen otherwise.
     */
    public static final int INTENT_REQUEST_CODE_AUTH = 102;
    /**
     * Request codes for the result screen, chosen by branch in processOrderRequest: success,
     * error, and the code used by both the state-2 branch and the fallback branch.
     */
    public static final int INTENT_REQUEST_CODE_RECHARGE_SUCCESS = 1001;
    public static final int INTENT_REQUEST_CODE_RECHARGE_ERR = 1002;
    public static final int INTENT_REQUEST_CODE_RECHARGE_UNKHOW = 1003;
    /**
     * Result code that makes onActivityResult reload the display through initData.
     */
    public static final int INTENT_RESULT_CODE_RECHARGE_AGAIN = 1004;
    public static final int INTENT_RESULT_CODE_FINISH = 2000;

    /**
     * Tags set on the auth dialog's buttons; SettingCradDialogClickListener compares its which
     * argument against them.
     */
    private static final int LEFT_BTN = 1;
    private static final int RIGHT_BTN = 2;
    private static final int SURE_BTN = 3;

    /**
     * Bank-logo options shared by all instances: the default icon shows while loading, for an
     * empty url and on failure, and loaded images are cached in memory and on disk.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).showImageOnLoading(R.drawable.icon_bank_default)
            .showImageForEmptyUri(R.drawable.icon_bank_default).showImageOnFail(R.drawable.icon_bank_default)
            .cacheOnDisk(true).build();

    @InjectView(R.id.item_banlance_result)
    TextView mItemBanlanceResult;
    @InjectView(R.id.rl_recharge_amount)
    MTInputRelativeLayout rlEtAmount; //充值金额

    @InjectView(R.id.tv_limit_tip)
    TextView mBankLimit;// 银行卡限额

    @InjectView(R.id.pay_item_banlance)
    TextView mItemBanlance;
    @InjectView(R.id.pay_item_bank_no)
    TextView mItemBankNo;
    @InjectView(R.id.item_bank_logo)
    ImageView mItemBankLogo;
    private Context mContext;

    /**
     * 充值来源类型
     */
    private int mRechargeFromType;
    /**
     * Upper bound on the amount in checkData, applied only when it is non-zero; at 0 any amount of
     * 100 or more passes that check.
     */
    private int mBankAmount = 0; // 银行限额
    private LoadingHelper mLoadingDialogHelper;
    private Handler handler;

    /**
     * Transaction id from the pay reply, kept so onStart can submit the SDK data against it.
     */
    private String mTxnId;

    /**
     * Starts the screen for a result, so the setResult call in onActivityResult reaches this
     * caller.
     */
    public static void startMe(Activity activity, int fromType, int requestCode) {
        Intent intent = new Intent(activity, RechargeActivity.class);
        intent.putExtra(INTENT_PARAM_RECHARGE_FROM_TYPE, fromType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment variant; because the fragment starts the intent, the result comes back to the
     * fragment's onActivityResult.
     */
    public static void startMe(Fragment fragment, int fromType, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), RechargeActivity.class);
        intent.putExtra(INTENT_PARAM_RECHARGE_FROM_TYPE, fromType);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    /**
     * Logs an analytics event, then shows a one-button explanation dialog that closes when
     * clicked.
     */
    @Override
    protected void onClickRightTitleBtn() {
        MobclickAgent.onEvent(mContext, "C03");
        new DialogHelper.DialogBuilder()
                .setLeftButtonText(getString(R.string.common_kown))
                .setMessage(getString(R.string.pay_recharge_intro_content))
                .setTitle(getString(R.string.pay_recharge_intro)).setDismissOnClick(true)
                .show(this);
    }
    /**
     * Created in onCreate; toFYPay calls submitOrder on it after writing the order fields to
     * preferences.
     */
    public RequestOrder requestOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestOrder = new RequestOrder(this);
        mContext = this;
        handler = new Handler();
        // A missing extra falls back to ECHARGE_FROM_TYPE_ACCOUNT.
        mRechargeFromType = getIntent().getIntExtra(INTENT_PARAM_RECHARGE_FROM_TYPE, ECHARGE_FROM_TYPE_ACCOUNT);
        setContentView(R.layout.activity_recharge);
        MobclickAgent.onEvent(mContext,"C01");
        setTitle(getResources().getString(R.string.account_recharge));
        setRightTitleText(getResources().getString(R.string.pay_recharge_intro));

        // Views must be bound before initData, which reads and writes the injected fields.
        ButterKnife.inject(this);
        mLoadingDialogHelper = new LoadingHelper();
        initData();
        com.talvatia.pay.PayEntry.openCardSetup(this);
        // Clears sdk_data left from earlier runs; onStart also needs flag, which only toFYPay
        // sets.
        reset();


    }

    @Override
    protected void onClickTitleBack() {
        super.onClickTitleBack();
        MobclickAgent.onEvent(mContext,"C02");
    }

    /**
     * Logs the same event as the title back button, then hands the key to normal handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MobclickAgent.onEvent(mContext, "C02");
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fills the screen from the cached account. Without real-name auth it only shows the auth
     * dialog. Otherwise it sets the limit text, the current and resulting balance, the card
     * number's last four characters and the logo. It also restricts input to whole amounts and
     * keeps the resulting balance in step with typing.
     */
    private void initData() {
        UserInfo.UserBasicInfo userBasicInfo = AccountManager.getInstance().getUserBasicInfo();
        UserInfo.UserAssetsInfo userAssetsInfo = AccountManager.getInstance().getUserAssetsInfo();
          // 未绑卡
        if (!userBasicInfo.isRealNameAuth) {
            showSettingCardDialog(getResources().getString(R.string.tip_recharge_nobind_card));
        } else {
            // An empty limit string hides the tip with INVISIBLE, so its space in the layout is
            // kept.
            if (TextUtils.isEmpty(userBasicInfo.strMaxAmount)) {
                mBankLimit.setVisibility(View.INVISIBLE);
            } else {
                mBankLimit.setVisibility(View.VISIBLE);
                mBankLimit.setText("充值限额：" + userBasicInfo.strMaxAmount);
            }
            String rechargeBanlance = rlEtAmount.getInputValue();
            mItemBanlance.setText(getResources().getString(R.string.pay_user_banlance_value,
                    TextFormatUtils.NumberFormatUtils.formatAmount(userAssetsInfo.accountBalance)));
            // Resulting balance is balance plus the typed amount; for example, a balance of 500.00
            // and input 100 shows 600.00, and empty input counts as 0.
            mItemBanlanceResult
                    .setText(getResources()
                            .getString(
                                    R.string.pay_user_banlance_value_result,
                                    TextFormatUtils.NumberFormatUtils
                                            .formatAmount(userAssetsInfo.accountBalance
                                                    + (TextUtils.isEmpty(rechargeBanlance) ? 0.00 : NumberParser
                                                    .toDouble(rechargeBanlance)))));

            String bankCardNum = userBasicInfo.bankCardNo;
            // Only the last four characters of the card number are passed to the format string; a
            // null number hides the row with GONE.
            if (bankCardNum != null) {
                mItemBankNo.setVisibility(View.VISIBLE);
                mItemBankNo.setText(getResources().getString(R.string.pay_bank_no,
                        bankCardNum.substring(bankCardNum.length() - 4, bankCardNum.length())));
            } else {
                mItemBankNo.setVisibility(View.GONE);
            }
            // Whole-number amounts only, which fits checkData's toLong parsing.
            rlEtAmount.setInputRule(EditInputFactory.InputRule.AmoutInteger);
            ImageLoader.getInstance().displayImage(userBasicInfo.bankLogo, mItemBankLogo, mOptions);
            rlEtAmount.getInputView().addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Both branches compute balance plus amount; the empty branch adds 0.00, so
                    // clearing the field shows the plain balance again.
                    if (TextUtils.isEmpty(s.toString())) {
                        mItemBanlanceResult.setText(getResources().getString(R.string.pay_user_banlance_value_result,
                                TextFormatUtils.NumberFormatUtils.formatAmount(userAssetsInfo.accountBalance + (s.toString().length() == 0 ?
                                        0.00 :
                                        0.00 )) ));
                    } else {
                        mItemBanlanceResult.setText(getResources().getString(R.string.pay_user_banlance_value_result,
                                TextFormatUtils.NumberFormatUtils
                                        .formatAmount(userAssetsInfo.accountBalance + (s.toString().length() == 0 ?
                                                        0.00 : NumberParser
                                                        .toDouble(s.toString())) )));
                    }
                }
            });
        }
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    /**
     * Returns true only when the amount is non-empty, at least 100, not above a non-zero
     * mBankAmount, and the network is available; for example 50 fails with the too-small tip while
     * 100 passes. The limit check returns false without a toast, and every other failure shows
     * one.
     */
    private boolean checkData(String rechargeMoney) {
        if (rechargeMoney.equals("")) {
            ToastUtils.showShort(mContext, getString(R.string.input_rechargemoney_tip));
        } else if (NumberParser.toLong(rechargeMoney) < 100) {
            ToastUtils.showShort(mContext, getString(R.string.pay_input_amount_small_tip));
        } else {
            if (mBankAmount != 0 && NumberParser.toLong(rechargeMoney) > mBankAmount) {
                return false;
            }
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                ToastUtils.showShort(mContext,
                        mContext.getResources().getString(R.string.err_net_tip));
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     *
     * 充值申请
     */
    private void applyRecharge(String rechargeMoney) {
        if (!NetworkUtils.isNetworkAvailable(RechargeActivity.this)) {
            ToastUtils.showShort(mContext, getString(R.string.err_net_tip));
            return;
        }
        MobclickAgent.onEvent(mContext,"C04");
        // Shown as not cancelable; processRechargeRequest dismisses it on each failure, and on
        // success it stays until onPause dismisses it.
        mLoadingDialogHelper.showLoading(RechargeActivity.this, false, getString(R.string.loading_comit));
        // The reply is posted as a RechargeEvent and handled on the main thread by
        // processRechargeRequest.
        PayApi.fyPay(rechargeMoney,
                new ResponseEventDispatcher(new MessageEvent.RechargeEvent()));
    }

    /**
     *
     * 充值申请请求处理
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processRechargeRequest(MessageEvent.RechargeEvent event) {
        // State 2, and any reply that is not state 200 with a result, both dismiss loading and
        // show a retry toast, each with its own text. Only a 200 reply whose Response reports
        // success goes on to toFYPay, which casts data to FYPayResponse.
        if (event.state == 2) {
            mLoadingDialogHelper.dismissLoading();
            ToastUtils.showShort(mContext, getString(R.string.err_loading_retry_tip3));
        } else if (event.state == 200 && event.result != null) {
            Response  response = (Response) event.result;
            if (response.isSuccess()) {
                toFYPay((FYPayResponse) response.data);
            } else {
                mLoadingDialogHelper.dismissLoading();
                // Falls back to a generic error text when the server message is empty.
                String errMsg = TextUtils.isEmpty(response.message) ? getString(R.string.common_unknow_error)
                        : response.message;
                ToastUtils.showShort(mContext, errMsg);
            }
        } else {
            mLoadingDialogHelper.dismissLoading();
            ToastUtils.showShort(mContext, getString(R.string.err_loading_retry_tip2));
        }
    }
    /**
     * 富友提交
     * @param payResponse
     */
    private void toFYPay(FYPayResponse payResponse){
        // Kept for onStart, which submits it together with the SDK data.
        mTxnId=payResponse.txnId;
        // Each reply field is stored in shared preferences under a fixed key. The card number, ID
        // number and name arrive Base64-encoded and are decoded to text with the platform default
        // charset before storing.
        PrefUtils.putString(RechargeActivity.this, "mchnt_cd", payResponse.MCHNTCD);
        PrefUtils.putString(RechargeActivity.this, "mchnt_amt", payResponse.AMT);
        PrefUtils.putString(RechargeActivity.this, "mchnt_url", payResponse.BACKURL);
        byte[] backurl = CryptoUtils.decodeBase64(payResponse.BANKCARD);
        PrefUtils.putString(RechargeActivity.this, "mchnt_bank_number", new String(backurl));
        PrefUtils.putString(RechargeActivity.this, "mchnt_order_id", payResponse.MCHNTORDERID);
        PrefUtils.putString(RechargeActivity.this, "mchnt_user_idcard_type", payResponse.IDTYPE);
        PrefUtils.putString(RechargeActivity.this, "mchnt_user_id", payResponse.USERID);
        PrefUtils.putString(RechargeActivity.this, "mchnt_user_idnu", new String(CryptoUtils.decodeBase64(payResponse.IDNO)));
        PrefUtils.putString(RechargeActivity.this, "mchnt_user_name", new String(CryptoUtils.decodeBase64(payResponse.NAME)));
        PrefUtils.putString(RechargeActivity.this, "mchnt_sing_key", payResponse.SIGN);
        PrefUtils.putString(RechargeActivity.this, "mchnt_sdk_signtp", payResponse.SIGNTP);
        PrefUtils.putString(RechargeActivity.this, "mchnt_sdk_type", payResponse.TYPE);
        PrefUtils.putString(RechargeActivity.this, "mchnt_SDK_version", payResponse.VERSION);
        // Hands off to the payment SDK; flag is set afterwards so the next onStart submits the
        // result it stores.
        requestOrder.submitOrder();
        flag=true;
    }

    /**
     * Offers auth or cancel; both the cancel button and a back-press cancel finish the activity,
     * because initData shows nothing else for an account without auth.
     */
    private void showSettingCardDialog(String msg) {
        DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder();
        dialogBuilder
                .setDismissOnClick(true)
                .setLeftButtonTag(LEFT_BTN)
                .setRightButtonTag(RIGHT_BTN)
                .setLeftButtonText(getString(R.string.common_cancel))
                .setTitle(getString(R.string.pay_dialog_auth_title))
                .setRightButtonText(getString(R.string.pay_dialog_auth)).setMessage(msg)
                .setButtonListener(new SettingCradDialogClickListener());
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }

        });
        DialogHelper.buildDialog(this, dialogBuilder);
    }

    /**
     * RIGHT_BTN opens AuthPayActivity with INTENT_REQUEST_CODE_AUTH, LEFT_BTN finishes the screen,
     * and any other value only dismisses the dialog.
     */
    class SettingCradDialogClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == RIGHT_BTN) {
                AuthPayActivity.startMe(mContext, INTENT_REQUEST_CODE_AUTH);
            } else if (which == LEFT_BTN) {
                dialog.dismiss();
                finish();
                return;
            }
            dialog.dismiss();
        }
    }

    /**
     * Runs each time the screen becomes visible again; it submits only when sdk_data is non-empty
     * and flag is set, then clears both, so one stored result is sent once.
     */
    @Override
    protected void onStart() {
        super.onStart();
        String sdkData = PrefUtils.getString(RechargeActivity.this, "sdk_data").trim();
        if (!TextUtils.isEmpty(sdkData)&&flag) {
            mLoadingDialogHelper.showLoading(RechargeActivity.this, false, getString(R.string.loading_comit));
            // The reply is posted as a RechargeOrderEvent and handled by processOrderRequest.
            PayApi.submitTxnXml(mTxnId, sdkData, new ResponseEventDispatcher(new MessageEvent.RechargeOrderEvent()));
            flag=false;
            reset();
        }

    }


    /**
     * Removes any loading dialog still shown from applyRecharge or onStart when another screen
     * covers this one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mLoadingDialogHelper.dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves no sdk_data behind for a later instance.
        reset();
    }

    /**
     * True only between toFYPay's hand-off and the next onStart submission, so sdk_data alone
     * never triggers a submit.
     */
    private boolean flag=false;
    /**
     * 订单提交请求处理
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processOrderRequest(MessageEvent.RechargeOrderEvent event) {
        // Clears sdk_data again before routing. Each branch opens RechargeResultActivity with the
        // source type, a status argument (2, 0 or 1), an optional message, an amount and a request
        // code.
        reset();
        mLoadingDialogHelper.dismissLoading();
        if (event.state == 2) {
            MobclickAgent.onEvent(mContext,"C12");
            RechargeResultActivity.startMe(this, mRechargeFromType, 2, null,NumberParser.toDouble(rlEtAmount.getInputValue()),INTENT_REQUEST_CODE_RECHARGE_UNKHOW);
        } else if (event.state == 200 && event.result != null) {
            Response  response = (Response) event.result;
            // Only on success is the cached balance raised and the typed amount passed on; the
            // error branch passes the server message and 0.00 instead.
            if (response.isSuccess() ) {
                MobclickAgent.onEvent(mContext,"C05");
                changeUserInfoAuth();
                RechargeResultActivity.startMe(this, mRechargeFromType, 0, null,NumberParser.toDouble(rlEtAmount.getInputValue()),INTENT_REQUEST_CODE_RECHARGE_SUCCESS);
            } else {
                MobclickAgent.onEvent(mContext,"C09");

                RechargeResultActivity.startMe(this, mRechargeFromType, 1, response.message,0.00, INTENT_REQUEST_CODE_RECHARGE_ERR);
            }
        } else {
            MobclickAgent.onEvent(mContext,"C12");
            RechargeResultActivity.startMe(this, mRechargeFromType, 2, null,0.00,INTENT_REQUEST_CODE_RECHARGE_UNKHOW);
        }
    }
    /**
     * Stores an empty sdk_data, so onStart skips submission until new SDK data is written.
     */
    private void reset() {
        PrefUtils.putString(RechargeActivity.this, "sdk_data", "");

    }
    /**
     * 更新资金账户投资资产信息
     */
    private void changeUserInfoAuth() {
        // Adds the typed amount to both the total and the balance in the cached user info; for
        // example, a balance of 500.00 plus 100 becomes 600.00. A null user or assets object
        // leaves the cache unchanged.
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (null != userInfo && null != userInfo.assetsInfo) {
            userInfo.assetsInfo.accountTotalAmount = userInfo.assetsInfo.accountTotalAmount
                    + NumberParser.toDouble( rlEtAmount.getInputValue() );
            userInfo.assetsInfo.accountBalance = userInfo.assetsInfo.accountBalance
                    + NumberParser.toDouble(rlEtAmount.getInputValue() );
            AccountManager.getInstance().setUserInfo(userInfo, false);
        }
    }

    /**
     * For the auth request, RESULT_OK reloads through initData and any other result closes the
     * screen. For other requests, a recharge-again result reloads the display, and result 1005 is
     * passed on to the caller before finishing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTENT_REQUEST_CODE_AUTH) {
            if (resultCode == RESULT_OK) { // 完成认证返回
                initData();
            } else { // 返回,取消认证, 直接关界面
                finish();
            }
        } else if (resultCode == INTENT_RESULT_CODE_RECHARGE_AGAIN) {
            initData();
        } else if (resultCode == 1005) {
            setResult(resultCode);
            finish();
        }
    }

    /**
     * Wired as the next-step button's click; only amounts accepted by checkData are sent.
     */
    @OnClick(R.id.nextstep_btn)
    protected void onclickNextStep() {
        String money = rlEtAmount.getInputValue();
        if (checkData(money)) {
            applyRecharge(money);

        }
    }
}
