/*
 * Lets a signed-in user put an amount into the current product. It loads the product's limits and
 * the user's balance with queryProducts, shows them, warns while the amount is typed and validates
 * it again on submit. A valid amount is sent with InvestApi.invest, and the reply, delivered on
 * the main thread by EventBus, records the outcome in productMap. Through handler, that outcome
 * then opens SubmitCurrentActivity. On success the cached account balance is reduced locally, and
 * returns from login, recharge and the result screen arrive in onActivityResult, which reloads the
 * data or finishes.
 */
package com.pelmemex.finance.ui.user.current;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.InvestApi;
import com.pelmemex.finance.core.api.model.ProductInfo;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.UserInfo;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.setting.ServerUrls;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.ui.base.SimpleBaseViewCallback;
import com.pelmemex.finance.ui.base.WebActivity;
import com.pelmemex.finance.ui.user.login.LoginActivity;
import com.pelmemex.finance.ui.user.recharge.RechargeActivity;
import com.pelmemex.finance.utils.LoadingHelper;
import com.pelmemex.finance.utils.base.NetworkUtils;
import com.pelmemex.finance.utils.base.TextFormatUtils.NumberFormatUtils;
import com.pelmemex.finance.utils.base.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 活期详情界面
 */
public class CurrentProjectInvestActivity extends MTBaseActivity {
    private final String TAG = CurrentProjectInvestActivity.class.getSimpleName();
    /**
     * 注册之后返回
     */
    private static final int REQUEST_CODE_REGISTER = 1;
    /**
     * 返回刷新数据
     */
    private static final int REQUEST_CODE_REQUESTCODE = 10011;

    /**
     * Opens the screen for a result, so the caller's onActivityResult receives whatever code this
     * activity sets, such as the one passed on from SubmitCurrentActivity.
     */
    public static void startMe(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, CurrentProjectInvestActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The same launch from a Fragment, so the result is routed to that fragment.
     */
    public static void startMe(Fragment fragment, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), CurrentProjectInvestActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }
    public static int currentProjectFlag = 1000;
    private Context mContext;
    @InjectView(R.id.tv_productSurplusAmount)
    TextView tv_productSurplusAmount;    // 活期总额余量

    @InjectView(R.id.tv_surplusAmount)
    TextView tv_surplusAmount;           // 单笔限额

    @InjectView(R.id.tv_balanceAccount)
    TextView tv_balanceAccount;             // 账号余额

    @InjectView(R.id.tv_maxAmount)
    TextView tv_maxAmount;               // 限额及余额的警告显示

    @InjectView(R.id.ed_into_amount)
    EditText ed_into_amount;             // 加入金额

    @InjectView(R.id.btn_submit)
    Button btn_submit;                   //提交按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent();
        // mContext and mLoadingDialogHelper are assigned before super.onCreate, and the click
        // handlers and both response handlers read them.
        mContext = this;
        mLoadingDialogHelper = new LoadingHelper();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    public SimpleBaseViewCallback createBaseViewCallback() {
        // mViewCallback is a field set when the instance is constructed, so it already exists
        // whenever the base activity asks for it.
        return mViewCallback;
    }

    /**
     * 活期详情
     */
    private ProductInfo mProductInfo;

    /**
     * Carries investAmount (the entered text), msg, isok and code to SubmitCurrentActivity. Keys
     * are overwritten on each submit and never cleared.
     */
    private HashMap<String, Object> productMap = new HashMap<String, Object>();

