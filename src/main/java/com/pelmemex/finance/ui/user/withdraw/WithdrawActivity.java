/*
 * Collects a withdrawal amount and trade password and sends them for server-side checking before
 * the confirmation step. initData first requires real-name authentication; without it a dialog
 * offers AuthPayActivity, and a RESULT_OK from there reloads the screen. With it, the balance, the
 * card's last four digits and the bank logo are shown. On next step, checkData validates locally,
 * applyWithdraw sends the request, and the reply comes back as a WithDrawEvent handled on the main
 * thread by processWithDrawRequest. A good reply opens WithdrawCommitActivity, and this screen
 * finishes when that one returns.
 */
package com.pelmemex.finance.ui.user.withdraw;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.MTApplication;
import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.PayApi;
import com.pelmemex.finance.core.api.model.ApplyWithdrawResponse;
import com.pelmemex.finance.core.api.model.Bank;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.UserInfo;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.ui.user.auth.AuthPayActivity;
import com.pelmemex.finance.ui.user.login.LoginActivity;
import com.pelmemex.finance.ui.user.setting.FindTransPwdActivity;
import com.pelmemex.finance.utils.LoadingHelper;
import com.pelmemex.finance.utils.base.NetworkUtils;
import com.pelmemex.finance.utils.base.NumberParser;
import com.pelmemex.finance.utils.base.TextFormatUtils.NumberFormatUtils;
import com.pelmemex.finance.utils.base.ToastUtils;
import com.pelmemex.finance.utils.http.ResponseCallback;
import com.pelmemex.finance.widgets.dialog.DialogHelper;
import com.pelmemex.finance.widgets.dialog.DialogItem;
import com.pelmemex.finance.widgets.inputview.EditInputFactory;
import com.pelmemex.finance.widgets.inputview.MTInputRelativeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提现页面
 */
public class WithdrawActivity extends MTBaseActivity {
    private static final String TAG = "WithdrawActivity";

    /**
     * Request codes this activity checks in onActivityResult: 101 for the confirmation screen, 102
     * for the authentication screen.
     */
    public static final int INTENT_REQUEST_CODE_WITHDRAW_SUC = 101;
    public static final int INTENT_REQUEST_CODE_AUTH = 102;

    /**
     * Tags given to the auth dialog's buttons; the dialog listener compares its which argument
     * against LEFT_BTN and RIGHT_BTN.
     */
    private static final int LEFT_BTN = 1;
    private static final int RIGHT_BTN = 2;
    private static final int SETPASS_BTN = 4;

    @InjectView(R.id.pay_item_banlance)
    TextView mItemBanlance;
    @InjectView(R.id.pay_item_bank_no)
    TextView mItemBankNo;
    @InjectView(R.id.rl_withdraw_amount)
    MTInputRelativeLayout rlEtAmount;
    @InjectView(R.id.item_input_tradepass)
    MTInputRelativeLayout mItemInputTradePass;
    @InjectView(R.id.btn_find_pass)
    TextView mItemFindPass;
    @InjectView(R.id.item_bank_logo)
    ImageView mItemBankLogo;

    private String mUserName;
    private Context mContext;

    private LoadingHelper mLoadingDialogHelper;

    private Bank mBank;
    private Handler handler;

    /**
     * Built once for the class and shared by every instance; the default bank icon covers loading,
     * an empty URI and a failed load, and images are cached in memory and on disk.
     */
    private static DisplayImageOptions mOptions;

