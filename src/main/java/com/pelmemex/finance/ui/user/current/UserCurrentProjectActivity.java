/*
 * Shows the signed-in user's holdings in the current product: yesterday's profit, owned amount,
 * total profit, rate and a tip, plus a bottom bar for withdrawing and investing. onInit binds the
 * views and calls requestData, whose result comes back as an EventBus event to
 * processUserCurrentResponse on the main thread. That handler either shows an error or passes the
 * data to initViewData, which fills the text and sets the bottom buttons. Withdraw and invest
 * screens are opened for a result, and a RESULT_OK return reloads the data without a loading view.
 */
package com.pelmemex.finance.ui.user.current;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.UserApi;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.UserCurrentProduct;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.setting.ServerUrls;
import com.pelmemex.finance.ui.base.IBaseViewCallback;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.ui.base.SimpleBaseViewCallback;
import com.pelmemex.finance.ui.base.WebActivity;
import com.pelmemex.finance.ui.user.login.LoginActivity;
import com.pelmemex.finance.utils.base.NetworkUtils;
import com.pelmemex.finance.utils.base.TextFormatUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCurrentProjectActivity extends MTBaseActivity {
    /**
     * Latest loaded data; it stays null until the first successful response, and the withdraw
     * click checks for that.
     */
    private UserCurrentProduct mUserCurrentData;
    private final String TAG = UserCurrentProjectActivity.class.getSimpleName();
    @InjectView(R.id.item_yesterday_profit)
    TextView mItemYesterdayProfit;
    @InjectView(R.id.item_user_owner_money)
    TextView mItemOwnAmount;
    @InjectView(R.id.item_all_profit)
    TextView mItemAllProfit;
    @InjectView(R.id.item_rate)
    TextView mItemRate;
    @InjectView(R.id.item_tip)
    TextView mItemTip;
    private LinearLayout llOwnAmoutPlane;
    private TextView withdrawView,investView;
    /**
     * Original invest-button text, kept so setBtnOwnAmount can restore it after replacing it with
     * a sold-out or quota-full message.
     */
    private CharSequence mInvestLabel;
    private Context mContext;

    public static final int REQUEST_CODE_WITHDRAW = 200;
    public static final int REQUEST_CODE_INVEST = 100;
    public static final int currentProjectFlag = 2000;

    public static void startMe(Context context) {
        context.startActivity(new Intent(context, UserCurrentProjectActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it is already set in any callback the base class runs
        // from there.
        mContext = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    public SimpleBaseViewCallback createBaseViewCallback() {
        return mViewCallback;
    }

    /**
     * Initialised when the object is constructed, before onCreate, so createBaseViewCallback never
     * returns null.
     */
    SimpleBaseViewCallback mViewCallback = new SimpleBaseViewCallback() {
        @Override
        public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            /**设置标题*/
            getBaseViewContainer().setTitle(getString(R.string.user_current_index));
            getBaseViewContainer().setRightTitleText(getString(R.string.user_current_right_title));
            getBaseViewContainer().setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext,"ZC08");
                    WebActivity.startMe(mContext, "", ServerUrls.WebPageUrls.currentContractUrl, true);
                }
            });

            getBaseViewContainer().setSupportPullToRefresh(true);
            return inflater.inflate(R.layout.activity_user_current, container, false);
        }

        @Override
        public View onCreateOutsideContentView(IBaseViewCallback.ContentViewType parentType, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            switch (parentType) {
                case contentBottomView: {
                    // Inflating with a non-null root attaches the layout to container and returns
                    // container, so the lookups below search the whole container.
                    View v = inflater.inflate(R.layout.user_current_project_bottom, container);
                    llOwnAmoutPlane  = (LinearLayout) v.findViewById(R.id.llOwnAmoutPlane);
                    withdrawView = (TextView) v.findViewById(R.id.item_current_out);
                    investView = (TextView) v.findViewById(R.id.item_current_in);
                    mInvestLabel = investView.getText();

                    withdrawView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicks that arrive before the first successful load are ignored,
                            // since the redeemable amount comes from the loaded data.
                            if (mUserCurrentData == null) return;
                            MobclickAgent.onEvent(mContext,"ZC12");
                            CurrentProjectWithdrawActivity.startMe(UserCurrentProjectActivity.this, mUserCurrentData.redeemTotalAmount, REQUEST_CODE_WITHDRAW);
                        }
                    });

                    investView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stores this screen's flag in a shared static field before the invest
                            // screen is opened.
                            Flag.CURRENTPROJECTFLAG = currentProjectFlag;
                            CurrentProjectInvestActivity.startMe(UserCurrentProjectActivity.this, REQUEST_CODE_INVEST);
                            MobclickAgent.onEvent(mContext,"LT17");
                        }
                    });

                    return v;
                }
            }

            return null;
        }

        @Override
        public boolean needParentPullScrollView() {
            return true;
        }


        @Override
        public void onRefreshData(int refreshType) {
            // a pull-to-refresh (type 1) already shows its own indicator
            requestData(refreshType != 1);
        }


        @Override
        public void onInit(View containerView) {
            // Binding has to happen before requestData, because the response handler writes to the
            // bound text views.
            ButterKnife.inject(UserCurrentProjectActivity.this, containerView);
            requestData(true);
        }
    };

    private void requestData(boolean isNeedShowLoading) {
        // No request is sent once the activity is closing, so no response event is produced for a
        // screen that is going away.
        if (isFinishing()) return;

        if (isNeedShowLoading) getBaseViewContainer().showLoadingView();
        // The dispatcher posts a UserCurrentProductEvent carrying the state and result;
        // processUserCurrentResponse receives it.
        UserApi.getCurrentProducts(new ResponseEventDispatcher<>(new MessageEvent.UserCurrentProductEvent()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processUserCurrentResponse(MessageEvent.UserCurrentProductEvent messageEvent) {
        // The refresh indicator is stopped before the cancellation check, so it ends even when the
        // request was cancelled.
        if (getBaseViewContainer().isRefreshing()) {
            getBaseViewContainer().refreshComplete();
        }

        int actionId = messageEvent.state;
        Object resp = messageEvent.result;

        if (messageEvent.request.isCancelled()) return;

        // Only state 200 with a non-null result is parsed; a success flag without data also goes
        // to the error view, showing the server message.
        if (actionId == 200 && resp != null) {
            Response response = (Response) resp;
            if (response.isSuccess() && response.data != null) {
                initViewData((UserCurrentProduct) response.data);
            } else {
                getBaseViewContainer().showErrorView(response.message);
            }
        } else {
            // When the device is online the error view gets a null message; a no-network text is
            // used only when offline.
            String msg = null;
            if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                msg = getString(R.string.err_net_tip);
            }
            getBaseViewContainer().showErrorView(msg);
        }
    }


    private void initViewData(UserCurrentProduct userCurrentData) {
        mUserCurrentData = userCurrentData;
        getBaseViewContainer().showContentView();
        mItemYesterdayProfit.setText(TextFormatUtils.NumberFormatUtils.formatAmount(userCurrentData.currentYesterdayIncome));
        mItemOwnAmount.setText(TextFormatUtils.NumberFormatUtils.formatAmount(userCurrentData.receivePrincipal));
        mItemAllProfit.setText(TextFormatUtils.NumberFormatUtils.formatAmount(userCurrentData.hasInterest));
        // The rate shown is the base rate plus the added rate. With a total of 3.6, getProfit
        // gives 10000 × 3.6 / 36000 = 1.00.
        mItemRate.setText(getResources().getString(R.string.user_current_rate, TextFormatUtils.AmountSpanFormatter.format2(userCurrentData.annualRate+ userCurrentData.addAnnualRate), getProfit(userCurrentData.annualRate + userCurrentData.addAnnualRate)));
        // The tip uses getMinAmount on the same total rate.
        mItemTip.setText(getResources().getString(R.string.user_current_tip, getMinAmount(userCurrentData.annualRate + userCurrentData.addAnnualRate)));
        setBtnOwnAmount();
    }

    private void setBtnOwnAmount(){
        // Withdraw is enabled only when the redeemable total is above zero.
        if(mUserCurrentData.redeemTotalAmount<= 0) {
            withdrawView.setTextColor(getResources().getColor(R.color.app_color_15));
            withdrawView.setEnabled(false);
        } else{
            withdrawView.setTextColor(getResources().getColor(R.color.ui_E));
            withdrawView.setEnabled(true);
        }
        // The personal quota is checked first, so when it and the product's stock are both zero,
        // the quota-full text is shown.
        if(mUserCurrentData.surplusAmount <= 0){//转入账户金额为0
            investView.setTextColor(getResources().getColor(R.color.app_color_15));
            investView.setText("您的转入额度已满");
            investView.setEnabled(false);
        }else if(mUserCurrentData.productSurplusAmount <= 0){//产品剩余总量为0
            investView.setTextColor(getResources().getColor(R.color.app_color_15));
            investView.setText("当前额度已售罄");
            investView.setEnabled(false);
        }else{
            investView.setTextColor(getResources().getColor(R.color.ui_E));
            investView.setText(mInvestLabel);
            investView.setEnabled(true);
        }
    }

    private String getProfit(double rate) {
        return TextFormatUtils.NumberFormatUtils.formatAmount(getTwoPointValue(getProfitValue(rate)));
    }

    private double getTwoPointValue(double value) {
        // Truncates toward zero to two decimals, with no rounding: 1.2399 becomes 123 / 100.0 =
        // 1.23, and -1.239 becomes -1.23.
        return (((int) (value * 100)) / 100.0);
    }

    private double getProfitValue(double rate) {
        // Returns one day's profit on 10000 when the rate is a percentage on a 360-day year: a
        // rate of 5 gives 50000 / 36000 ≈ 1.388, which shows as 1.38 after truncation.
        return (10000.0 * rate / 36000.0);
    }

    private String getMinAmount(double rate) {
        // Smallest whole amount whose daily profit amount × rate / 36000 reaches 0.01, that is 360
        // / rate rounded up: a rate of 7 gives ceil(51.43) = 52. A rate of zero gives positive
        // infinity.
        return TextFormatUtils.NumberFormatUtils.formatAmount(Math.ceil(360.0 / rate));
    }


    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @OnClick(R.id.item_profit_info)
    protected void onProfitInfo() {
        // A logged-out user is sent to login and this screen is closed; the same check guards the
        // other two item handlers.
        if (!AccountManager.getInstance().isLoggedIn()) {
            LoginActivity.startMe(this);
            finish();
        } else {
            MobclickAgent.onEvent(mContext,"ZC09");
            // Passes the total profit already formatted as text.
            ProfitInfoActivity.startMe(mActivity, TextFormatUtils.NumberFormatUtils.formatAmount(mUserCurrentData.hasInterest));
        }
    }

    @OnClick(R.id.item_trade_record)
    protected void onTradeRecord() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            LoginActivity.startMe(this);
            finish();
        } else {
            MobclickAgent.onEvent(mContext,"ZC10");
            TradeRecordActivity.startMe(mActivity);
        }
    }

    @OnClick(R.id.item_current_info)
    protected void onCurrentInfo() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            LoginActivity.startMe(this);
            finish();
        } else {
            MobclickAgent.onEvent(mContext,"ZC11");
            CurrentInfoActivity.startMe(mActivity);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK triggers a reload without a loading view, so a finished
        // withdrawal or investment refreshes the amounts.
        if(resultCode == Activity.RESULT_OK) {
            requestData(false);
        }
    }
}
