/*
 * Confirms a finished withdrawal by showing the amount passed in by startMe and a timing hint that
 * depends on the current hour. The done button reports RESULT_OK to the caller and closes the
 * screen, while the title's right button opens a six-item explanation dialog. The view fields must
 * be filled by ButterKnife.inject in onCreate before initData reads them.
 */
package com.pelmemex.finance.ui.user.withdraw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.utils.base.DateUtils;
import com.pelmemex.finance.utils.base.TextFormatUtils.NumberFormatUtils;
import com.pelmemex.finance.widgets.dialog.DialogHelper;
import com.pelmemex.finance.widgets.dialog.DialogItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现成功页面
 */
public class WithDrawResultActivity extends MTBaseActivity {
    private final String TAG = WithDrawResultActivity.class.getSimpleName();
    @InjectView(R.id.iv_pic)
    ImageView mItemImage;

    @InjectView(R.id.tv_withdraw_amount)
    TextView mItemWithdrawAmount;

    @InjectView(R.id.tv_tip)
    TextView mItemTimeTip;

    private Context mContext;
    private double mRealWithdrawAmount;
    /**
     * Key shared by startMe, which writes the amount, and onCreate, which reads it back.
     */
    private static final String INTENT_PARAM_WITHDRAW_FINISH_AMOUNT = "AMOUNT";

    /**
     * Started for a result so the caller's onActivityResult runs with requestCode when this screen
     * closes.
     */
    public static void startMe(Activity context,
                               double amount,
                               int requestCode) {
        Intent i = new Intent();
        i.setClass(context, WithDrawResultActivity.class);
        i.putExtra(INTENT_PARAM_WITHDRAW_FINISH_AMOUNT, amount);
        context.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_withdraw_finish);
        // Must follow setContentView, since injection looks the views up in the layout just set.
        ButterKnife.inject(this);
        setTitle(getResources().getString(R.string.account_withdraw));
        setRightTitleText(getResources().getString(R.string.pay_withdraw_intro));
        // Falls back to 0 when the extra is absent, so the text then shows a zero amount.
        mRealWithdrawAmount = getIntent().getDoubleExtra(INTENT_PARAM_WITHDRAW_FINISH_AMOUNT, 0);
        initData();
    }

    @Override
    protected boolean isUseEventBus() {
        return false;
    }

    @Override
    protected void onClickTitleBack() {
        super.onClickTitleBack();
        // Back via the title bar and via the hardware key both log the same analytics event, T11.
        MobclickAgent.onEvent(mContext, "T11");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MobclickAgent.onEvent(mContext, "T11");
        }
        // The key is still passed to the superclass, so the normal back handling goes ahead after
        // logging.
        return super.onKeyDown(keyCode, event);
    }

    private void initData() {
        mItemWithdrawAmount.setText(
                getString(R.string.pay_withdraw_finish_tip,
                        NumberFormatUtils.formatAmount(mRealWithdrawAmount)
                )
        );
        // Hours 0 to 13 pick the morning hint and 14 onward pick the afternoon one; for example 13
        // gives the morning text and 14 the afternoon text.
        if (DateUtils.getCurrentHour() < 14) {
            mItemTimeTip.setText(getString(R.string.pay_withdraw_finish_time_tip_am));
        }else if (DateUtils.getCurrentHour() >= 14) {
            mItemTimeTip.setText(getString(R.string.pay_withdraw_finish_time_tip_pm));
        }
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @OnClick(R.id.done)
    public void onClickDone() {
        MobclickAgent.onEvent(mContext, "T12");
        // RESULT_OK is the only result this screen sets itself; leaving by back gives the caller
        // the default result instead.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onClickRightTitleBtn() {
        // Builds the same six paragraphs that WithdrawActivity shows for its intro button.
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
        // The sixth text is a string holding HTML; fromHtml parses it and toString keeps only the
        // plain text, dropping any markup.
        item6.text = Html.fromHtml(getString(R.string.pay_withdraw_intro_content6)).toString();
        listDatas.add(item6);
        DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder();
        dialogBuilder.setLeftButtonText(getString(R.string.common_kown))
                .setTitle(getString(R.string.pay_withdraw_intro))
                .setItems(listDatas, -1)
                .setDismissOnClick(true)
                .show(this);
    }
}
