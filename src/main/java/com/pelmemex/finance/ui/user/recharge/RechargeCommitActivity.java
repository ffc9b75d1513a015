/*
 * Confirms a recharge of an amount passed in by the caller. It shows the formatted amount and
 * embeds a verification-code fragment, and on button press it checks the code and the network
 * before sending the code through PayApi. The reply is handled on the main thread by
 * processRechargeResponse, which subscribes to RechargeCommitEvent; isUseEventBus returns true for
 * that reason. A loading dialog is shown before sending and dismissed when an event arrives. On
 * success the amount is added to the cached account balances, RESULT_OK is set and the screen
 * finishes.
 */
package com.pelmemex.finance.ui.user.recharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.PayApi;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.UserInfo;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.setting.KeyConstants;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.ui.user.register.verifycode.VerifyCodeFragment;
import com.pelmemex.finance.utils.base.ErrorTips;
import com.pelmemex.finance.utils.base.NetworkUtils;
import com.pelmemex.finance.utils.base.TextFormatUtils;
import com.pelmemex.finance.utils.base.ToastUtils;
import com.pelmemex.finance.widgets.dialog.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 确认充值
 */
public class RechargeCommitActivity extends MTBaseActivity {
    private final String TAG = getClass().getSimpleName();
    private Context mContext;

    private static final String INTENT_PARAM_BANK = "bank";
    private static final String INTENT_PARAM_MONEY_AMOUNT = "MONEY";