    static {
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.icon_bank_default)
                .showImageForEmptyUri(R.drawable.icon_bank_default)
                .showImageOnFail(R.drawable.icon_bank_default)
                .cacheOnDisk(true)
                .build();
    }


    /**
     * This variant delivers the result to the fragment's onActivityResult rather than the host
     * activity's.
     */
    public static void startMe(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), WithdrawActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startMe(Activity activity) {
        Intent intent = new Intent(activity, WithdrawActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected boolean isUseEventBus() {
        // Answers true, unlike the result screen, because the withdrawal reply arrives as an
        // EventBus event handled by processWithDrawRequest.
        return true;
    }

    @Override
    protected void onClickRightTitleBtn() {
        MobclickAgent.onEvent(mContext, "T04");

        List<DialogItem> listDatas = new ArrayList<DialogItem>();

        DialogItem item1 = new DialogItem();
        item1.text = getString(R.string.pay_withdraw_intro_content1);
        listDatas.add(item1);

        DialogItem item2 = new DialogItem();
        item2.text = getString(R.string.pay_withdraw_intro_content2);
        listDatas.add(item2);

        DialogItem item3 = new DialogItem();
        item3.text = getString(R.string.pay_withdraw_intro_content3);
        listDatas.add(item3);

        DialogItem item4 = new DialogItem();
        item4.text = getString(R.string.pay_withdraw_intro_content4);
        listDatas.add(item4);

        DialogItem item5 = new DialogItem();
        item5.text = getString(R.string.pay_withdraw_intro_content5);
        listDatas.add(item5);

        DialogItem item6 = new DialogItem();
        item6.text = Html.fromHtml(getString(R.string.pay_withdraw_intro_content6)).toString();
        listDatas.add(item6);

        DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder();
        dialogBuilder.setLeftButtonText(getString(R.string.common_kown))
                .setTitle(getString(R.string.pay_withdraw_intro))
                .setItems(listDatas, -1)
                .setDismissOnClick(true)
                .show(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        handler = new Handler();

        setContentView(R.layout.activity_withdraw);
        MobclickAgent.onEvent(mContext, "T02");
        setTitle(getResources().getString(R.string.account_withdraw));
        setRightTitleText(getResources().getString(R.string.pay_withdraw_intro));
        // Injection must run after setContentView and before initData, which writes to the
        // injected views.
        ButterKnife.inject(this);
        // Created before any click can reach applyWithdraw, which shows this loader.
        mLoadingDialogHelper = new LoadingHelper();
        initData();
    }

    @Override
    protected void onClickTitleBack() {
        super.onClickTitleBack();
        // Finishes explicitly after the superclass handling, then logs T03.
        finish();
        MobclickAgent.onEvent(mContext, "T03");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through onClickTitleBack and reported as handled, so the
        // superclass never sees it and the exit always goes through finish there.
        boolean rc = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClickTitleBack();
            rc = true;
        } else {
            rc = super.onKeyDown(keyCode, event);
        }
        return rc;
    }


    private void initData() {
        UserInfo.UserBasicInfo userBasicInfo = AccountManager.getInstance().getUserBasicInfo();
        UserInfo.UserAssetsInfo userAssetsInfo = AccountManager.getInstance().getUserAssetsInfo();
        // Without real-name authentication the screen stays unfilled and only the dialog shows;
        // onActivityResult calls initData again after a successful authentication.
        if (!userBasicInfo.isRealNameAuth) {
            showSettingCardDialog(getResources().getString(R.string.tip_recharge_nobind_card));
            return;
        } else {
            mItemBanlance.setText(getResources()
                    .getString(R.string.pay_user_banlance_value,
                            NumberFormatUtils.formatAmount(userAssetsInfo.accountBalance)));

            String bankCardNo = userBasicInfo.bankCardNo;
            if (bankCardNo != null) {
                mItemBankNo.setVisibility(View.VISIBLE);
                mItemBankNo.setText(getResources()
                        .getString(R.string.pay_bank_no,
                                bankCardNo.substring(bankCardNo.length() - 4, bankCardNo.length())));
            } else {
                mItemBankNo.setVisibility(View.GONE);
            }
            // Restricts the amount field to decimal input; checkData still enforces at most two
            // decimal places.
            rlEtAmount.setInputRule(EditInputFactory.InputRule.Decimal);
            // 加载银行图标
            ImageLoader.getInstance().displayImage(userBasicInfo.bankLogo, mItemBankLogo, mOptions);

            double banlance = -1;
            if (AccountManager.getInstance().getUserInfo() != null) {
                banlance = AccountManager.getInstance().getUserAssetsInfo().accountBalance;
            }
            NumberFormatUtils.formatAmount(banlance);
        }
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }


    /**
     * Checks in a fixed order and stops at the first failure with a toast: empty amount, more than
     * two decimals, below 4, above the balance, empty trade password, no network. Example:
     * "12.345" fails on decimals, "3.5" fails the minimum, and "4" passes those checks.
     */
    private boolean checkData(String amount, String tradePass) {
        if (amount.equals("")) {
            ToastUtils.showShort(this, getString(R.string.input_withdrawmoney_tip));
            return false;
        } else {
            // The dot is escaped because split takes a regular expression; "12.5" splits into "12"
            // and "5".
            String[] moneyStr = ("" + amount).split("\\.");
            if (moneyStr.length >= 2 && moneyStr[1].length() > 2) {
                ToastUtils.showShort(this, getString(R.string.join_input_amount_radix_point_tip));
                return false;
            } else if (Double.valueOf(amount) < 4) {
                ToastUtils.showShort(this, getString(R.string.pay_withdraw_small_tip));
                return false;
            } else if (AccountManager.getInstance().getUserInfo() != null
                    && Double.valueOf(amount) > AccountManager.getInstance().getUserAssetsInfo().accountBalance) {
                ToastUtils.showShort(this, getResources().getString(R.string.tip_err_amount_info));
                return false;
            }
            if (tradePass.equals("")) {
                ToastUtils.showShort(this, getString(R.string.pay_input_tradepass_tip));
                return false;
            }
            if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                ToastUtils.showShort(this, mActivity.getResources().getString(R.string.err_net_tip));
                return false;
            }
            return true;
        }
    }

    private void applyWithdraw() {
        // The network is checked again here even though checkData already did so before this call.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(this, getString(R.string.err_net_tip));
            return;
        }
        MobclickAgent.onEvent(mContext, "T06");
        // The loader is dismissed as the first step of processWithDrawRequest, whatever the reply
        // holds.
        mLoadingDialogHelper.showLoading(this, false, getString(R.string.loading_comit));
        // Sends the raw field strings; the dispatcher wraps the reply in a new WithDrawEvent for
        // the subscriber below.
        PayApi.applyWithdraw(mItemInputTradePass.getInputValue(), rlEtAmount.getInputValue(),new ResponseEventDispatcher(new MessageEvent.WithDrawEvent()));
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processWithDrawRequest(final MessageEvent.WithDrawEvent result) {
        mLoadingDialogHelper.dismissLoading();
        if (result.state == 2) {
            ToastUtils.showShort(this, getString(R.string.err_loading_retry_tip3));
        } else if (!(result.state == 200)) {
            ToastUtils.showShort(this, getString(R.string.err_loading_retry_tip2));
        } else {
            if (result.result == null) {
                finish();
                if (AccountManager.getInstance().isLoggedIn()) {
                    // Posted to the application's main looper with the application context,
                    // because this activity has already been asked to finish; the logout, login
                    // screen and toast run after this method returns.
                    new Handler(MTApplication.getInstance().getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    AccountManager.getInstance().logout((ResponseCallback) null);
                                    LoginActivity.startMe(MTApplication.getInstance());
                                    ToastUtils.showShort(MTApplication.getInstance(), MTApplication.getInstance().getString(R.string.login_timeout));
                                }
                            });
                }
                return;
            }
            Response resObj = (Response) result.result;
            // "1008"：用户未登录
            if (resObj.code.equals("1008")) {
                finish();
            } else if (!resObj.isSuccess()) {
                ToastUtils.showShort(this, TextUtils.isEmpty(resObj.message) ? getString(R.string.common_unknow_error) : resObj.message);
            } else {
                ApplyWithdrawResponse applyWithdrawResponse = (ApplyWithdrawResponse) resObj.data;
                // The fields are read again when the reply arrives, so the values passed on are
                // whatever the inputs hold at that moment.
                nextToCommit(true, applyWithdrawResponse.cost, mItemInputTradePass.getInputValue(), rlEtAmount.getInputValue());
            }
        }
    }

    /**
     * 跳转到提现确认页面
     */
    private void nextToCommit(boolean isFirst, double cost, String tradePass, String withdrawAmount) {
        // Passes isFirst as true and the amount parsed to a double, with request code 101 so
        // onActivityResult closes this screen when confirmation returns.
        WithdrawCommitActivity.startMe(this, isFirst, tradePass, cost, NumberParser.toDouble(withdrawAmount), INTENT_REQUEST_CODE_WITHDRAW_SUC);
    }

    @OnClick(R.id.nextstep_btn)
    protected void onclickNextStep() {
        if (checkData(rlEtAmount.getInputValue(), mItemInputTradePass.getInputValue())) {
            applyWithdraw();
        } else {
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // From authentication, RESULT_OK reloads the screen and any other result closes it; from
        // confirmation, the screen closes whatever the result code.
        if (requestCode == INTENT_REQUEST_CODE_AUTH) {
            if (resultCode == Activity.RESULT_OK) {
                initData();
            } else {
                finish();
            }
        } else if (requestCode == INTENT_REQUEST_CODE_WITHDRAW_SUC) {// 提现成返回
            finish();
        }
    }

    /**
     * 提示卡号或者密码设置
     */
    private void showSettingCardDialog(String message) {

        // Both buttons dismiss the dialog; cancelling it with back also finishes the activity
        // through the cancel listener.
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
        builder
                .setDismissOnClick(true)
                .setLeftButtonTag(LEFT_BTN)
                .setRightButtonTag(RIGHT_BTN)
                .setTitle(getString(R.string.pay_dialog_auth_title))
                .setLeftButtonText(getString(R.string.common_cancel))
                .setRightButtonText(getString(R.string.pay_dialog_auth))
                .setMessage(message)
                .setButtonListener(new SettingCradDialogClickListener());

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                WithdrawActivity.this.finish();
            }
        });
        DialogHelper.buildDialog(this, builder);
    }

    /**
     * The left button dismisses and finishes; the right one opens authentication with code 102 and
     * only dismisses the dialog, so this activity stays open waiting for that result.
     */
    class SettingCradDialogClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case LEFT_BTN:
                    dialog.dismiss();
                    finish();
                    return;
                case RIGHT_BTN:
                    AuthPayActivity.startMe(mContext, INTENT_REQUEST_CODE_AUTH);
                    break;
            }
            dialog.dismiss();
            return;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.btn_find_pass)
    protected void onClickFindPass() {
        // Acts only when basic info is loaded, and passes its mobile number on to the password
        // recovery screen.
        if (AccountManager.getInstance().getUserBasicInfo() != null) {
            MobclickAgent.onEvent(mContext, "T05");
            FindTransPwdActivity.startMe(this, AccountManager.getInstance().getUserBasicInfo().mobile);
        }
    }
}