    SimpleBaseViewCallback mViewCallback = new SimpleBaseViewCallback() {

        /*
     * 布局Activity参数设置
	 */
        @Override
        public View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            getBaseViewContainer().setTitle(getString(R.string.current_invest_title));
            getBaseViewContainer().setSupportPullToRefresh(true);
            View v = inflater.inflate(R.layout.activity_current_project_invest, parent, false);
            getBaseViewContainer().setRightTitleText(getResources().getString(R.string.app_xieyi));
            // Tapping the right title text opens the contract page in a WebActivity and logs the
            // LT06 analytics event.
            getBaseViewContainer().setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.startMe(mContext, getString(R.string.service_text), ServerUrls.WebPageUrls.currentContractUrl);
                    MobclickAgent.onEvent(mContext,"LT06");

                }
            });
            return v;
        }

        @Override
        public View onCreateTitle(ViewGroup parent) {
            return null;
        }

        @Override
        public boolean needParentPullScrollView() {
            return false;
        }

        @Override
        public void onRefreshData(int type) {
            // 下拉刷新
            if (!isFinishing()) {
                // A pull-down refresh reloads without the full-screen loading view, and
                // processCurrentDetailResponse stops the pull indicator.
                requestData(false);
            }
        }

        @Override
        public void onInit(View rootView) {
            // Views must be injected before the text watcher is attached, because ed_into_amount
            // is null until then. The first load shows the loading view only while no product is
            // cached.
            ButterKnife.inject(CurrentProjectInvestActivity.this, rootView);
            addTextChangedListener();
            requestData(mProductInfo == null);
        }
    };

    private LoadingHelper mLoadingDialogHelper;

    /**
     * 从网络上请求详细数据
     *
     * @param autoShowLoading 是否自动显示加载框
     */
    private void requestData(final boolean autoShowLoading) {
        // Returns at once after sending queryProducts with a fresh ProductCurrentEvent dispatcher.
        // The answer arrives later in processCurrentDetailResponse.
        if (isFinishing()) {
            return;
        }
        if (autoShowLoading && !isFinishing()) {
            getBaseViewContainer().showLoadingView();
        }
        ResponseEventDispatcher<MessageEvent.ProductCurrentEvent> responseDispatcher = new ResponseEventDispatcher<>(new MessageEvent.ProductCurrentEvent());
        InvestApi.queryProducts(responseDispatcher);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processCurrentDetailResponse(MessageEvent.ProductCurrentEvent event) {
        // The dialog and the pull indicator are cleared first, for every outcome, so neither stays
        // up after an error.
        mLoadingDialogHelper.dismissLoading();
        if (getBaseViewContainer().isRefreshing()) {
            getBaseViewContainer().refreshComplete();
        }
        int status = event.state;
        //返回的数据
        final Object result = event.result;

        // A cancelled request changes nothing further on screen.
        if (!event.request.isCancelled()) {
            if (status == 200 && result != null) {
                Response rs = (Response) result;
                if (rs.isSuccess() && rs.data != null) {
                    initViewData(rs.data);
                } else {
                    getBaseViewContainer().showErrorView(rs.message);
                }
            } else {
                // For a non-200 status or a missing result, the error view gets the network tip
                // only when the device is offline, and a null message otherwise.
                String errorMsg = null;
                if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    errorMsg = getString(R.string.err_net_tip);
                }
                getBaseViewContainer().showErrorView(errorMsg);
            }
        }
    }

    private void initViewData(final Object result) {
        getBaseViewContainer().showContentView();
        mProductInfo = (ProductInfo) result;
        // The totals are cast to int before formatCount, dropping any fraction, so 1234.56 is
        // formatted from 1234. The balance keeps its fraction through formatAmount.
        tv_productSurplusAmount.setText(NumberFormatUtils.formatCount((int) mProductInfo.productSurplusAmount) + "元");
        tv_surplusAmount.setText(NumberFormatUtils.formatCount((int)mProductInfo.surplusAmount) + "");
        tv_balanceAccount.setText(NumberFormatUtils.formatAmount(mProductInfo.balanceAccount) + "元");
        if (mProductInfo.balanceAccount <= 0) {
            tv_maxAmount.setText(getString(R.string.no_money));
            btn_submit.setEnabled(false);
        } else {
            tv_maxAmount.setText("");
            btn_submit.setEnabled(true);
        }
        // This check runs after the balance check and sets the button again, so the final enabled
        // state follows surplusAmount. The balance check still decides the no_money warning.
        if (mProductInfo.surplusAmount <= 0) {
            btn_submit.setEnabled(false);
        } else {
            btn_submit.setEnabled(true);
        }
    }


    /**
     * 发送投资活期local Broadcast
     */
    private void sendCurrentInvestBoardcast(double investAmount) {
        // Sends the amount as a double extra under "amount" through LocalBroadcastManager, which
        // reaches only receivers inside this app process.
        Intent intent = new Intent("com.xiaoniu.finance.current.invest");
        intent.putExtra("amount", investAmount);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE_REQUESTCODE (after login) and 10003 (after recharge) reload the product
        // data, showing the loading view only if nothing was loaded yet. 10005, from
        // SubmitCurrentActivity, passes its result code to this activity's caller and closes the
        // screen.
        switch (requestCode) {
            case CurrentProjectInvestActivity.REQUEST_CODE_REQUESTCODE:
                requestData(mProductInfo == null);
                break;
            case 10003:
                requestData(mProductInfo == null);
                break;
            case 10005:
                setResult(resultCode);
                finish();
                break;
        }

    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @OnClick(R.id.btn_submit)
    protected void onSubmitCurrent() {
        // 未登录的情况下 先登录
        if (!AccountManager.getInstance().isLoggedIn()) {
            // Returning from login with REQUEST_CODE_REQUESTCODE reloads the data rather than
            // resubmitting.
            LoginActivity.startMe(this, REQUEST_CODE_REQUESTCODE);
        } else {
            String vInvestAmount = ed_into_amount.getText().toString().trim();
            if (TextUtils.isEmpty(vInvestAmount)) {
                ToastUtils.showShort(mContext, getString(R.string.into_current_null));
                return;
            }
            // The parsed amount is kept in this field for refreshAvailableAmount, which runs when
            // the submit succeeds.
            this.vInvestAmount = Double.parseDouble(vInvestAmount);
            // 加入金额大于最大限额
            if (this.vInvestAmount > mProductInfo.maxAmount) {
                ToastUtils.showShort(mContext, getString(R.string.input_dayu_money_text, NumberFormatUtils.formatCount((int) mProductInfo.maxAmount)));
                tv_maxAmount.setText(getString(R.string.input_dayu_money_text, NumberFormatUtils.formatCount((int) mProductInfo.maxAmount)));
                return;
            } else if (Double.parseDouble(vInvestAmount) > mProductInfo.surplusAmount) {
                ToastUtils.showShort(mContext, getString(R.string.input_dayu_money_text, NumberFormatUtils.formatCount((int) mProductInfo.surplusAmount)));
                tv_maxAmount.setText(getString(R.string.input_dayu_money_text, NumberFormatUtils.formatCount((int) mProductInfo.surplusAmount)));
                return;
            } else if (mProductInfo.balanceAccount <= 0) {
                ToastUtils.showShort(mContext, getString(R.string.no_money));
                tv_maxAmount.setText(getString(R.string.no_money));
                return;
            } else if (Double.parseDouble(vInvestAmount) > mProductInfo.balanceAccount) {
                ToastUtils.showShort(mContext, getString(R.string.input_money_text));
                return;
            } else {
                // The trimmed text, not the parsed double, is both stored and sent, so the server
                // gets the amount as typed.
                productMap.put("investAmount", vInvestAmount);
                request(vInvestAmount);
                MobclickAgent.onEvent(mContext, "LT07");
            }
        }
    }

    @OnClick(R.id.tv_recharge)
    protected void onclickRecharge() {
        MobclickAgent.onEvent(mContext, "C16");
        // Both a signed-in session and cached user info are required. A signed-in user opens
        // recharge passing 10003, the code that onActivityResult answers with a reload.
        if (!AccountManager.getInstance().isLoggedIn() || AccountManager.getInstance().getUserInfo() == null) {
            LoginActivity.startMe(mActivity);
        } else {
            RechargeActivity.startMe(mActivity, 1, 10003);
        }
    }


    public void toggleSoftInput() {
        // Focuses the amount field and toggles the soft keyboard. It also attaches another text
        // watcher, so each call adds one more listener to the field.
        ed_into_amount.requestFocus();
        InputMethodManager imm = (InputMethodManager) ed_into_amount.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        addTextChangedListener();
    }

    /**
     * 本期投资文本编辑改变监听器
     */
    public void addTextChangedListener() {
        // The watcher only updates the tv_maxAmount warning. Submit-time validation in
        // onSubmitCurrent is separate and does not depend on it.
        ed_into_amount.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    String vInvestAmount = s.toString().trim();
                    if (TextUtils.isEmpty(vInvestAmount)) {
                        tv_maxAmount.setText("");
                        return;
                    }
                    //去掉数字0前面的数据
                    if (!TextUtils.isEmpty(vInvestAmount) && vInvestAmount.indexOf('0') == 0) {
                        // Removes a leading '0' by rewriting the field, so 05 becomes 5. setText
                        // fires this listener again with the new text, while this pass carries on
                        // with 05, which parses to 5.
                        ed_into_amount.setText(vInvestAmount.substring(1));
                    }
                    if (mProductInfo.balanceAccount <= 0) {
                        tv_maxAmount.setText(getString(R.string.no_money));
                    } else {
                        tv_maxAmount.setText("");
                    }
                    double amount = Double.parseDouble(vInvestAmount);
                    // 加入金额大于最大限额
                    // The surplus check runs only when the max-limit check passes, and the text is
                    // cleared only when no warning applies.
                    if (amount > mProductInfo.maxAmount) {
                        tv_maxAmount.setText(getString(R.string.input_dayu_money_text, NumberFormatUtils.formatCount((int) mProductInfo.maxAmount)));
                    } else if (amount > mProductInfo.surplusAmount) {
                        tv_maxAmount.setText(getString(R.string.input_dayu_money_text, NumberFormatUtils.formatCount((int) mProductInfo.surplusAmount)));
                    } else if (mProductInfo.balanceAccount > 0) {
                        tv_maxAmount.setText("");
                    }
                } catch (Exception e) {
                    // Parse failures and a product not yet loaded both end here, leaving the
                    // warning label as this pass last set it.
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 投资额
     */
    private double vInvestAmount;

    /**
     * 提交活期投资请求
     */
    private void request(String mAmount) {
        if (isFinishing()) {
            return;
        }
        // The dialog shown here is dismissed in processSubmitCurrentResponse. The request carries
        // the product id and the entered text.
        mLoadingDialogHelper.showLoading(this, false, getResources().getString(R.string.loading_comit));
        ResponseEventDispatcher<MessageEvent.SubmitCurrentEvent> responseDispatcher = new ResponseEventDispatcher<>(new MessageEvent.SubmitCurrentEvent());
        InvestApi.invest("" + mProductInfo.id, mAmount, responseDispatcher);
    }


    /**
     * Opening SubmitCurrentActivity goes through a message, so it runs on a later turn of the main
     * looper after the response handler has returned. It always passes productMap with request
     * code 10005.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            SubmitCurrentActivity.startMe(mActivity, productMap, 10005);
        }

    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSubmitCurrentResponse(MessageEvent.SubmitCurrentEvent event) {
        mLoadingDialogHelper.dismissLoading();
        int status = event.state;
        //返回的数据
        final Object result = event.result;

        // Success goes to initData. A failure with any code other than "1008" records msg, isok
        // false and code, then opens the result screen. Code "1008" only dismisses the dialog, and
        // a non-200 status or missing result shows a retry toast.
        if (status == 200 && result != null) {
            Response rs = (Response) result;
            if (rs.isSuccess()) {

                initData(rs);

            } else {
                if (!rs.code.equals("1008")) {
                    productMap.put("msg", rs.message);
                    productMap.put("isok", false);
                    productMap.put("code", rs.code);
                    handler.sendEmptyMessage(0);
                }
            }
        } else {
            ToastUtils.showShort(mContext, getString(R.string.err_loading_retry_tip2));
        }
    }

    private void initData(final Response rs) {

        // Records the successful outcome and updates the cached balance before the result screen
        // is opened through handler.
        getBaseViewContainer().showContentView();
        productMap.put("msg", rs.message);
        productMap.put("isok", true);
        productMap.put("code", rs.code);
        refreshAvailableAmount();
        handler.sendEmptyMessage(0);
    }

    /**
     * 更新投资成功后本地可用资金余额
     */
    private void refreshAvailableAmount() {
        UserInfo.UserAssetsInfo userAssetsInfo = AccountManager.getInstance().getUserAssetsInfo();
        if (userAssetsInfo != null) {
            // The entered amount moves locally from available balance to current total, so a
            // balance of 1000 with 200 invested becomes 800 and currentTotalAmount grows by 200.
            // The user info is then passed back to setUserInfo.
            userAssetsInfo.accountBalance -= vInvestAmount;
            userAssetsInfo.currentTotalAmount += vInvestAmount;
            AccountManager.getInstance().setUserInfo(AccountManager.getInstance().getUserInfo());
        }
    }
}
