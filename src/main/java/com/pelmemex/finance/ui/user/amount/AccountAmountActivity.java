/*
 * Shows the logged-in user's assets as five formatted amounts and a ring chart, and reloads them
 * from the server. The base activity drives the screen through mViewCallback. onCreateContentView
 * inflates the layout and sets up the title bar. onInit binds the views, configures the chart and
 * draws the assets already held by AccountManager. onRefreshData asks for fresh user info, and the
 * reply comes back to processUserAmount as a UserAmountEvent on the event bus, which then shows an
 * error, closes the screen or redraws. The views exist only after onInit's inject call, so
 * initChart and setData must run after it.
 */
package com.pelmemex.finance.ui.user.amount;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.UserApi;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.UserInfo;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.ui.base.SimpleBaseViewCallback;
import com.pelmemex.finance.ui.user.fundRecord.FundRecordActivity;
import com.pelmemex.finance.ui.user.login.LoginActivity;
import com.pelmemex.finance.utils.base.TextFormatUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账户资产页面
 */
public class AccountAmountActivity extends MTBaseActivity {

    @InjectView(R.id.aaa_pie_chart) PieChart mChart;
    @InjectView(R.id.amount_rl_available) TextView dAvailable;
    @InjectView(R.id.amount_rl_frozen) TextView dFrozen;
    @InjectView(R.id.amount_rl_principal) TextView dPrincipal;
    @InjectView(R.id.AAIF_Tv_Total) TextView dAllAmount;
    @InjectView(R.id.amount_rl_hqn) TextView mDitHqn;
    @InjectView(R.id.AAIF_tv_title) TextView mTvTitle;

    Dialog mAwardDialog;
    String mFreezeMoneyTip;


