/*
 * Screen for confirming a withdrawal: it shows the requested amount, the net amount after the fee,
 * the last four digits and logo of the user's bank card, and hosts a verification-code fragment.
 * Callers launch it through startMe, which packs the money, fee, transaction code and voice flag
 * into the intent and starts the screen for a result. Pressing the withdraw button checks that a
 * code is entered and the network is up, shows a non-cancelable loading dialog, and sends the code
 * through PayApi. The reply arrives as an EventBus event handled by processWithDrawCommitRequest.
 * On success the cached balance is reduced and a result screen starts, and its OK result is passed
 * back to this screen's caller.
 */
package com.pelmemex.finance.ui.user.withdraw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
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
import com.pelmemex.finance.utils.base.NetworkUtils;
import com.pelmemex.finance.utils.base.NumberParser;
import com.pelmemex.finance.utils.base.PostUiRunnable;
import com.pelmemex.finance.utils.base.TextFormatUtils.NumberFormatUtils;
import com.pelmemex.finance.utils.base.ToastUtils;
import com.pelmemex.finance.widgets.dialog.DialogHelper;
import com.pelmemex.finance.widgets.dialog.DialogItem;
import com.pelmemex.finance.widgets.dialog.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import security.encrypt.cipher.util.codec.Encryptor;

/**
 * 提现页
 */
public class WithdrawCommitActivity extends MTBaseActivity {
    //用户提现不同类型
    public final static int TYPE_SUCCESS = 0;
    public final static int TYPE_TIMEOUT = 1;
    private final static String TAG = WithdrawCommitActivity.class.getSimpleName();
    private final static String INTENT_PARAM_CANVOICE = "canVoice";
    private final static String INTENT_PARAM_MONEY_AMOUNT = "MONEY";
    private final static String INTENT_PARAM_TRANS_CODE = "CODE";
    private final static String INTENT_PARAM_COST = "cost";
    /**
     * Shared by every instance. The bank logo falls back to the default bank icon while loading,
     * for an empty URI and on failure, and loaded images are cached both in memory and on disk.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .showImageOnLoading(R.drawable.icon_bank_default).showImageForEmptyUri(R.drawable.icon_bank_default)
            .showImageOnFail(R.drawable.icon_bank_default)
            .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
            .build();// 构建完成
    /**
     * Shows the net amount (money minus fee) together with the fee; initData fills it in.
     */
    @InjectView(R.id.rl_withdraw_amount)
    TextView dWithdrawMoney;
    @InjectView(R.id.withdraw_btn)
    Button btnWithDraw;
    @InjectView(R.id.pay_item_amount)
    TextView mItemWithdrawAmount;//提现金额
    @InjectView(R.id.pay_item_bank_no)
    TextView mItemBankNo;   //银行卡号
    @InjectView(R.id.item_bank_logo)
    ImageView mItemBankLogo;    //银行卡logo

