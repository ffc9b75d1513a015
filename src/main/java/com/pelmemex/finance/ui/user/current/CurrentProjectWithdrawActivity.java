/*
 * Collects a withdrawal amount and a trade password, checks them against a maximum supplied by the
 * caller, and sends a redeem request. A caller opens the screen through startMe for a result.
 * onCreate reads the maximum, and initUI shows it along with a morning or afternoon time tip. On
 * submit the amount is padded or cut to two decimal places, a loading dialog is shown, and
 * PayApi.redeem is called. Its outcome arrives as a CurrentWithDrawEvent on the main thread; on
 * success this screen opens the finish screen, and it closes itself with RESULT_OK once that
 * screen returns OK.
 */
package com.pelmemex.finance.ui.user.current;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.PayApi;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.ui.user.setting.FindTransPwdActivity;
import com.pelmemex.finance.utils.LoadingHelper;
import com.pelmemex.finance.utils.base.DateUtils;
import com.pelmemex.finance.utils.base.NetworkUtils;
import com.pelmemex.finance.utils.base.NumberParser;
import com.pelmemex.finance.utils.base.TextFormatUtils;
import com.pelmemex.finance.utils.base.ToastUtils;
import com.pelmemex.finance.widgets.dialog.DialogHelper;
import com.pelmemex.finance.widgets.inputview.MTInputRelativeLayout;
import com.umeng.analytics.MobclickAgent;


