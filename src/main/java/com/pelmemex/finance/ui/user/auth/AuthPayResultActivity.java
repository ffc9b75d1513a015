/*
 * Shows how a payment-card authentication ended, as success, error or unknown, using an int type
 * and an optional message passed in the launching intent. onCreate reads both extras, and initData
 * then styles the header colour, icon, texts and button label for that type. The done button, the
 * title-bar back and the hardware back key each log an analytics event and then finish with a
 * result code the caller reads. Back after success returns RESULT_OK, done after success opens
 * recharge and returns 2000, and error and unknown return 1000 on either path.
 */
package com.pelmemex.finance.ui.user.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.ui.user.recharge.RechargeActivity;
import com.umeng.analytics.MobclickAgent;

public class AuthPayResultActivity extends MTBaseActivity {

    public static final String TAG = AuthPayResultActivity.class.getSimpleName();

    /**
     * 成功
     */
    public static final int    INTENT_PARAM_AUTH_SUCCESS = 0;
    /**
     * 错误
     */
    public static final int    INTENT_PARAM_AUTH_ERR     = 1;
    /**
     * 未知错误
     */
    public static final int    INTENT_PARAM_AUTH_UNKHONW = 2;

    /**
     * The extra keys are private, so callers must go through startMe to supply the type and
     * message.
     */
    private static final String INTENT_PARAM_AUTH_FINISH_TYPE = "TYPE";

    private static final String INTENT_PARAM_AUTH_MESSAGE = "MESSAGE";

    @InjectView(R.id.iv_pic) ImageView mItemImage;
    @InjectView(R.id.tv_message) TextView mItemMessage;
    @InjectView(R.id.tv_tip)  TextView mItemTip;
    @InjectView(R.id.done)  Button mItemDone;
    @InjectView(R.id.ll_state_finish) LinearLayout mFinishHeaderBG;

    private String mAuthMesage;
    private int mAuthType;

    private Context mContext;

    /**
     * The activity is launched for a result, so the caller receives one of the result codes set
     * below together with its own reqCode.
     */
    public static void startMe(Activity activity, int authType, String message, int reqCode) {
        Intent intent = new Intent();
        intent.setClass(activity, AuthPayResultActivity.class);
        intent.putExtra(INTENT_PARAM_AUTH_FINISH_TYPE, authType);
        intent.putExtra(INTENT_PARAM_AUTH_MESSAGE, message);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mContext = this;

        setContentView(R.layout.activity_auth_pay_finish);
        ButterKnife.inject(this);
        setTitle(getResources().getString(R.string.auth_pay_page_title));

        // A missing type extra falls back to UNKHONW, so the screen then renders the unknown-error
        // state.
        mAuthType = getIntent().getIntExtra(INTENT_PARAM_AUTH_FINISH_TYPE, INTENT_PARAM_AUTH_UNKHONW);
        // This may be null. Only the error branch reads it.
        mAuthMesage = getIntent().getStringExtra(INTENT_PARAM_AUTH_MESSAGE);

        initData();
    }

    /**
     * Each branch sets every text. The success branch leaves the image from the layout. A type
     * other than 0, 1 or 2 matches no branch and shows the layout's defaults.
     */
    private void initData() {
        if (mAuthType == INTENT_PARAM_AUTH_SUCCESS) {
            mFinishHeaderBG.setBackgroundColor(getResources().getColor(R.color.ui_G));
            mItemMessage.setText(getString(R.string.auth_pay_finish_message_success));
            mItemTip.setText(getString(R.string.auth_pay_finish_tip_success));
            mItemDone.setText(getString(R.string.auth_pay_finish_recharge));
        } else if (mAuthType == INTENT_PARAM_AUTH_ERR) {
            mFinishHeaderBG.setBackgroundColor(getResources().getColor(R.color.ui_I));
            mItemImage.setImageResource(R.drawable.icon_result_fail);
            // A null message falls back to the generic error text. An empty string is shown as it
            // is.
            mItemMessage.setText(mAuthMesage == null? getString(R.string.auth_pay_finish_message_err): mAuthMesage);
            mItemTip.setText(getString(R.string.auth_pay_finish_tip_err));
            mItemDone.setText(getString(R.string.auth_pay_finish_reauth));
        } else if (mAuthType == INTENT_PARAM_AUTH_UNKHONW) {
            mFinishHeaderBG.setBackgroundColor(getResources().getColor(R.color.ui_I));
            mItemImage.setImageResource(R.drawable.icon_result_fail);
            mItemMessage.setText(getString(R.string.auth_pay_finish_message_unkonw));
            mItemTip.setText(getString(R.string.auth_pay_finish_tip_unkonw));
            mItemDone.setText(getString(R.string.common_sure));
        }
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    /**
     * Back after success returns RESULT_OK, whereas done returns 2000. With a type outside the
     * three constants, nothing runs and the screen stays open.
     */
    @Override
    protected void onClickTitleBack() {
        if (mAuthType == INTENT_PARAM_AUTH_SUCCESS) {
            MobclickAgent.onEvent(mContext, "R14");
            setResult(RESULT_OK);
            finish();
        } else if (mAuthType == INTENT_PARAM_AUTH_ERR) {
            MobclickAgent.onEvent(mContext, "R17");
            setResult(1000);
            finish();
        } else if (mAuthType == INTENT_PARAM_AUTH_UNKHONW) {
            MobclickAgent.onEvent(mContext, "R20");
            setResult(1000);
            finish();
        }
    }

    /**
     * The back key is sent through the same logic as the title-bar back and is consumed. The base
     * class's default finish therefore never runs for it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClickTitleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each type logs its own event code before finishing. With a type outside the three constants,
     * a tap does nothing.
     */
    @OnClick(R.id.done)
    public void onClickDone() {
        if (mAuthType == INTENT_PARAM_AUTH_SUCCESS) {
            MobclickAgent.onEvent(mContext, "R13");
            // Recharge is started from here with request code 10003 before this screen finishes
            // with 2000.
            RechargeActivity.startMe(this, 0, 10003);
            setResult(2000);
            finish();
        } else if (mAuthType == INTENT_PARAM_AUTH_ERR) {
            MobclickAgent.onEvent(mContext, "R16");
            setResult(1000);
            finish();
        } else if (mAuthType == INTENT_PARAM_AUTH_UNKHONW) {
            MobclickAgent.onEvent(mContext, "R19");
            setResult(1000);
            finish();
        }
    }
}
