/*
 * Confirms a submitted withdrawal by showing its amount and a morning or afternoon arrival tip.
 * The withdraw screen opens it for a result. Both the done button and the title back button set
 * RESULT_OK before finishing, which makes the withdraw screen close as well. The hardware back key
 * takes a different path, described at onKeyDown. A title-bar button opens the same intro dialog
 * that the withdraw screen shows.
 */
package com.pelmemex.finance.ui.user.current;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.utils.base.DateUtils;
import com.pelmemex.finance.utils.base.TextFormatUtils;
import com.pelmemex.finance.widgets.dialog.DialogHelper;
import com.umeng.analytics.MobclickAgent;

public class CurrentProjectWithdrawFinishActivity extends MTBaseActivity {

    private final String TAG = CurrentProjectWithdrawFinishActivity.class.getSimpleName();

    /**
     * Extra key shared by startMe and onCreate.
     */
    public static final String INTENT_PARAM_WITHDRAW_AMOUNT = "amount";
    private Context mContext;
    /**
     * The amount to display; it defaults to 0 when the extra is missing.
     */
    private double mWithdrawAmountValue;

    @InjectView(R.id.tv_isSuccessText)
    TextView mItemAmountValue;
    @InjectView(R.id.tv_tip)
    TextView mItemTimeTip;

    /**
     * The amount passed here is already parsed from the two-place text, so formatAmount in initUI
     * displays that value.
     */
    public static void startMe(Activity context, double amount, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_PARAM_WITHDRAW_AMOUNT, amount);
        intent.setClass(context, CurrentProjectWithdrawFinishActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_project_withdraw_finish);
        ButterKnife.inject(this);
        mContext = this;
        //get intent data
        if (getIntent() == null) {
            finish();
            return;
        }
        mWithdrawAmountValue = getIntent().getDoubleExtra(INTENT_PARAM_WITHDRAW_AMOUNT, 0);
        initUI();
    }

    /**
     * Logs the same analytics event as the hardware back key, but also sets RESULT_OK, so the
     * withdraw screen closes too.
     */
    @Override
    protected void onClickTitleBack( ) {
        MobclickAgent.onEvent(mContext,"ZC17");
        setResult(RESULT_OK);
        finish();
    }

    @OnClick({R.id.done})
    protected void onClickDone() {
        MobclickAgent.onEvent(mContext,"ZC16");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Only logs the back key before the default handling closes the screen. No result is set on
     * this path, so the caller sees RESULT_CANCELED and stays open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                MobclickAgent.onEvent(mContext, "ZC17");
                break;
            default:
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the same intro dialog as the withdraw screen's title button, but without an analytics
     * event.
     */
    @Override
    protected void onClickRightTitleBtn( )
    {
        new DialogHelper.DialogBuilder()
                .setRightButtonText(getString(R.string.common_kown)).setDismissOnClick(true)
                .setMessage(getString(R.string.current_withdraw_intro_content))
                .setTitle(getString(R.string.current_withdraw_title_intro))
                .setCancelable(true).show(this);
    }

    private void initUI() {
        setTitle(getString(R.string.current_withdraw_title));
        setRightTitleText(getString(R.string.current_withdraw_title_intro));
        // Connects the title bar's right button to the intro dialog explicitly.
        setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRightTitleBtn();
            }
        });
        // The amount is passed through formatAmount before it is placed into the finish string
        // resource.
        mItemAmountValue.setText(getString(R.string.current_withdraw_finish_amount_value, TextFormatUtils.NumberFormatUtils.formatAmount(mWithdrawAmountValue)));
        // 0 means morning and 1 means afternoon or evening; any other value leaves the tip text
        // untouched.
        if(DateUtils.getAmPm( ) == 0 )//上午
        {
            mItemTimeTip.setText(getString(R.string.current_sure_withdraw_time_tip_am));
        }else if(DateUtils.getAmPm( ) == 1 ) {//下午或晚上
            mItemTimeTip.setText(getString(R.string.current_sure_withdraw_time_tip_pm));
        }
    }

    /**
     * Returning true marks this screen as requiring a signed-in user.
     */
    @Override
    protected boolean isNeedLogin() {
        return true;
    }

}