    private boolean canVoice;
    /**
     * Gross amount requested, read from the intent; it is 0 if the extra is absent.
     */
    private double withdrawMoney;
    private String mTransCode;
    /**
     * Fee subtracted from withdrawMoney for the displayed net amount and for the result screen; it
     * is 0 if absent.
     */
    private double cost;
    private Context mContext;
    /**
     * Created on the first showDialog call and reused after that.
     */
    private LoadingDialog dialog;
    private Handler handler;
    /**
     * Supplies the entered verification code that checkData and withDraw read.
     */
    private VerifyCodeFragment mVerifyCodeFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The only activity started for a result here is WithDrawResultActivity (request 101). Any
        // OK result, whatever its request code, is passed on to the caller of startMe and this
        // screen closes.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        mContext = this;
        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_withdraw_commit);
        // If extras are absent, money defaults to 0, the voice flag to true and the fee to 0; the
        // transaction code is null.
        withdrawMoney = getIntent().getDoubleExtra(INTENT_PARAM_MONEY_AMOUNT, 0);
        canVoice = getIntent().getBooleanExtra(INTENT_PARAM_CANVOICE, true);
        mTransCode = getIntent().getStringExtra(INTENT_PARAM_TRANS_CODE);
        cost = getIntent().getDoubleExtra(INTENT_PARAM_COST, 0);

        // Injection needs the layout inflated above, otherwise the required views are not found.
        ButterKnife.inject(this);
        // Pairs with the unregister in onDestroy, so processWithDrawCommitRequest receives events
        // only while the screen exists.
        EventBus.getDefault().register(mActivity);
        setTitle(getString(R.string.account_withdraw));
        setRightTitleText(getResources().getString(R.string.pay_withdraw_intro));
        initData();
    }

    /**
     * 点击右上方说明按钮，弹出提现说明
     */
    @Override
    protected void onClickRightTitleBtn() {
        // Builds six dialog lines from string resources. The last is HTML turned into plain text,
        // which drops its markup.
        List<DialogItem> content = new ArrayList<DialogItem>();
        DialogItem item = new DialogItem();
        item.text = getString(R.string.pay_withdraw_intro_content1);
        content.add(item);

        item = new DialogItem();
        item.text = getString(R.string.pay_withdraw_intro_content2);
        content.add(item);

        item = new DialogItem();
        item.text = getString(R.string.pay_withdraw_intro_content3);
        content.add(item);

        item = new DialogItem();
        item.text = getString(R.string.pay_withdraw_intro_content4);
        content.add(item);

        item = new DialogItem();
        item.text = getString(R.string.pay_withdraw_intro_content5);
        content.add(item);

        item = new DialogItem();
        item.text = Html.fromHtml(getString(R.string.pay_withdraw_intro_content6)).toString();
        content.add(item);
        new DialogHelper.DialogBuilder().setDismissOnClick(true).setLeftButtonText(getString(R.string.common_kown))
                .setTitle(getString(R.string.pay_withdraw_intro)).setItems(content, -1)
                .setCancelable(true).show(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(mActivity);

    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void onClickTitleBack() {
        super.onClickTitleBack();
        // The title back button and the hardware back key log the same analytics event.
        MobclickAgent.onEvent(mContext, "T07");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MobclickAgent.onEvent(mContext, "T07");
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initData() {
        // mUserBasicInfo must be non-null here, because its fields are read below without a check.
        UserInfo.UserBasicInfo mUserBasicInfo = AccountManager.getInstance().getUserBasicInfo();
        AccountManager.getInstance().getUserAssetsInfo();
        // Formats the gross requested amount, not the net amount.
        mItemWithdrawAmount.setText(getResources().getString(R.string.pay_user_banlance_value, NumberFormatUtils.formatAmount(withdrawMoney)));
        String bankNo = mUserBasicInfo.bankCardNo;

        // Only the last four characters are shown, so a non-null card number needs at least four
        // of them. A null number hides the row.
        if (bankNo != null) {
            mItemBankNo.setVisibility(View.VISIBLE);
            mItemBankNo.setText(getResources().getString(R.string.pay_bank_no,
                    bankNo.substring(bankNo.length() - 4, bankNo.length())));
        } else {
            mItemBankNo.setVisibility(View.GONE);
        }

        //手续费显示逻辑为:如果去掉小数点后数值为0，则将其显示为整数，否则按小数显示
        String costString = String.valueOf(cost);
        // Example: cost 5.0 becomes "5.0", the part after the point is "0", so the fee shows as
        // the integer 5. Cost 2.5 leaves "5" after the point and goes through formatAmount. Both
        // branches show withdrawMoney - cost as the real amount, e.g. 100 - 5 = 95.
        if (costString.contains(".") && NumberParser.toInt(costString.substring(
                costString.indexOf(".") + 1, costString.length())) == 0) {
            dWithdrawMoney.setText(getResources().getString(R.string.pay_real_withdraw_amount,
                    NumberFormatUtils.formatAmount(withdrawMoney - cost), NumberFormatUtils.formatCount((int) cost))
            );
        } else {
            dWithdrawMoney.setText(getResources().getString(R.string.pay_real_withdraw_amount,
                    NumberFormatUtils.formatAmount(withdrawMoney - cost), NumberFormatUtils.formatAmount(cost))
            );
        }

        // Sets the fragment up for the withdrawal use flag with this amount and transaction code,
        // and starts its countdown at once.
        mVerifyCodeFragment = new VerifyCodeFragment.Builder()
                .setUseFlag(KeyConstants.VerifyCodeUseFlag.WITHDRAW.getUseFlag())
                .setAmount(withdrawMoney)
                .setTransCode(mTransCode)
                .setImgRes(R.drawable.icon_pay_verfy_code)    //设置放在验证码前面的图标
                .setStartCountDown(true)        //默认立即启动倒计时
                .builder();
        mVerifyCodeFragment.bindContextCreate();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mVerifyCodeFragment, VerifyCodeFragment.TAG).commit();
        // Loads the card logo URL with the shared options, so a failed load shows the default
        // icon.
        ImageLoader.getInstance().displayImage(mUserBasicInfo.bankLogo, mItemBankLogo, mOptions);
    }

    /**
     * @param canVoice 是否有语音验证：true---手机验证码   false---语音验证
     */
    public static void startMe(Activity activity, boolean canVoice, String code, Double cost, Double money, int clickCode) {
        Intent intent = new Intent(activity, WithdrawCommitActivity.class);
        intent.putExtra(INTENT_PARAM_MONEY_AMOUNT, money);
        intent.putExtra(INTENT_PARAM_CANVOICE, canVoice);
        intent.putExtra(INTENT_PARAM_TRANS_CODE, code);
        intent.putExtra(INTENT_PARAM_COST, cost);
        // clickCode becomes the request code, so the caller's onActivityResult receives this
        // screen's RESULT_OK under that code.
        activity.startActivityForResult(intent, clickCode);
    }

    @OnClick(R.id.withdraw_btn)
    protected void onclickWithDraw() {
        withDraw();
    }

    //验证并提交数据
    private void withDraw() {
        // Nothing is sent unless checkData passes, and checkData shows its own toast when it
        // fails.
        if (checkData()) {
            // Non-cancelable, so the user cannot dismiss the loading state while the request is
            // pending; processWithDrawCommitRequest dismisses it.
            showDialog(false);
            MobclickAgent.onEvent(mContext, "T09");
            // The dispatcher is given a WithDrawCommitEvent, the event type that
            // processWithDrawCommitRequest subscribes to.
            PayApi.checkSecurityCode(mVerifyCodeFragment.getVerifyCodeText(), new ResponseEventDispatcher(new MessageEvent.WithDrawCommitEvent()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processWithDrawCommitRequest(final MessageEvent.WithDrawCommitEvent responseEvent) {
        handler.post(new PostUiRunnable(this) {
            @Override
            public void postRun() {
                // Dismissed first, so every branch below, including the early returns, clears the
                // loading dialog.
                dissMissDialog();
                // States 4 and 2 end silently, without a toast.
                if (responseEvent.state == 4 || responseEvent.state == 2)
                    return;
                // Any state other than 200, or a missing result, shows the generic network error.
                if (responseEvent.state != 200 || responseEvent.result == null) {
                    ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.err_net_tip));
                    return;
                }
                Response res = (Response) responseEvent.result;
                // Response code 1008 closes the screen without a message.
                if (res.code.equals("1008")) {
                    finish();
                    return;
                }

                // A failed response shows the server's message, or a generic error when that
                // message is empty.
                if (!res.isSuccess()) {
                    if (TextUtils.isEmpty(res.message)) {
                        ToastUtils.showShort(mContext, getString(R.string.common_unknow_error));
                    } else {
                        ToastUtils.showShort(mContext, res.message);
                    }
                    return;
                }
                MobclickAgent.onEvent(mContext, "T10");
                // The balance is reduced before the result screen starts. That screen receives the
                // net amount withdrawMoney - cost with request code 101, which onActivityResult
                // handles.
                refreshAvailableAmount();
                WithDrawResultActivity.startMe(WithdrawCommitActivity.this, withdrawMoney - cost, 101);
            }
        });
    }

    //检查提交数据有效性
    private boolean checkData() {
        int tipStrId = 0;
        // The empty-code check takes priority over the network check. A network failure shows its
        // toast directly and returns.
        if (TextUtils.isEmpty(mVerifyCodeFragment.getVerifyCodeText())) {
            tipStrId = R.string.input_sms_vcode_tip;
        } else if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.err_net_tip));
            return false;
        }
        if (tipStrId != 0) {
            ToastUtils.showShort(mContext, getString(tipStrId));
            return false;
        }
        return true;
    }

    /**
     * 提现成功后，更新用户可用余额信息
     */
    private void refreshAvailableAmount() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // Nothing changes when the user info or its assets are missing.
        if (userInfo != null && userInfo.assetsInfo != null) {
            // Subtracts the gross amount, e.g. a balance of 500 and a withdrawal of 100 leave 400,
            // then stores the changed object back through setUserInfo.
            userInfo.assetsInfo.accountBalance -= withdrawMoney;
            AccountManager.getInstance().setUserInfo(userInfo);
        }
    }

    private void startResultActivity(String title, int resultType, String btnStr, String tip) {
    }

    private void showDialog(boolean cancelable) {
        if (dialog == null)
            dialog = new LoadingDialog(mContext, getResources().getString(R.string.loading_comit));
        // The dialog instance is reused, so cancelable is applied again on every show.
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    private void dissMissDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private String encrypt(String response) {
        String result = "";
        try {
            result = Encryptor.Text.encrypt(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
