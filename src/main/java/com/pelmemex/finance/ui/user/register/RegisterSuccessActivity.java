/*
 * Shows the screen that follows a successful registration. On create it asks for the tip
 * configuration, and a matching config event fills the message with either a plain text or a
 * coupon text carrying the formatted amount. Each button logs an analytics event, calls
 * ModulePageManager, opens the coupon list or the auth-pay screen, sets its own result code and
 * finishes. Title back sets yet another code. Login is required, and the event bus is enabled so
 * that processConfig receives config events.
 */
package com.pelmemex.finance.ui.user.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.model.MTAppTipConfigBean;
import com.pelmemex.finance.core.extra.event.AppTipEvents;
import com.pelmemex.finance.ui.ModulePageManager;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.ui.user.auth.AuthPayActivity;
import com.pelmemex.finance.ui.user.coupon.UserCouponActivity;
import com.pelmemex.finance.utils.base.TextFormatUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterSuccessActivity extends MTBaseActivity {

    public static final int INTENT_REQUEST_CODE_AUTH = 102;
    /**
     * The same TAG is passed to postTipConfig and to isTipMatch, so replies are checked against
     * this screen's tag.
     */
    private final String TAG = RegisterSuccessActivity.class.getSimpleName();
    private Context mContext;
    @InjectView(R.id.tv_message)
    TextView mItemMessage;


    public static void startMe(Activity context, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, RegisterSuccessActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_register_finish);
        ButterKnife.inject(this);
        setTitle(getResources().getString(R.string.regist_success));
        initConfigData();
    }

    private void initConfigData() {
        AppTipEvents.postTipConfig(TAG);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processConfig(final MTAppTipConfigBean configBean) {
        // A config event that fails the tag match leaves the message text unchanged.
        if (AppTipEvents.isTipMatch(TAG, configBean)) { //是否有值

            // Any amount other than exactly zero takes the coupon text. The amount is cast to int
            // before formatting.
            if (configBean.couponAmount == 0) {
                mItemMessage.setText(getString(R.string.register_finnish_message));
            } else {
                mItemMessage.setText(getString(R.string.register_finnish_message_coupon,
                        TextFormatUtils.NumberFormatUtils.formatCount((int) configBean.couponAmount)));
            }
        }
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    protected void onClickTitleBack() {
        // Title back sets 1002, which differs from the button codes 1003 and 1004, so the caller
        // can tell which exit was taken.
        setResult(1002);
        finish();
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @OnClick(R.id.btn_coupon)
    public void onClickCoupon() {
        MobclickAgent.onEvent(mContext, "Z14");
        ModulePageManager.showModulePage(300, false);
        UserCouponActivity.startMe(mContext);
        // setResult runs before finish so that the code reaches onActivityResult in the starting
        // activity. SetLoginPwdActivity then forwards this code as its own result.
        setResult(1003);
        finish();
    }

    @OnClick(R.id.btn_auth)
    public void onClickAuth() {
        MobclickAgent.onEvent(mContext, "Z15");
        ModulePageManager.showModulePage(300, false);
        AuthPayActivity.startMe(mContext, INTENT_REQUEST_CODE_AUTH);
        setResult(1004);
        finish();
    }
}
