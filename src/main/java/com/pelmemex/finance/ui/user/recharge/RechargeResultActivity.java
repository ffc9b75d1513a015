/*
 * Shows the outcome of a recharge, chosen by a state extra. Success shows the amount and the
 * cached balance, error shows a message and a recharge-again button, and unknown shows its own
 * layout. Each exit records an analytics event where its state calls for one, then finishes with a
 * result code for the caller: 1004 from the two recharge buttons and 1005 from back and invest.
 * The back key and the title back button both go through onClickTitleBack, so they return the same
 * code. A title-bar button opens a dialog about recharging.
 */
package com.pelmemex.finance.ui.user.recharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.model.UserInfo;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.ui.ModulePageManager;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.utils.base.TextFormatUtils;
import com.pelmemex.finance.widgets.dialog.DialogHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 充值完成
 */
public class RechargeResultActivity extends MTBaseActivity {
    private final String TAG = RechargeResultActivity.class.getSimpleName();
    private Context mContext;
    
    private static final String INTENT_PARAM_RECHARGE_FINISH_MESSAGE = "MESSAGE";
    private static final String INTENT_PARAM_RECHARGE_FINISH_AMOUNT = "AMOUNT";
    private static final String INTENT_PARAM_RECHARGE_FINISH_STATE = "STATE";

    //充值金额
    private double mRechargeAmount;
    //充值状态
    private int mState;
    /**
     * These are the state values read from the STATE extra; any other value leaves the layout as
     * inflated, because initData matches none of them.
     */
    public static final int INTENT_PARAM_RECHARGE_SUCCESS = 0;
    public static final int INTENT_PARAM_RECHARGE_ERR = 1;
    public static final int INTENT_PARAM_RECHARGE_UNKHONW = 2;
    @InjectView(R.id.iv_pic)
    ImageView mItemImage;
    //未知
    @InjectView(R.id.ll_state_unkonw)
    LinearLayout mItemUnkonw;
    //充值结果
    @InjectView(R.id.ll_state_finish)
    LinearLayout mItemFinish;
    //未知状态-->消息
    @InjectView(R.id.tv_message_unkonw)
    TextView mItemnUnkonwMessage;
    @InjectView(R.id.tv_help)
    TextView mItemHelp;
    //充值结果-->消息
    @InjectView(R.id.tv_message)
    TextView mItemFinishMessage;
    //充值结果-->余额
    @InjectView(R.id.tv_tip)
    TextView mItemFinishTip;
    //按钮层
    @InjectView(R.id.ll_btn)
    LinearLayout mItemButtom;
    //立即充值
    @InjectView(R.id.btn_recharge)
    Button mItemBtnRecharge;
    //我要投资
    @InjectView(R.id.btn_invest_project)
    Button mItemInvest;
    //再次充值
    @InjectView(R.id.btn_recharge_again)
    Button mItemRechargeAgain;
    //错误信息
    private String mErrMessage;
    //来自
    private int mFromType;

    /**
     * type is stored under the literal key "type" and decides what onClickInvest does; the
     * caller's resultCode becomes the request code.
     */
    public static void startMe(Activity activity, int type, int state, String errMessage, double amount, int resultCode) {
        Intent intent = new Intent();
        intent.setClass(activity, RechargeResultActivity.class);
        intent.putExtra("type", type);
        intent.putExtra(INTENT_PARAM_RECHARGE_FINISH_AMOUNT, amount);
        intent.putExtra(INTENT_PARAM_RECHARGE_FINISH_MESSAGE, errMessage);
        intent.putExtra(INTENT_PARAM_RECHARGE_FINISH_STATE, state);
        activity.startActivityForResult(intent, resultCode);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_recharge_finish);
        ButterKnife.inject(this);
        setRightTitleText(getResources().getString(R.string.pay_recharge_intro));
        setTitle(getResources().getString(R.string.account_recharge));
        // A missing state extra falls back to unknown, and a missing type to 0.
        mRechargeAmount = getIntent().getDoubleExtra(INTENT_PARAM_RECHARGE_FINISH_AMOUNT, 0.00);
        mState = getIntent().getIntExtra(INTENT_PARAM_RECHARGE_FINISH_STATE,RechargeResultActivity.INTENT_PARAM_RECHARGE_UNKHONW);
        mErrMessage = getIntent().getStringExtra(INTENT_PARAM_RECHARGE_FINISH_MESSAGE);
        mFromType = getIntent().getIntExtra("type", 0);