    /**
     * Passes no extras, because the screen gets its data from AccountManager and from its own
     * refresh request.
     */
    public static void startMe(Context context) {
        Intent i = new Intent(context, AccountAmountActivity.class);
        context.startActivity(i);
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    SimpleBaseViewCallback mViewCallback = new SimpleBaseViewCallback() {
        @Override
        public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            getBaseViewContainer().setTitle(getResources().getString(R.string.amount_index));
            // Pull to refresh is what triggers onRefreshData.
            getBaseViewContainer().setSupportPullToRefresh(true);
            ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_account_amount_container, null);
            getBaseViewContainer().setRightTitleText(getResources().getString(R.string.mingxi_text));
            getBaseViewContainer().setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail records open only with a login and loaded user info; otherwise
                    // the login screen opens instead.
                    if (AccountManager.getInstance().isLoggedIn() && AccountManager.getInstance().getUserInfo() != null) {
                        MobclickAgent.onEvent(mActivity, "ZC07");
                        FundRecordActivity.startMe(mActivity);
                    } else {
                        LoginActivity.startMe(mActivity);
                    }
                }
            });

            return root;
        }

        @Override
        public void onInit(View view) {
            // Binding must come before initChart and setData, which use the injected views
            // directly.
            ButterKnife.inject(AccountAmountActivity.this, view);

            initChart();

            // Draws the assets AccountManager already holds before any reply arrives. setData
            // reads this object's fields directly, so it must not be null.
            setData(AccountManager.getInstance().getUserAssetsInfo());
        }

        @Override
        public void onRefreshData(int typeMode) {
            // Mode 0 shows the full loading view. Other modes only send the request and leave the
            // indicator to refreshComplete.
            if (typeMode == 0) {
                getBaseViewContainer().showLoadingView();
            }
            requestData();
        }

        @Override
        public boolean needParentPullScrollView() {
            return true;
        }
    };

    @Override
    public SimpleBaseViewCallback createBaseViewCallback() {
        return mViewCallback;
    }

    /**
     * Runs once before any data is set. A hole of 80 turns the pie into a ring. Touch, slice text,
     * description and legend are all off, and values are treated as percentages of the entry sum.
     */
    private void initChart() {
        mChart.setDescription(null);
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleRadius(80);
        mChart.setHoleColorTransparent(true);
        mChart.setTransparentCircleColor(0);
        mChart.setUsePercentValues(true);
        mChart.setTouchEnabled(false);
        mChart.setDrawSliceText(false);

        Legend l = mChart.getLegend();
        l.setEnabled(false);

    }

    /**
     * Sets the text views first, then builds the slices and their colours with setChartData. Each
     * slice gets a placeholder x label, and the chart data is replaced with values hidden. Four
     * entries get labels p0 to p3, and the zero-total case gets only p0.
     */
    private void setData(UserInfo.UserAssetsInfo userInfo) {

        setTextViewValue(userInfo);

        ArrayList<Entry> yVals1 = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();

        setChartData(userInfo, yVals1, colors);

        // PieData needs one x label per entry. These labels never show, because slice text and the
        // legend are disabled.
        for (int i = 0; i < yVals1.size(); i++) {
            String e = "p" + i;
            xVals.add(e);
        }

        PieDataSet dataSet = new PieDataSet(yVals1, null);
        dataSet.setSliceSpace(0);
        dataSet.setColors(colors);
        PieData data = new PieData(xVals, dataSet);
        data.setDrawValues(false);
        dataSet.setDrawValues(false);
        mChart.setData(data);
        // Clears any highlight left from earlier data before the 1400 ms animation replays the
        // ring.
        mChart.highlightValues(null);
        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        mChart.invalidate();

    }

    /**
     * Adds entries and colours in the same order, so colour i belongs to entry i. If the total is
     * zero or less, a single entry of 100 in the zero colour fills the whole ring. Otherwise four
     * entries at x 0 to 3 use balance, current total, plan total and frozen amount. Their shares
     * come from the sum of the four, not from accountTotalAmount: 100, 300, 600 and 0 give 10%,
     * 30%, 60% and 0%.
     */
    private void setChartData(UserInfo.UserAssetsInfo userInfo, ArrayList<Entry> yVals1, ArrayList<Integer> colors) {
        if (userInfo.accountTotalAmount <= 0) {

            yVals1.add(new Entry(100f, 0));

            colors.add(getResources().getColor(R.color.amount_zero));
        }
        else {
            yVals1.add(new Entry((float) userInfo.accountBalance, 0));
            yVals1.add(new Entry((float) userInfo.currentTotalAmount, 1));
            yVals1.add(new Entry((float) userInfo.planTotalAmount, 2));
            yVals1.add(new Entry((float) userInfo.accountFreeze, 3));

            colors.add(getResources().getColor(R.color.amount_available));
            colors.add(getResources().getColor(R.color.amount_hqn));
            colors.add(getResources().getColor(R.color.amount_principal));
            colors.add(getResources().getColor(R.color.amount_frozen));
        }
    }

    /**
     * All five texts are set even when the total is zero, where the chart shows only the
     * placeholder slice.
     */
    private void setTextViewValue(UserInfo.UserAssetsInfo userInfo) {
        dAllAmount.setText(TextFormatUtils.NumberFormatUtils.formatAmount(userInfo.accountTotalAmount));

        dAvailable.setText(TextFormatUtils.NumberFormatUtils.formatAmount(userInfo.accountBalance));

        mDitHqn.setText(TextFormatUtils.NumberFormatUtils.formatAmount(userInfo.currentTotalAmount));

        dPrincipal.setText(TextFormatUtils.NumberFormatUtils.formatAmount(userInfo.planTotalAmount));

        dFrozen.setText(TextFormatUtils.NumberFormatUtils.formatAmount(userInfo.accountFreeze));
    }

    private void requestData() {
        // The reply reaches processUserAmount as the UserAmountEvent passed to this dispatcher.
        UserApi.getUserInfo(new ResponseEventDispatcher(new MessageEvent.UserAmountEvent()));
    }

    /**
     * Delivered on the main thread because the handler updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processUserAmount(MessageEvent.UserAmountEvent message) {
        int state = message.state;
        Object data = message.result;

        // Drops replies that arrive after the screen began finishing, before anything touches the
        // view container.
        if (isFinishing()) {
            return;
        }

        // Ends the refresh indicator for every reply that is handled, error or success.
        getBaseViewContainer().refreshComplete();
        // Any state other than 200, or a missing result, is shown as a network error.
        if (state != 200 || data == null) {
            getBaseViewContainer().showErrorView(getString(R.string.err_net_tip));
        } else {
            Response response = (Response) data;

            // A response code equal to "1008" closes the screen instead of showing an error.
            if (response.code.equals("1008")) {
                finish();
            } else {
                if (!response.isSuccess()) {
                    getBaseViewContainer().showErrorView(getString(R.string.err_loading_tip));
                } else {
                    getBaseViewContainer().showContentView();
                    // Only the assetsInfo part of the reply is shown, and setData redraws both the
                    // texts and the chart from it.
                    UserInfo userInfo = (UserInfo) response.data;
                    setData(userInfo.assetsInfo);
                }
            }
        }
    }

}