import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CurrentProjectWithdrawActivity extends MTBaseActivity {

    private final String TAG = CurrentProjectWithdrawActivity.class.getSimpleName();

    /**
     * Holds this same activity; the analytics calls use it as their context.
     */
    private Context mContext;

    /**
     * Shown when a request is sent and dismissed first thing in processCurrentWithdrawe, whatever
     * the outcome.
     */
    private LoadingHelper mLoadingDialogHelper;
    /**
     * Request code used to open the finish screen; onActivityResult does not compare against it.
     */
    public static final int REQUEST_CODE_WITHDRAW = 100;
    /**
     * Extra key shared by startMe, which writes the maximum, and onCreate, which reads it.
     */
    public static final String INTENT_PARAM_MAX_WITHDRAW = "max";
    /**
     * Upper bound applied in checkData. If the extra is missing it defaults to 0, and then every
     * amount above 0 is rejected as too large.
     */
    private double mMaxWithdrawValue;

    /**
     * The injector writes these package-visible fields; they are null until ButterKnife.inject
     * runs in onCreate.
     */
    @InjectView(R.id.rl_withdraw_amount)
    MTInputRelativeLayout mItemInputAmount;
    @InjectView(R.id.item_input_tradepass)
    MTInputRelativeLayout mItemInputTradePass;
    @InjectView(R.id.btn_find_pass)
    TextView mItemFindPass;
    @InjectView(R.id.item_max_withdraw_amount)
    TextView mItemMaxWithdraw;
    @InjectView(R.id.item_withdraw_time_tip)
    TextView mItemTimeTip;

    /**
     * The caller receives RESULT_OK in its onActivityResult only after the finish screen has
     * itself returned OK.
     */
    public static void startMe(Activity context, double maxWithdraw, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_PARAM_MAX_WITHDRAW, maxWithdraw);
        intent.setClass(context, CurrentProjectWithdrawActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_project_withdraw);
        // Injection has to come before initUI, because initUI dereferences the injected views.
        ButterKnife.inject(this);
        mContext = this;
        mLoadingDialogHelper = new LoadingHelper();
        //get intent data
        if (getIntent() == null) {
            finish();
            return;
        }
        // A missing extra yields 0 here (see mMaxWithdrawValue).
        mMaxWithdrawValue = getIntent().getDoubleExtra(INTENT_PARAM_MAX_WITHDRAW, 0);
        initUI();
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    /**
     * Logs the analytics event, then shows the withdrawal intro dialog. The matching title-bar
     * text is set in initUI.
     */
    @Override
    protected void onClickRightTitleBtn( )
    {
        MobclickAgent.onEvent(mContext, "ZC13");
        new DialogHelper.DialogBuilder()
                .setRightButtonText(getString(R.string.common_kown)).setDismissOnClick(true)
                .setMessage(getString(R.string.current_withdraw_intro_content))
                .setTitle(getString(R.string.current_withdraw_title_intro))
                .setCancelable(true).show(this);
    }

    private void initUI() {
        setTitle(getString(R.string.current_withdraw_title));
        setRightTitleText(getString(R.string.current_withdraw_title_intro));
        // The maximum is passed through formatAmount before it is placed into the string resource.
        mItemMaxWithdraw.setText(getString(R.string.current_max_withdraw, TextFormatUtils.NumberFormatUtils.formatAmount(mMaxWithdrawValue)));
        // getAmPm returns 0 for morning and 1 for afternoon or evening; any other value leaves the
        // tip text untouched.
        if(DateUtils.getAmPm( ) == 0 )//上午
        {
            mItemTimeTip.setText(getString(R.string.current_sure_withdraw_time_tip_am));
        }else if(DateUtils.getAmPm( ) == 1 ){//下午或晚上
            mItemTimeTip.setText(getString(R.string.current_sure_withdraw_time_tip_pm));
        }
        // Reformats the amount when the field loses focus, so the user sees the value that will be
        // sent before tapping submit.
        mItemInputAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On leaving the field, non-empty text is rewritten by getInputResult, so the
                // shown fraction is the typed fraction to two places.
                if(!hasFocus){
                    if(!TextUtils.isEmpty(mItemInputAmount.getInputView().getText().toString()))
                        mItemInputAmount.getInputView().setText(getInputResult( ));
                }
            }
        });
    }

    /**
     * Keeps the typed amount with its own fraction, padded or cut to two places. Example: a
     * typed "100.9" becomes "100.90" and "100" becomes "100.00".
     */
    private String getInputResult( )
    {
        // The text is read fresh on each call, and the result is stable under repetition: "100.90"
        // gives ("100.9000").substring(0, 6) = "100.90".
        String inputValue = mItemInputAmount.getInputView().getText().toString();
        // A typed ".3" has an empty integer part and becomes just the fraction, e.g. ".30".
        if(inputValue.contains("."))
            return (inputValue + "00").substring(0,inputValue.indexOf(".") + 3);
        else
            return inputValue + ".00";
    }

    /**
     * Returning true marks this screen as requiring a signed-in user.
     */
    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @OnClick({R.id.withdraw_btn})
    protected void onSubmitWithdraw() {
        MobclickAgent.onEvent(mContext, "ZC14");
        // Validation reads both inputs through getInputValue, before the amount text is rewritten
        // at two places.
        String tradePass = mItemInputTradePass.getInputValue();
        if (checkData(mItemInputAmount.getInputValue(), tradePass)) {
            // Writes the normalized text into the field. The following clearFocus may fire the
            // focus listener, which rewrites the text to the same value.
            mItemInputAmount.getInputView().setText(getInputResult( ));
            mItemInputAmount.getInputView().clearFocus();
            mLoadingDialogHelper.showLoading(this, false, getString(R.string.loading_comit));
            // Because getInputResult is stable, this second call yields the text just written. The
            // reply returns as a CurrentWithDrawEvent through a dispatcher created for this
            // request.
            PayApi.redeem(NumberParser.toDouble(getInputResult()), tradePass, new ResponseEventDispatcher(new MessageEvent.CurrentWithDrawEvent()));
        }
    }

    /**
     * Handles three outcomes. State 2 shows one retry message. State 200 with a result checks the
     * server's success flag. Every other case shows a generic retry message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processCurrentWithdrawe(MessageEvent.CurrentWithDrawEvent event) {
        mLoadingDialogHelper.dismissLoading();
        if (event.state == 2) {
            ToastUtils.showShort(this, getString(R.string.err_loading_retry_tip3));
        } else if (event.state == 200 && event.result != null) { //请求成功
            // The cast assumes that a state-200 result is always a Response.
            Response response = (Response) event.result;
            if (!response.isSuccess()) {
                // Shows the server's message, or a generic error when that message is empty, and
                // stays on this screen.
                ToastUtils.showShort(this, TextUtils.isEmpty(response.message) ? getString(R.string.common_unknow_error) : response.message);
                return;
            }
            MobclickAgent.onEvent(mContext,"ZC15");
            // Passes the amount read from the field, which at this point holds the two-place text
            // written at submit.
            CurrentProjectWithdrawFinishActivity.startMe(this, NumberParser.toDouble(mItemInputAmount.getInputValue()), REQUEST_CODE_WITHDRAW);
        } else { //未知错误
            ToastUtils.showShort(this, getString(R.string.err_loading_retry_tip2));
        }
    }

    /**
     * Runs its checks in a fixed order: empty amount, empty password, zero amount, amount above
     * the maximum, then network availability. The first check that fails shows its toast and
     * returns false. For example, with a maximum of 500 and an amount of "600", only the too-large
     * message appears.
     */
    private boolean checkData(String amount, String tradePass) {
        boolean result = false;
        if (amount.equals("")) {
            ToastUtils.showShort(this, getString(R.string.current_input_withdraw_amount));
        } else if (tradePass.equals("")) {
            ToastUtils.showShort(this, getString(R.string.pay_input_tradepass_tip));
        } else if (NumberParser.toDouble(amount) == 0) {
            ToastUtils.showShort(this, getResources().getString(R.string.current_input_withdraw_amount_err));
        }else if (NumberParser.toDouble(amount) > mMaxWithdrawValue) {
            ToastUtils.showShort(this, getResources().getString(R.string.current_withdraw_amount_too_large));
        } else if (!NetworkUtils.isNetworkAvailable(mActivity)) { //网络不可用
            ToastUtils.showShort(this, mActivity.getResources().getString(R.string.err_net_tip));
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Any child result of RESULT_OK, whatever its request code, is passed up to this screen's
     * caller, and then this screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Does nothing when no basic user info is loaded; otherwise it opens password recovery with
     * the account's mobile number.
     */
    @OnClick({R.id.btn_find_pass})
    protected void onClickFindPass() {
        if (AccountManager.getInstance().getUserBasicInfo() != null)
            FindTransPwdActivity.startMe(this, AccountManager.getInstance().getUserBasicInfo().mobile);
    }

    /**
     * Shows the input help dialog, which has no title, unlike the intro dialog.
     */
    @OnClick({R.id.item_intro_tip})
    protected void onClickInputTip( ) {
        new DialogHelper.DialogBuilder()
                .setRightButtonText(getString(R.string.common_kown)).setDismissOnClick(true)
                .setMessage(getString(R.string.current_withdraw_input_tip_content))
                .setCancelable(true).show(this);
    }
}