    //充值的金额
    private double rechargeMoney;

    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.icon_bank_default)
            .showImageForEmptyUri(R.drawable.icon_bank_default)
            .showImageOnLoading(R.drawable.icon_bank_default)
            .cacheOnDisk(true)
            .build();

    //充值金额显示
    @InjectView(R.id.tv_recharge_amount)
    TextView mItemAmount;

    @InjectView(R.id.recharge_btn)
    Button mBtnRecharge;

    private LoadingDialog dialog;
    
    private static final String INTENT_PARAM_CANVOICE = "canVoice";
    /**
     * 语音是否可用
     */
    private boolean canVoice;
    

    /**
     * 动态验证码
     */
    private VerifyCodeFragment mVerifyCodeFragment;
    /**
     * Only the amount is put in the intent, so canVoice takes its default of true when started
     * this way. The third argument becomes the request code of startActivityForResult.
     */
    public static void startMe(Activity activity, double amount, int resultCode) {
        Intent intent = new Intent(activity, RechargeCommitActivity.class);
        intent.putExtra(INTENT_PARAM_MONEY_AMOUNT, amount);
        activity.startActivityForResult(intent, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recharge_commit);
        // A missing amount extra reads as 0.
        rechargeMoney = getIntent().getDoubleExtra(INTENT_PARAM_MONEY_AMOUNT,0);
        canVoice = getIntent().getBooleanExtra(INTENT_PARAM_CANVOICE, true);
        // Views must be injected before initData, which writes to mItemAmount.
        ButterKnife.inject(this);
        setTitle(getString(R.string.account_recharge));
        initData();
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    private void initData() {
        // The formatted amount is placed into a string resource that is parsed as HTML, so markup
        // in the resource is rendered in the label.
        Spanned spanned = Html.fromHtml(getResources().getString(R.string.withdraw_amount_tip,
                TextFormatUtils.NumberFormatUtils.formatAmount(rechargeMoney)));
        mItemAmount.setText(spanned);
        // The fragment is built with the recharge use flag, the amount and its countdown flag set;
        // checkData and recharge later read the code typed into it.
        mVerifyCodeFragment = new VerifyCodeFragment.Builder()
                .setUseFlag(KeyConstants.VerifyCodeUseFlag.RECHARGE.getUseFlag())
                .setLeftText(getResources().getString(R.string.oprate_sms_code))
                .setAmount(rechargeMoney)
                .setStartCountDown(true)
                .builder();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mVerifyCodeFragment,
                mVerifyCodeFragment.TAG).commit();
    }

    private void recharge() {
    	// Non-cancelable, so the user cannot close it while the request is pending;
    	// processRechargeResponse dismisses it.
    	showDialog(false);
        PayApi.sendSecurityCode(mVerifyCodeFragment.getVerifyCodeText(), new ResponseEventDispatcher<MessageEvent.RechargeCommitEvent>(
                new MessageEvent.RechargeCommitEvent()));
    }

    @SuppressWarnings("rawtypes")
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void processRechargeResponse(MessageEvent.RechargeCommitEvent event) {
        int eventResultState = event.state;
        Object result = event.result;
        int errorCode = event.type;
        // The dialog is dismissed before any branch, so every outcome, including the early
        // returns, clears it.
        dissMissDialog();
        // States 4 and 2 return with no toast, and the screen stays open.
        if (eventResultState == 4
                || eventResultState == 2) {
            return;
        }
        // Only state 200 with a non-null result is read as a server reply. Any other state,
        // including 200 with a null result, goes to the else branch and shows the tip ErrorTips
        // maps from the state.
        if (eventResultState == 200 && result != null) {
            Response response = (Response) result;
            // Codes are checked in order before isSuccess: 1008 closes the screen without setting
            // a result, MB1002 shows the pay-password error toast, and MF9998 returns with no
            // message.
            if (response.code.equals("1008")) {
            	finish();
            	return;
            }
            if (response.code.equals("MB1002")) { //支付密码错误
                ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.err_tranpass_tip));
                return;
            }
            if (response.code.equals("MF9998")) {
                return;
            }
            // A failed reply shows the server message, or the generic unknown-error text when that
            // message is null or empty.
            if (!response.isSuccess()) {
            	String message = "";
            	if(TextUtils.isEmpty(response.message)){
            		message = getString(R.string.common_unknow_error);
            	}else {
            		message = response.message;
				}
                ToastUtils.showShort(mContext, message);
                return;
            }
            // Cached balances are raised before the result is set, so the totals already include
            // the amount when the caller resumes.
            refreshAvailableAmount();
            setResult(Activity.RESULT_OK);
            finish();
            return;
        } else {
            String message = ErrorTips.getErrorTipByCode(eventResultState);
            ToastUtils.showShort(mContext, message);
            return;
        }
    }

    /**
     * 充值时候检查本地数据
     */
    private boolean checkData() {
        // Checks stop at the first failure and show one toast; an empty code is reported before a
        // missing network.
        boolean isTrue = false;
        String vCode = mVerifyCodeFragment.getVerifyCodeText();
        if (TextUtils.isEmpty(vCode)) {
            ToastUtils.showShort(mContext, getString(R.string.input_sms_vcode_tip));
        } else if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.err_net_tip));
        } else {
            isTrue = true;
        }
        return isTrue;
    }

    private void refreshAvailableAmount() {
        // Adds the recharged amount to both the balance and the total. For example, balance 100.00
        // and total 500.00 with 50.00 recharged become 150.00 and 550.00. setUserInfo is then
        // called with the current user info to store the change. Nothing happens when no assets
        // are cached.
        UserInfo.UserAssetsInfo info = AccountManager.getInstance().getUserAssetsInfo();
        if (info != null) {
            info.accountBalance += rechargeMoney;
            info.accountTotalAmount += rechargeMoney;
            AccountManager.getInstance().setUserInfo(AccountManager.getInstance().getUserInfo());
        }
    }

    /**
     * 提交处理中dialog
     */
    private void showDialog(boolean cancel) {
        // One dialog is created lazily and reused across submits; only its cancelable flag is set
        // again on each call.
        if (dialog == null) {
            dialog = new LoadingDialog(mContext, getResources().getString(R.string.loading_comit));
        }
        dialog.setCancelable(cancel);
        dialog.show();
    }

    /**
     * 消除提交处理中dialog
     */
    private void dissMissDialog() {
        // Does nothing when no dialog exists or it is already hidden, so every response path can
        // call it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Reached through the injector's debouncing listener; when checkData fails, nothing is sent.
     */
    @OnClick(R.id.recharge_btn)
    protected void onclickRecharge()  {
        if (checkData()) {
            recharge();
        }
    }
}
