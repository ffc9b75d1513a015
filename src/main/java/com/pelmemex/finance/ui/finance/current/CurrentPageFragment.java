/*
 * Shows one current project and its actions. request() asks ProjectApi for the project with a
 * CurrentProjectEvent dispatcher, and the reply returns through EventBus on the main thread to
 * proccessCurentProjectResponse, which shows an error or fills the rate, dates, remaining amount
 * and join button. A parallel config request, tagged with TAG, supplies the web base URL used by
 * the information and question pages. mCurrentProject is shared by the response handler,
 * refreshButton and the click handlers, and account changes re-run refreshButton through mHandler.
 * Views are injected in onInit, before any response can write to them.
 */
package com.pelmemex.finance.ui.finance.current;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.ProjectApi;
import com.pelmemex.finance.core.api.model.CurrentProject;
import com.pelmemex.finance.core.api.model.MTAppTipConfigBean;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.UserInfo;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.AppTipEvents;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.core.helper.TabSwitchHelper;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.setting.ServerUrls;
import com.pelmemex.finance.ui.base.IBaseViewCallback;
import com.pelmemex.finance.ui.base.MTBaseFragment;
import com.pelmemex.finance.ui.base.SimpleBaseViewCallback;
import com.pelmemex.finance.ui.base.WebActivity;
import com.pelmemex.finance.ui.finance.TransactionRecordActivity;
import com.pelmemex.finance.ui.frame.IModulePage;
import com.pelmemex.finance.ui.frame.WaitingRunner;
import com.pelmemex.finance.ui.user.current.CurrentProjectInvestActivity;
import com.pelmemex.finance.ui.user.current.Flag;
import com.pelmemex.finance.ui.user.login.LoginActivity;
import com.pelmemex.finance.utils.base.ErrorTips;
import com.pelmemex.finance.utils.base.PostUiRunnable;
import com.pelmemex.finance.utils.base.TextFormatUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CurrentPageFragment extends MTBaseFragment {

    /**
     * Used as the key that ties config replies to this fragment.
     */
    private final String TAG = CurrentPageFragment.class.getSimpleName();

    @InjectView(R.id.tv_item_rate)
    TextView mItemRateTitle;

    @InjectView(R.id.item_interst_type)
    TextView mItemInterstType;

    @InjectView(R.id.item_remain_amount)
    TextView mItemRemainAmount;

    @InjectView(R.id.current_join)
    Button mItemJoin;

    @InjectView(R.id.item_investtime)
    TextView mItemCurrentTime;

    @InjectView(R.id.item_starttime)
    TextView mItemStartTime;

    @InjectView(R.id.item_endtime)
    TextView mItemEndTime;

    private Context mContext;

    /**
     * Set once refreshData first reaches request; later refreshData calls then do nothing, while
     * pull-to-refresh, page init and activity results still call request directly.
     */
    private boolean mIsRefreshData;

    /**
     * Bound to the looper of the thread that constructs the fragment.
     */
    private Handler mHandler = new Handler();

    /**
     * Last project received; null until the first successful response, read by refreshButton and
     * onclickRecord.
     */
    private CurrentProject mCurrentProject;

    /**
     * Base URL from the config reply; null until processConfig matches, and while null the
     * information and question clicks only re-request config.
     */
    private String mWebUrl;

    public CurrentPageFragment() {
    }

    /**
     * The arguments are ignored.
     */
    public CurrentPageFragment(Object... params) {
    }

    /**
     * Holds refreshData calls made before the base view container exists.
     */
    private WaitingRunner mWattingRunner = new WaitingRunner();

    public static final int REQUEST_CODE_INVEST = 100;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 登录或投资返回后刷新页面
        if (requestCode == 10002 && resultCode == Activity.RESULT_OK) {
            // 10002 is the code passed to LoginActivity and 10005 the one passed to
            // CurrentProjectInvestActivity in onclickJoinCurrent; other codes or a non-OK result
            // do nothing.
            request();
        }
        else if(requestCode == 10005 && resultCode == Activity.RESULT_OK){
            request();
        }
    }

    /**
     * 简单实现IBaseView的便利类。
     */
    SimpleBaseViewCallback mViewCallback = new SimpleBaseViewCallback() {
        @Override
        public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // mContext is only set here, so refreshButton and the click handlers that use it
            // depend on the content view having been created.
            mContext = getActivity();
            View view = inflater.inflate(R.layout.fragment_current_project, container, false);

            getBaseViewContainer().setSupportPullToRefresh(true);

            // AccountManager.getInstance().addUserChangeListener(userInfoChangeListener) 将注册用户信息监听
            AccountManager.getInstance().addUserChangeListener(userInfoChangeListener);

            return view;
        }

        @Override
        public boolean needParentPullScrollView() {
            return true;
        }

        @Override
        public View onCreateTitle(ViewGroup container) {
            // An empty ViewStub is returned as the title, so the page shows no visible title bar.
            return new ViewStub(getActivity());
        }

        @Override
        public void onInit(View contentView) {
            // Injection must precede any response handling, since the handlers write to these
            // fields; the loading view stays until a response replaces it.
            ButterKnife.inject(CurrentPageFragment.this, contentView);
            getBaseViewContainer().showLoadingView();

            // 请求后台配置信息
            initConfigData();
        }

        @Override
        public void onRefreshData(int force) {
            // force == 1 keeps the current content on screen during the reload; any other value
            // covers the page with the loading view first.
            if (force != 1)
                getBaseViewContainer().showLoadingView();
            request();
        }

        @Override
        public View onCreateOutsideContentView(IBaseViewCallback.ContentViewType contentView,
                LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return super.onCreateOutsideContentView(contentView, inflater, container,
                    savedInstanceState);
        }
    };

    /**
     * 启用EventBus消息订阅。
     */
    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    public SimpleBaseViewCallback createBaseViewCallback() {

        return mViewCallback;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onCreateContentView.
        AccountManager.getInstance().removeUserChangeListener(userInfoChangeListener);
    }

    private void initConfigData() {
        // The reply does not return here; it arrives later as an MTAppTipConfigBean event in
        // processConfig.
        AppTipEvents.postTipConfig(TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processConfig(MTAppTipConfigBean bean) {
        // EventBus delivers every bean of this type to all its subscribers, so the TAG match drops
        // replies meant for other pages.
        if (AppTipEvents.isTipMatch(TAG, bean)) {
            onProcessConfig(bean);
        }
    }

    private void onProcessConfig(MTAppTipConfigBean bean) {
        mWebUrl = bean.staticUrl;

    }

    public void refreshData() {
        // If the base container is not built yet, the call is queued and retried later, so the
        // flag is set only when request actually runs.
        if (!mIsRefreshData) {
            if (getBaseViewContainer() == null) {
                mWattingRunner.addWaittingRunner(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                });
            } else {
                mIsRefreshData = true;
                request();
            }
        }
    }

    /**
     * 请求服务器，子类可覆写此方法做定制化请求。
     */
    protected void request() {
        // The CurrentProjectEvent comes back through EventBus to proccessCurentProjectResponse,
        // which runs on the main thread.
        ProjectApi.getCurrentProjects(new ResponseEventDispatcher(new MessageEvent.CurrentProjectEvent()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void proccessCurentProjectResponse(MessageEvent.CurrentProjectEvent event) {
        int state = event.state;
        Object result = event.result;
        // Called before the error check so the refresh state ends on both success and failure.
        getBaseViewContainer().refreshComplete();

        // A non-empty message from ErrorTips means the request failed; only otherwise is result
        // cast to Response<CurrentProject>.
        String errorMesage = ErrorTips.getErrorMessage(getActivity(), state, result);
        if (!TextUtils.isEmpty(errorMesage)) {
            getBaseViewContainer().showErrorView(errorMesage);
        } else {
            getBaseViewContainer().showContentView();
            proccessCurentProjectData((Response<CurrentProject>) result);
        }

    }

    /**
     * Dates are offsets from the server date: 86400000 ms is one day and 172800000 ms two days, so
     * for a serviceDate on day D the start shows D+1 and the end D+2.
     */
    private void proccessCurentProjectData(Response<CurrentProject> currentProject) {
        mCurrentProject = currentProject.data;

        //年华率
        double addAnnualRate = mCurrentProject.addAnnualRate;
        // A bonus rate above zero shows base and bonus together through buildChangeSpan; zero or
        // below shows the base rate alone through buildPercentSpan.
        if (addAnnualRate > 0) {
            mItemRateTitle.setText(TextFormatUtils.AmountSpanFormatter.buildChangeSpan(
                    mCurrentProject.annualRate, addAnnualRate, 43, 25, 19));
        } else {
            mItemRateTitle.setText(TextFormatUtils.AmountSpanFormatter.buildPercentSpan(
                    mCurrentProject.annualRate, 43, 19));
        }
        //按钮文字
        refreshButton();

        //投资时间
        mItemCurrentTime
                .setText(TextFormatUtils.DateUtils.formatTimestamp(currentProject.serviceDate));
        //计算起息日
        mItemStartTime
                .setText(TextFormatUtils.DateUtils.formatTimestamp(currentProject.serviceDate + 86400000L));
        //到期回笼
        mItemEndTime
                .setText(TextFormatUtils.DateUtils.formatTimestamp(currentProject.serviceDate + 172800000L));
    }

    /**
     * 根据登录状态和项目状态更新按钮文字和剩余金额。
     */
    private void refreshButton() {
        // When logged out, the button stays enabled because its click leads to login, and the
        // remaining amount is shown once a project has loaded.
        if (!AccountManager.getInstance().isLoggedIn()) {
            mItemJoin.setText(getString(R.string.invest_status_unlogin));
            mItemJoin.setEnabled(true);
            if (mCurrentProject != null) {
                // surplusAmount is cast to int before formatting, so 1234.9 is shown as 1234.
                mItemRemainAmount.setText(Html.fromHtml(mContext.getResources().getString(
                        R.string.project_item_remianamount, TextFormatUtils.NumberFormatUtils
                                .formatCount((int) mCurrentProject.surplusAmount))));
            }
            return;
        }

        if (mCurrentProject != null) {
            // Status 3 uses the finish texts and disables the button; status 2 shows the remaining
            // amount and enables joining; any other status leaves the button and amount unchanged.
            if (mCurrentProject.status == 3) {
                mItemJoin.setText(getString(R.string.invest_status_finish));
                mItemRemainAmount.setText(mContext.getResources().getString(
                        R.string.invest_status_finish_tip));
                mItemJoin.setEnabled(false);
            } else if (mCurrentProject.status == 2) {
                mItemRemainAmount.setText(Html.fromHtml(mContext.getResources().getString(
                        R.string.project_item_remianamount, TextFormatUtils.NumberFormatUtils
                                .formatCount((int) mCurrentProject.surplusAmount))));
                mItemJoin.setText(getString(R.string.invest_join));
                mItemJoin.setEnabled(true);
            }
        }
    }

    /**
     * Daily profit on 10000 at an annual percent over a 360-day year: at 3.6 it gives 10000 × 3.6
     * / 100 / 360 = 1.0.
     */
    private double getProfit(double mAnnualRate) {
        // 计算预期收益
        double amount = 10000;
        double rate = mAnnualRate;
        double days = 360;
        double mProfit = amount * rate / 100 / days;
        return mProfit;
    }



    /**
     * 用户信息变更的监听。
     */
    AccountManager.OnUserChangedListener userInfoChangeListener = new AccountManager.OnUserChangedListener() {
        @Override
        public void onChanged(UserInfo userInfo) {
            // The update is posted through mHandler, so refreshButton runs on the handler's thread
            // rather than in the listener's caller.
            mHandler.post(new PostUiRunnable(getActivity()) {
                @Override
                public void postRun() {
                    refreshButton();

                }
            });

        }
    };


    @Override
    public IModulePage createModulePageCallback() {
        // Only initPage and onIntoPage do work; the other callbacks return null, 0 or nothing.
        return new IModulePage() {
            @Override
            public String getPageTitle() {
                return null;
            }

            @Override
            public int getPageIcon() {
                return 0;
            }

            @Override
            public void onLeavePage() {

            }

            @Override
            public void initPage() {
                request();
            }

            @Override
            public void onIntoPage() {
                // Entering the page marks tab 0 as current and logs an analytics event.
                TabSwitchHelper.getInstance().setCurrentTab(0);
                //友盟统计
                MobclickAgent.onEvent(getActivity(), "X05");
            }

            @Override
            public void showModulePage(int fragmentId) {

            }

            @Override
            public int getModulePageId() {
                return 0;
            }

            @Override
            public void setModulePageId(int fragmentId) {

            }
        };
    }

    @OnClick(R.id.current_join)
    protected void onclickJoinCurrent() {

        // Logged-out users go to login with 10002; logged-in users get Flag.CURRENTPROJECTFLAG set
        // to 1000 before the invest screen opens with 10005, and onActivityResult reloads on
        // either code.
        if (!AccountManager.getInstance().isLoggedIn()) {
            LoginActivity.startMe(this, 10002);

            //友盟统计
            MobclickAgent.onEvent(getActivity(), "D13");
        } else {
            Flag.CURRENTPROJECTFLAG = 1000;

            CurrentProjectInvestActivity.startMe(this, 10005);
            //友盟统计
            MobclickAgent.onEvent(mContext, "LT05");
        }

    }

    @OnClick(R.id.item_record)
    protected void onclickRecord() {
        // Reads mCurrentProject.id, so it needs a project from a successful response.
        TransactionRecordActivity.startMe(mContext, String.valueOf(mCurrentProject.id));
        //友盟统计
        MobclickAgent.onEvent(mContext, "LT04");
    }
    @OnClick(R.id.item_information)
    protected void onclickInformation() {

        // Without a config URL yet, this click only re-requests config, and the user must click
        // again after processConfig stores it.
        if (mWebUrl == null) {
            initConfigData();
            return;
        }
        WebActivity.startMe(mContext, "", mWebUrl + ServerUrls.WebPageUrls.currentDetailHtmlUrl);
        //友盟统计
        MobclickAgent.onEvent(mContext, "LT01");
    }

    @OnClick(R.id.item_question)
    protected void onclickQuest() {

        if (mWebUrl == null) {
            initConfigData();
            return;
        }
        WebActivity.startMe(mContext, "", mWebUrl + ServerUrls.WebPageUrls.currentQaUrl);
        //友盟统计
        MobclickAgent.onEvent(mContext, "LT03");
    }

    @OnClick(R.id.item_agreement)
    protected void onclickAgreement() {
        // The agreement URL is used without the mWebUrl base, so this page opens even before
        // config arrives.
        WebActivity.startMe(mContext, "", ServerUrls.WebPageUrls.currentContractUrl);
        //友盟统计
        MobclickAgent.onEvent(mContext, "LT02");
    }

}