        initData();
    }

    private void initData() {
        // Success keeps the image the layout sets, since only the other two states replace it.
        if (mState == RechargeResultActivity.INTENT_PARAM_RECHARGE_SUCCESS) {
            //隐藏未知状态层
            mItemUnkonw.setVisibility(View.GONE);
            //显示充值结果层
            mItemFinish.setVisibility(View.VISIBLE);
            //显示按钮层
            mItemButtom.setVisibility(View.VISIBLE);
            //隐藏再次充值按钮
            mItemRechargeAgain.setVisibility(View.GONE);
            // The balance shown comes from the cached assets and is 0 when none are cached; both
            // the amount and the balance pass through the same amount formatter.
            UserInfo.UserAssetsInfo assetInfo = AccountManager.getInstance().getUserAssetsInfo();
            mItemFinishMessage.setText(getString(R.string.pay_recharge_finish_message,
                    TextFormatUtils.NumberFormatUtils.formatAmount(mRechargeAmount)));
            mItemFinishTip.setText(getString(R.string.pay_recharge_finish_banlance,
                    TextFormatUtils.NumberFormatUtils.formatAmount(assetInfo == null ? 0 : assetInfo.accountBalance)));
        } else if (mState == RechargeResultActivity.INTENT_PARAM_RECHARGE_ERR) {
            mItemImage.setImageResource(R.drawable.icon_result_fail);
            //隐藏未知状态层
            mItemUnkonw.setVisibility(View.GONE);
            //显示充值结果层
            mItemFinish.setVisibility(View.VISIBLE);
            //隐藏按钮层
            mItemButtom.setVisibility(View.GONE);
            //显示再次充值按钮
            mItemRechargeAgain.setVisibility(View.VISIBLE);
            // A null error message falls back to the generic text; an empty string is shown as it
            // is.
            mItemFinishMessage.setText((mErrMessage == null) ?
                    getString(R.string.pay_recharge_err_message) : mErrMessage);
            mItemFinishTip.setText(getString(R.string.pay_recharge_err_tip));
        } else if (mState == RechargeResultActivity.INTENT_PARAM_RECHARGE_UNKHONW) {
            // Unknown also shows the failure image, but with the unknown layout and the button
            // row, and still without recharge-again.
            mItemImage.setImageResource(R.drawable.icon_result_fail);
            //相应隐藏和显示
            mItemUnkonw.setVisibility(View.VISIBLE);
            mItemFinish.setVisibility(View.GONE);
            mItemButtom.setVisibility(View.VISIBLE);
            mItemRechargeAgain.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isUseEventBus() {
        // This class declares no subscribers, so it opts out of the event bus.
        return false;
    }

    @Override
    protected void onClickTitleBack() {
        // Each known state records its own back event before the shared result; an unmatched state
        // records nothing.
        if (mState == RechargeResultActivity.INTENT_PARAM_RECHARGE_SUCCESS) {
            MobclickAgent.onEvent(mContext, "C06");
        } else if (mState == RechargeResultActivity.INTENT_PARAM_RECHARGE_ERR) {
            MobclickAgent.onEvent(mContext, "C10");
        } else if (mState == RechargeResultActivity.INTENT_PARAM_RECHARGE_UNKHONW) {
            MobclickAgent.onEvent(mContext, "C13");
        }
        setResult(1005);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the default back handling never runs and the result is always
        // 1005.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClickTitleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onClickRightTitleBtn() {
        // The dialog closes on its one button, and nothing else happens after it.
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder()
                .setLeftButtonText(getString(R.string.common_kown))
                .setMessage(getString(R.string.pay_recharge_intro_content))
                .setTitle(getString(R.string.pay_recharge_intro))
                .setDismissOnClick(true);
        builder.show(this);
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @OnClick(R.id.btn_recharge_again)
    public void onClickRechargeAgain() {
        // Records its event in every state, though initData shows this button only for the error
        // state.
        MobclickAgent.onEvent(mContext, "C11");
        setResult(1004);
        finish();
    }

    @OnClick(R.id.btn_recharge)
    public void onClickRecharge() {
        // Only success records an event here; every state then returns 1004.
        if (mState == RechargeResultActivity.INTENT_PARAM_RECHARGE_SUCCESS) {
            MobclickAgent.onEvent(mContext, "C07");
        }
        setResult(1004);
        finish();
    }

    /**
     * 我要投资
     */
    @OnClick(R.id.btn_invest_project)
    public void onClickInvest() {
        // The error state records no event here.
        if (mState == RechargeResultActivity.INTENT_PARAM_RECHARGE_SUCCESS) {
            MobclickAgent.onEvent(mContext, "C08");
        } else if (mState == RechargeResultActivity.INTENT_PARAM_RECHARGE_UNKHONW) {
            MobclickAgent.onEvent(mContext, "C15");
        }
        //充值后立即我要投资
        if (mFromType == 0) {
            ModulePageManager.showModulePage(200, false);
            setResult(1005);
            finish();
        } else if(mFromType == 1) {
            setResult(1005);
            finish();
        }
    }
}
