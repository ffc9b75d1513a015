/*
 * Confirmation screen for investing in a project. The caller starts it for a result, passing the
 * invest parameters and an agreement URL, and it shows the project, amount, profit, balance and
 * coupon state. A coupon picked in CouponSelectActivity comes back through onActivityResult into
 * selectBankCard, which stores the coupon id and value. onclickInvest then uses those to check the
 * balance and to call ProjectApi.invest. The reply arrives on the main thread as a
 * ProjectInvestEvent on the event bus; success adjusts the cached assets and opens the result
 * page, and that page's result code is passed on to the caller. An account listener refreshes the
 * balance, or closes the screen once the user info becomes null.
 */
package com.pelmemex.finance.ui.finance;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.ProjectApi;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.UserInfo;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.ui.base.WebActivity;
import com.pelmemex.finance.ui.finance.bean.ProjectInvestVerfyParams;
import com.pelmemex.finance.ui.user.recharge.RechargeActivity;
import com.pelmemex.finance.utils.LoadingHelper;
import com.pelmemex.finance.utils.base.ToastUtils;
import com.pelmemex.finance.utils.base.TextFormatUtils;
import com.pelmemex.finance.widgets.dialog.DialogHelper;
import com.pelmemex.finance.widgets.iconText.DualIconTxtView;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProjectInvestCommitActivity extends MTBaseActivity {

    private static final String TAG = ProjectInvestCommitActivity.class.getSimpleName();

    private static final String INTENT_PARAM_INVEST = "invest";
    private static final String INTENT_PARAM_URL = "url";
    /**
     * Request codes for the result page, passed to ProjectInvestResultActivity on failure and on
     * success respectively.
     */
    public static final int INTENT_REQUEST_CODE_INVEST_ERR = 1002;
    public static final int INTENT_REQUEST_CODE_INVEST_SUCCESS = 1001;
    /**
     * Only coupon selection uses this code; onActivityResult handles it separately from every
     * other request.
     */
    private final int INTENT_REQUEST_CODE_SELECT_COUPON = 100;

    private Context mContext;

    @InjectView(R.id.item_name)
    TextView mItemName;

    @InjectView(R.id.item_rate)
    TextView mItemRate;

    @InjectView(R.id.item_term)
    TextView mItemTerm;

    @InjectView(R.id.item_invest_amount)
    DualIconTxtView mDItemInvestAmount;

    @InjectView(R.id.item_profit)
    DualIconTxtView mDItemProfit;

    @InjectView(R.id.item_banlance_value)
    TextView mItemAvailableAmount;

    @InjectView(R.id.item_coupon)
    DualIconTxtView mDItemCounpon;

    @InjectView(R.id.item_result_money)
    TextView mItemResultMoney;

    @InjectView(R.id.item_buy)
    Button mItemJoin;

    /**
     * Created only when an intent is present. processInvestResponse dismisses it on every reply,
     * which pairs with the showLoading in onclickInvest.
     */
    private LoadingHelper mLoadingDialogHelper;

    private String mAgreementUrl;
    /**
     * Chosen coupon id, sent with the invest call. It is empty or null while no coupon is chosen.
     */
    private String mSelectIdentifier;
    private double mRealInvestAmount;
    /**
     * Value of the chosen coupon, 0 while none is chosen. It is subtracted from investAmount to
     * get the amount actually paid.
     */
    private double mSelectAmount;
    private double oldInvestAmount;
    /**
     * Coupon count copied in setCouponText, and only when a user is logged in. onclickSelectCoupon
     * refuses to open selection while it is 0.
     */
    private int count;

    private ProjectInvestVerfyParams mVerfyParams;

    /**
     * The caller receives in its onActivityResult whatever result code the result page returns,
     * because onActivityResult here forwards it and finishes.
     */
    public static void startMe(Activity mContext, String url, ProjectInvestVerfyParams params, int requestCode) {
        Intent intent = new Intent(mContext, ProjectInvestCommitActivity.class);
        intent.putExtra(INTENT_PARAM_INVEST, params);
        intent.putExtra(INTENT_PARAM_URL, url);
        mContext.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled coupon screen changes nothing, so the previous choice and totals stay as
        // they were.
        if (requestCode == INTENT_REQUEST_CODE_SELECT_COUPON) { //跳转到可用卡券
            if (resultCode == Activity.RESULT_OK) { //选择卡券或不使用卡券
                // The flag is read again after a successful investment to decide whether the
                // coupon analytics event is sent.
                noSelectCoupon = data.getBooleanExtra("no_select_coupon", false);
                if(noSelectCoupon) {
                    selectBankCard(0, "");
                } else {
                    selectBankCard(data.getDoubleExtra("amount", 0), data.getStringExtra("id"));
                    MobclickAgent.onEvent(mContext, "DT08");
                }
            }
        } else if(requestCode != 10003) { //充值返回时留在本页
            setResult(resultCode);
            finish();
        }
    }

    /**
     * Stays false until the coupon screen returns at least once with RESULT_OK.
     */
    private boolean noSelectCoupon;
    /**
     * 选择卡券
     *
     * @param amount (0代表不使用优惠卡券)
     * @param iden 卡券标识
     */
    private void selectBankCard(double amount, String iden) {
        // Example: investAmount 1000 with a coupon of 50 shows the coupon as 50 and the amount to
        // pay as 950. A call with (0, "") resets the coupon text to the count and shows the full
        // 1000.
        this.mSelectIdentifier = iden;
        this.mSelectAmount = amount;
        if(mSelectAmount != 0) {
            mDItemCounpon.setRightTitleVisibility(View.VISIBLE).setText(Html.fromHtml(getResources().getString(R.string.invest_verfy_item_amount_coupon, TextFormatUtils.NumberFormatUtils.formatAmount(mSelectAmount))));
            mItemResultMoney.setText(Html.fromHtml(getResources().getString(R.string.invest_verfy_item_result_amount,
                    TextFormatUtils.NumberFormatUtils.formatAmount(mVerfyParams.investAmount - mSelectAmount))));
        } else {
            setCouponText();
            mItemResultMoney.setText(Html.fromHtml(getResources().getString(R.string.invest_verfy_item_result_amount, TextFormatUtils.NumberFormatUtils.formatAmount(mVerfyParams.investAmount))));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.activity_project_invest_commit);
        ButterKnife.inject(this);

        // With no intent the screen closes before initData, so the loading helper is never created
        // and the listener is never registered.
        if (getIntent() == null) {
            finish();
        } else {
            initData();
            mLoadingDialogHelper = new LoadingHelper();
            // Registered here and removed in onDestroy, so user changes are only seen while the
            // screen exists.
            AccountManager.getInstance().addUserChangeListener(userInfoChangeListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountManager.getInstance().removeUserChangeListener(userInfoChangeListener);
    }

    private void initData() {
        setTitle(getResources().getString(R.string.invest_verfy_title));
        mAgreementUrl = getIntent().getStringExtra(INTENT_PARAM_URL);
        // The rest of initData reads from mVerfyParams without checking it, so the extra has to be
        // present.
        mVerfyParams = (ProjectInvestVerfyParams) getIntent().getSerializableExtra(INTENT_PARAM_INVEST);
        mItemName.setText(mVerfyParams.projectName);
        mItemRate.setText(getResources().getString(R.string.invest_verfy_item_rate, TextFormatUtils.AmountSpanFormatter.format2(mVerfyParams.projectRate)));
        mItemTerm.setText(getResources().getString(R.string.invest_verfy_item_term, mVerfyParams.projectTerm));
        mDItemInvestAmount.setRightTitleVisibility(View.VISIBLE).setText(Html.fromHtml(getResources().getString(R.string.invest_verfy_item_amount, TextFormatUtils.NumberFormatUtils.formatAmount(mVerfyParams.investAmount))));
        // The balance shows as 0 when no asset info is cached, and the account listener keeps this
        // text current later.
        mItemAvailableAmount.setText(getResources().getString(R.string.invest_verfy_item_amount_nomal, TextFormatUtils.NumberFormatUtils.formatAmount(AccountManager.getInstance().getUserAssetsInfo() == null ? 0 : AccountManager.getInstance().getUserAssetsInfo().accountBalance)));
        mDItemProfit.setRightTitleVisibility(View.VISIBLE).setText(Html.fromHtml(getResources().getString(R.string.invest_verfy_item_amount, TextFormatUtils.NumberFormatUtils.formatAmount(mVerfyParams.profit))));
        // mSelectAmount is still 0 at this point, so the amount to pay shown first equals
        // investAmount.
        mItemResultMoney.setText(Html.fromHtml(getResources().getString(R.string.invest_verfy_item_result_amount,
                TextFormatUtils.NumberFormatUtils.formatAmount(mVerfyParams.investAmount - mSelectAmount))));
        setCouponText();
    }

    /**
     * 设置优惠券文字
     */
    private void setCouponText() {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        // When nobody is logged in, count keeps its previous value (0 at first), which blocks
        // coupon selection.
        if (info != null && AccountManager.getInstance().isLoggedIn()) {
            count = info.assetsInfo.couponCount;
            if (info.assetsInfo.couponCount != 0) {
                mDItemCounpon.setRightTitleVisibility(View.VISIBLE).setText(Html.fromHtml(getString(R.string.account_coupon_count, info.assetsInfo.couponCount)));
            } else {
                mDItemCounpon.setRightTitleVisibility(View.VISIBLE).setText(getString(R.string.not_has_coupon_text));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processInvestResponse(MessageEvent.ProjectInvestEvent event) {
        mLoadingDialogHelper.dismissLoading();
        // Three outcomes: state 2 and any state other than 200 with a result give a toast. A
        // successful Response opens the success page. A failed Response opens the failure page,
        // unless its code is "1008".
        if (event.state == 2) {
            ToastUtils.showShort(mContext, getString(R.string.err_loading_retry_tip3));
            MobclickAgent.onEvent(mContext, "DT15");
        } else if (event.state == 200 && event.result != null) {
            Response result = (Response) event.result;
            if (result.isSuccess()) {
                MobclickAgent.onEvent(mContext, "DT14");
                // noSelectCoupon is false both before any coupon screen has returned and after a
                // coupon was picked, so in both cases the extra event is sent.
                if(!noSelectCoupon) {
                    MobclickAgent.onEvent(mContext, "DT11");
                }
                //更新本地资产信息
                refreshAvailableAmount();

                //跳转至投资成功页
                ProjectInvestResultActivity.startMe(this, 0, mVerfyParams, INTENT_REQUEST_CODE_INVEST_SUCCESS);
            } else if(!result.code.equals("1008")){
                //跳转至投资失败页面
                mVerfyParams.code = result.code;
                // The server's code and message travel inside mVerfyParams, so the failure page
                // can show them.
                mVerfyParams.errMessage = result.message;
                ProjectInvestResultActivity.startMe(this, 1, mVerfyParams, INTENT_REQUEST_CODE_INVEST_ERR);
                MobclickAgent.onEvent(mContext, "DT15");
            } else { // 1008：不跳转失败页
                // For code "1008" the screen stays open and only the failure event is logged.
                MobclickAgent.onEvent(mContext, "DT15");
            }
        } else {
            ToastUtils.showShort(mContext, getString(R.string.err_loading_retry_tip2));
            MobclickAgent.onEvent(mContext, "DT15");
        }
    }

    /**
     * 更新本地可用余额
     */
    private void refreshAvailableAmount() {
        // Changes the cached asset object in place. Example: balance 2000, investAmount 1000,
        // coupon 50 gives balance 1050, and both totals grow by 1000.
        UserInfo.UserAssetsInfo info = AccountManager.getInstance().getUserAssetsInfo();
        if (info != null) {
            // The balance falls by what was paid (the amount less the coupon), the invested totals
            // by the full amount; then the user info is written back through setUserInfo.
            info.accountBalance -= mVerfyParams.investAmount - mSelectAmount;
            info.planTotalAmount += mVerfyParams.investAmount;
            info.investTotalAmount += mVerfyParams.investAmount;
            // Writing the same user info back lets AccountManager notify listeners, including the
            // one here that redraws the balance.
            AccountManager.getInstance().setUserInfo(AccountManager.getInstance().getUserInfo());
        }
    }

    @OnClick(R.id.item_buy)
    protected void onclickInvest() {
        // A missing asset cache counts as a balance of 0. Example: balance 900, investAmount 1000,
        // coupon 50: 900 < 950, so the recharge dialog opens.
        double balance = AccountManager.getInstance().getUserAssetsInfo() == null ? 0 : AccountManager.getInstance().getUserAssetsInfo().accountBalance;
        if (balance < mVerfyParams.investAmount - mSelectAmount) {
            //提示用户充值
            showRechargeDialog(getString(R.string.detail_invest_commit_dialog_recharge_message));
        } else {
            //提交投资
            mLoadingDialogHelper.showLoading(this, false, getString(R.string.loading_comit));
            // The loading dialog is not cancellable (false), and the full investAmount is sent
            // along with the coupon id. The reply comes back through processInvestResponse.
            ProjectApi.invest(mVerfyParams.projectId, mVerfyParams.investAmount, mSelectIdentifier, new ResponseEventDispatcher(new MessageEvent.ProjectInvestEvent()));
            MobclickAgent.onEvent(mContext, "DT09");
        }
    }

    /**
     * 充值提示dialog
     *
     * @param message 提示内容
     */
    private void showRechargeDialog(String message) {
        MobclickAgent.onEvent(mContext, "DT12");
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
        // Clicks do not dismiss the dialog on their own; RechargeClickListener calls dismiss after
        // handling either button.
        builder.setDismissOnClick(false).setLeftButtonTag(LEFT_BTN)
                .setRightButtonTag(RIGHT_BTN)
                .setTitle(getString(R.string.detail_invest_commit_dialog_recharge_title))
                .setLeftButtonText(getString(R.string.common_cancel))
                .setRightButtonText(getString(R.string.detail_invest_commit_dialog_recharge)).setMessage(message)
                .setButtonListener(new RechargeClickListener());
        DialogHelper.buildDialog(this, builder);
    }

    /**
     * 对话框按钮监听
     */
    class RechargeClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The button tags set in showRechargeDialog arrive here as which. RIGHT_BTN starts
            // recharge, and any other value counts as cancel.
            if (which == RIGHT_BTN) {
                MobclickAgent.onEvent(mContext, "C18");
                // Request code 10003 keeps this screen open when the recharge screen returns.
                RechargeActivity.startMe(ProjectInvestCommitActivity.this, 1, 10003);
            } else {
                MobclickAgent.onEvent(mContext, "DT13");
            }
            dialog.dismiss();
        }

    }

    private static final int LEFT_BTN = 1;
    private static final int RIGHT_BTN = 2;

    @Override
    protected boolean isUseEventBus() {
        // Enables event bus registration in the base activity, which is how processInvestResponse
        // receives its events.
        return true;
    }

    @Override
    protected boolean isNeedLogin() {
        // Makes the base activity require a logged-in user for this screen.
        return true;
    }

    @OnClick(R.id.item_recharge)
    protected void onclickRecharge() {
        MobclickAgent.onEvent(mContext, "C17");
        // Uses the same 10003 request code as the dialog, so returning from recharge leaves the
        // user here with the updated balance.
        RechargeActivity.startMe(this, 1, 10003);
    }

    @OnClick(R.id.item_agreement)
    protected void onclickAgreement() {
        // mAgreementUrl comes from the start intent and may be null if the caller passed none.
        WebActivity.startMe(mContext, "", mAgreementUrl);
        MobclickAgent.onEvent(mContext, "DT06");
    }

    @OnClick(R.id.item_coupon)
    protected void onclickSelectCoupon() {
        // The analytics event below fires whether selection opens or the no-coupon toast shows.
        if (count == 0) {
            ToastUtils.showShort(this, getString(R.string.not_has_coupon_tip));
        } else {
            // The current coupon id, amount and term are passed on so the selection screen can
            // mark the current choice and filter coupons.
            CouponSelectActivity.startMe(this, mSelectIdentifier, mVerfyParams.investAmount, mVerfyParams.projectTerm, INTENT_REQUEST_CODE_SELECT_COUPON);
        }
        MobclickAgent.onEvent(mContext, "DT07");
    }

    AccountManager.OnUserChangedListener userInfoChangeListener = new AccountManager.OnUserChangedListener() {
        @Override
        public void onChanged(final UserInfo userInfo) {
            // The view update is posted to the UI thread, whichever thread calls onChanged.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null user info closes the screen; otherwise only the balance text is
                    // refreshed from the cached assets.
                    if (userInfo == null) {
                        finish();
                    } else {
                        mItemAvailableAmount.setText(getResources().getString(R.string.invest_verfy_item_amount_nomal, TextFormatUtils.NumberFormatUtils.formatAmount(AccountManager.getInstance().getUserAssetsInfo() == null ? 0 : AccountManager.getInstance().getUserAssetsInfo().accountBalance)));
                    }
                }
            });
        }
    };
}
