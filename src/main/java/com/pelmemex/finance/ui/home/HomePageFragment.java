/*
 * Home tab fragment that builds the page from one home request and redraws its product sections
 * when login state changes. The base view callback inflates the layout, binds the views and starts
 * the request. The result returns as a HomeInfoEvent that proccessMainRequest takes on the main
 * thread, showing either an error view or the content before handing the data to
 * processHomeInfoData. That method caches the last HomeInfo so the login, logout and token
 * receivers can redraw from it without a new request. A separate config event supplies the web
 * URL, novice count and current sign that sections and click handlers read, and onDestroy undoes
 * what onCreate registers.
 */
package com.pelmemex.finance.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.MTApplication;
import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.HomeApi;
import com.pelmemex.finance.core.api.model.HomeInfo;
import com.pelmemex.finance.core.api.model.ImageInfo;
import com.pelmemex.finance.core.api.model.MTAppTipConfigBean;
import com.pelmemex.finance.core.api.model.ProjectsResonse;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.UserInfo;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.AppTipEvents;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.core.helper.TabSwitchHelper;
import com.pelmemex.finance.setting.ServerUrls;
import com.pelmemex.finance.ui.ModulePageManager;
import com.pelmemex.finance.ui.base.MTBaseFragment;
import com.pelmemex.finance.ui.base.NetworkErrorViewController;
import com.pelmemex.finance.ui.base.SimpleBaseViewCallback;
import com.pelmemex.finance.ui.base.WebActivity;
import com.pelmemex.finance.ui.frame.IModulePage;
import com.pelmemex.finance.utils.base.DensityUtils;
import com.pelmemex.finance.utils.base.ErrorTips;
import com.pelmemex.finance.utils.base.PostUiRunnable;
import com.pelmemex.finance.utils.base.ScreenUtils;
import com.pelmemex.finance.widgets.ADScrollPager.AutoScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页的Fragment视图
 */
public class HomePageFragment extends MTBaseFragment {
    /**
     * Config requests are tagged with this value in initConfigData, and processConfig drops any
     * config bean whose tag does not match it.
     */
    private final String TAG = getClass().getSimpleName();
    private HomePageBannerUIHelper mHomePageBannerUIHelper;
    @InjectView(R.id.view_pager)
    AutoScrollViewPager mViewPager;
    // 首页数据
    private HomeInfo homeInfo;
    // 首页广告点容器
    @InjectView(R.id.dot_container)
    LinearLayout mDotContainer;
    // 首页哪里投资
    @InjectView(R.id.ll_project_list)
    LinearLayout mProjectListContainer;
    // 新手福利（未登录或新手用户显示）
    @InjectView(R.id.ll_new_list)
    LinearLayout mNewListContainer;
    // 新手福利（登录的非新手用户显示）
    @InjectView(R.id.ll_new_list_02)
    LinearLayout mNewListContainer02;
    // 首页灵活计息
    @InjectView(R.id.ll_huoqi_list)
    LinearLayout mHuoqiListContainer;
    // 首页项目List
    private HomePageProjectListHelper mHomePageProjectListHelper;

    //首页新手福利
    private HomePageProjectListNewProductHelper mHomePageProjectListNewProductHelper;

    private LinearLayout mAboutLayout;
    /**
     * Set in onCreateContentView; initView, the section helpers and the click handlers all read
     * it, so they must not run before the content view is created.
     */
    private Context mContext;
    // 刷新首页数据的广播接收者
    private RefreshDataReceiver mRefreshDataReceiver;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment; the
     * receivers and the user listener post their UI work onto it.
     */
    private Handler mHandler = new Handler();
    // 是否正在请求首页数据
    private boolean mIsRequesting = false;

    private int mNoviceCount; //新手项目限制的笔数
    /**
     * Base address prepended to the introduction page paths and passed to the section helpers; it
     * stays null until the first matching config event arrives.
     */
    private String mWebUrl;
    private String mCurrentSign;

    /**
     * Its height is set by initView after each data load, not by the layout alone.
     */
    @InjectView(R.id.llHomePageBG)
    ImageView llHomePageBG;

    NetworkErrorViewController mNetworkErrorViewController;

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one has to
     * stay.
     */
    public HomePageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The refresh receiver reloads from the network on login, logout and back-refresh actions.
        // Login and logout are also caught by the receivers in regLoginBroadcast, so one such
        // broadcast both redraws from the cache and starts a fresh request.
        mRefreshDataReceiver = new RefreshDataReceiver();
        // 注册首页数据的刷新事件
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.xiaoniu.finance.logout");
        filter.addAction("com.xiaoniu.finance.login");
        filter.addAction("com.xiaoniu.finance.back.self.refresh");
        // LocalBroadcastManager keeps one instance per process, so this registration and the ones
        // in regLoginBroadcast end up on the same manager whichever context is passed.
        LocalBroadcastManager.getInstance(
                getActivity().getApplicationContext()).registerReceiver(
                mRefreshDataReceiver, filter);
        // 登录广播接收者
        regLoginBroadcast();
    }

    /**
     * 初始化系统配置消息
     */
    private void initConfigData() {
        // The reply comes back as an MTAppTipConfigBean event and is matched to this fragment by
        // TAG in processConfig.
        AppTipEvents.postTipConfig(TAG);
    }

    /**
     * 系统配置消息处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processConfig(MTAppTipConfigBean data) {
        // Every subscriber of MTAppTipConfigBean receives every posted bean, so the tag check
        // keeps configs requested by other screens from overwriting this page's values.
        if (!AppTipEvents.isTipMatch(TAG, data)) {
            return;
        }
        onProcessConfig(data);
    }

    private void onProcessConfig(MTAppTipConfigBean data) {
        mWebUrl = data.staticUrl;
        mNoviceCount = data.noviceCount;
        mCurrentSign = data.currentSign;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each registration made in onCreate and regLoginBroadcast is removed here, so the
        // receivers and the user listener stop calling into a destroyed fragment.
        if (mRefreshDataReceiver != null) {
            LocalBroadcastManager.getInstance(
                    getActivity().getApplicationContext())
                    .unregisterReceiver(mRefreshDataReceiver);
        }
        // Undoes regLoginBroadcast.
        AccountManager.getInstance().removeUserChangeListener(userInfoChangeListener);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
        lbm.unregisterReceiver(mLoginRecivier);
        lbm.unregisterReceiver(mLoginStateReceiver);
        mNetworkErrorViewController.onDestroy();
    }

    @Override
    protected boolean isUseEventBus() {
        // Opts this fragment into the base class's event bus use; processConfig and
        // proccessMainRequest are the @Subscribe methods that rely on it.
        return true;
    }

    /**
     * 接收首页数据刷新广播
     */
    class RefreshDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 在UI线程更新
            mHandler.post(new PostUiRunnable(getActivity()) {
                @Override
                public void postRun() {
                    // Clears the requesting flag and reloads the page.
                    mIsRequesting = false;
                    request();
                }
            });
        }
    }

    SimpleBaseViewCallback mViewCallback = new SimpleBaseViewCallback() {

        /**
         * 刷新首页数据，type 不为1时显示加载动画
         */
        @Override
        public void onRefreshData(int type) {
            // A type of 1 reloads without swapping the content for the loading view; any other
            // value shows the loading view first.
            if (type != 1) {
                getBaseViewContainer().showLoadingView();
            }
            request();
        }

        @Override
        public boolean needParentPullScrollView() {
            return true;
        }

        @Override
        public View onCreateTitle(ViewGroup container) {
            // Returns an empty ViewStub, so the page gets no title content of its own.
            return new ViewStub(getActivity());
        }

        @Override
        public View onCreateContentView(LayoutInflater inflater,
                                        ViewGroup container, Bundle savedInstanceState) {
            mContext = getActivity();
            // 首页支持下拉刷新
            getBaseViewContainer().setSupportPullToRefresh(true);
            return inflater.inflate(R.layout.fragment_home, container, false);
        }

        @Override
        public void onInit(View rootView) {
            // Binds the @InjectView fields and the three click handlers; every later use of those
            // fields depends on this running first.
            ButterKnife.inject(HomePageFragment.this, rootView);
            // 初始化配置消息
            initConfigData();
            // The config request and the home request go out one after the other, and neither
            // waits for the other's reply.
            mNetworkErrorViewController = new NetworkErrorViewController(HomePageFragment.this);
            mHomePageBannerUIHelper = new HomePageBannerUIHelper(mContext);
            // 初始化首页顶部广告
            mHomePageBannerUIHelper.initBannerImageData(mViewPager, mDotContainer);
            getBaseViewContainer().showLoadingView();
            request();
        }
    };


    private void initView() {
        // The width is scaled by 90 / 720: a 1080px-wide screen gives 135, 720px gives 90,
        // 1440px gives 180.
        int height = ScreenUtils.getScreenWidth(mContext) * 90 / 720;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The value computed above is halved with integer division and read as dp: a 1080px screen
        // gives 135, then 67 dp, which dpToPx converts to pixels for the background height.
        layoutParams.height = DensityUtils.dpToPx(mContext, height / 2);
        llHomePageBG.setLayoutParams(layoutParams);
    }

    private void request() {
        // The dispatcher carries a fresh HomeInfoEvent, which returns on the event bus and is
        // handled by proccessMainRequest.
        HomeApi.getHome(new ResponseEventDispatcher<>(new MessageEvent.HomeInfoEvent()));
    }

    @Override
    public SimpleBaseViewCallback createBaseViewCallback() {
        return mViewCallback;
    }

    /**
     * 处理首页数据请求
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void proccessMainRequest(MessageEvent.HomeInfoEvent event) {
        // Pull-to-refresh is ended before the result is checked, so it is cleared on the error
        // path as well as on success.
        getBaseViewContainer().refreshComplete();
        int type = event.state;
        Object homeDetail = event.result;
        // An empty or null message means success; any text switches to the error view and skips
        // the data.
        String errorMsg = ErrorTips.getErrorMessage(getActivity(), type, homeDetail);
        if (!TextUtils.isEmpty(errorMsg)) {
            getBaseViewContainer().showErrorView(errorMsg);
            return;
        }
        getBaseViewContainer().showContentView();
        // A result that is not a Response, or whose data is not a HomeInfo, throws
        // ClassCastException here.
        processHomeInfoData((HomeInfo) ((Response) homeDetail).data);
    }

    /**
     * 设置首页数据
     */
    private void processHomeInfoData(HomeInfo data) {
        // Also guards the login receivers, which pass the cached homeInfo; before the first
        // successful load that is null and nothing is redrawn.
        if (data == null || getActivity() == null) {
            return;
        }
        HomeInfo homeInfos = (HomeInfo) data;
        // Cached so the login, logout and token receivers can rebuild the sections without a new
        // request.
        this.homeInfo = (HomeInfo) data;
        // 广告图片链接
        ArrayList<ImageInfo> bannerList = homeInfos.bannerList;
        // A null or empty banner list keeps the banners already shown.
        if (bannerList != null && !bannerList.isEmpty()) {
            mHomePageBannerUIHelper.saveImageAndRefreshUI(bannerList);
        }
        //新手福利
        ArrayList<ProjectsResonse.Project> beginnerProductList = homeInfos.beginnerProductList;

        //哪里投资
        ArrayList<ProjectsResonse.Project> planProductList = homeInfos.planProductList;

        //活期宝
        ArrayList<ProjectsResonse.Project> cuttentProduct = new ArrayList<>();
        // The single current product is wrapped in a list so it can go through the same list
        // helper as the plan products.
        if (homeInfos.currentProduct != null) {
            cuttentProduct.add(homeInfos.currentProduct);
        }
        // 清空数据
        mProjectListContainer.removeAllViews();
        mNewListContainer.removeAllViews();
        mHuoqiListContainer.removeAllViews();
        mNewListContainer02.removeAllViews();
        // UI为灰度显示 条件：1、登录 2、非新手（isNewUser == false）
        if (AccountManager.getInstance().isLoggedIn()) {
            // 判断是否是新手
            UserInfo userInfo = AccountManager.getInstance().getUserInfo();
            // A null userInfo falls through to the else branch, so the user is handled as new.
            if (userInfo != null && !userInfo.userBasicInfo.isNewUser) {
                //新手福利
                if (beginnerProductList != null && !beginnerProductList.isEmpty()) {
                    // A new helper is created on each load; the user-change listener and both
                    // login receivers call createListUI on whichever one was created last.
                    mHomePageProjectListNewProductHelper = new HomePageProjectListNewProductHelper(mContext);
                    // 显示新手福利灰色模块
                    mNewListContainer02.setVisibility(View.VISIBLE);
                    ProjectsResonse.Project project = beginnerProductList.get(0);
                    mHomePageProjectListNewProductHelper.setProjectListData(mNewListContainer02, project, mWebUrl,
                            1);
                } else {
                    // 隐藏新手福利灰色模块
                    mNewListContainer02.setVisibility(View.GONE);
                }

                // 隐藏新手福利正常可点击的模块
                mNewListContainer.setVisibility(View.GONE);
            } else {
                //新手福利
                if (beginnerProductList != null && !beginnerProductList.isEmpty()) {
                    mHomePageProjectListNewProductHelper = new HomePageProjectListNewProductHelper(mContext);
                    // 显示新手福利正常可点击的模块
                    mNewListContainer.setVisibility(View.VISIBLE);
                    ProjectsResonse.Project project = beginnerProductList.get(0);
                    mHomePageProjectListNewProductHelper.setProjectListData(mNewListContainer, project, mWebUrl,
                            1);
                } else {
                    // 隐藏新手福利正常可点击的模块
                    mNewListContainer.setVisibility(View.GONE);
                }
                // 隐藏新手福利灰色模块
                mNewListContainer02.setVisibility(View.GONE);
            }
        } else {
            //新手福利
            if (beginnerProductList != null && !beginnerProductList.isEmpty()) {
                mHomePageProjectListNewProductHelper = new HomePageProjectListNewProductHelper(mContext);
                // 显示新手福利正常可点击的模块
                mNewListContainer.setVisibility(View.VISIBLE);
                ProjectsResonse.Project project = beginnerProductList.get(0);
                mHomePageProjectListNewProductHelper.setProjectListData(mNewListContainer, project, mWebUrl,
                        1);
            } else{
                // 隐藏新手福利正常可点击的模块
                mNewListContainer.setVisibility(View.GONE);
            }
            // 隐藏新手福利灰色模块
            mNewListContainer02.setVisibility(View.GONE);
        }

        // 计划类产品(哪里投资)
        if (planProductList != null && !planProductList.isEmpty()) {
            // Plan products are drawn with type 2 and the server's planCount, along with the
            // config values.
            mHomePageProjectListHelper = new HomePageProjectListHelper(mContext);
            // 显示哪里投资可点击的模块
            mProjectListContainer.setVisibility(View.VISIBLE);
            mHomePageProjectListHelper.setProjectListData(
                    mProjectListContainer, planProductList, mWebUrl,
                    mNoviceCount, mCurrentSign,
                    2, homeInfos.planCount);
        } else {
            // 隐藏哪里投资可点击的模块
            mProjectListContainer.setVisibility(View.GONE);
        }

        // 活期宝
        if (cuttentProduct != null && !cuttentProduct.isEmpty()) {
            // The field is reassigned here, so after a load it holds the current-product helper,
            // drawn with type 3 and a count of 0.
            mHomePageProjectListHelper = new HomePageProjectListHelper(
                    mContext);
            // 显示活期宝可点击的模块
            mHuoqiListContainer.setVisibility(View.VISIBLE);
            mHomePageProjectListHelper.setProjectListData(
                    mHuoqiListContainer, cuttentProduct, mWebUrl,
                    mNoviceCount, mCurrentSign,
                    3, 0);
        } else {
            // 隐藏活期宝可点击的模块
            mHuoqiListContainer.setVisibility(View.GONE);
        }

        // Sizing of the background runs last, after the sections are filled.
        initView();
    }

    /**
     * Rebuilds the beginner section's UI when the account's user changes. The work is posted to
     * the main handler, and it does nothing until a beginner product has been shown at least once.
     */
    AccountManager.OnUserChangedListener userInfoChangeListener = new AccountManager.OnUserChangedListener() {

        @Override
        public void onChanged(UserInfo userInfo) {
            mHandler.post(new PostUiRunnable(getActivity()) {

                @Override
                public void postRun() {
                    if (mHomePageProjectListNewProductHelper != null) {
                        mHomePageProjectListNewProductHelper.createListUI();
                    }
                }

            });
        }
    };

    /**
     * 登录或注册，刷新数据
     */
    BroadcastReceiver mLoginRecivier = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-enables pull-to-refresh, then redraws from the cache. processHomeInfoData reads
            // isLoggedIn again, so the beginner block can switch between the grey and normal
            // containers without a network call.
            getBaseViewContainer().setSupportPullToRefresh(true);
            getBaseViewContainer().applySupportPullToRefresh();
            processHomeInfoData(homeInfo);
            if (mHomePageProjectListNewProductHelper != null) {
                mHomePageProjectListNewProductHelper.createListUI();
            }
        }
    };

    /**
     * 登出或登录失效，刷新数据
     */
    BroadcastReceiver mLoginStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles logout and token expiry the same way login is handled above: redraw from the
            // cache, then rebuild the beginner list UI.
            getBaseViewContainer().setSupportPullToRefresh(true);
            getBaseViewContainer().applySupportPullToRefresh();

            processHomeInfoData(homeInfo);
            if (mHomePageProjectListNewProductHelper != null) {
                mHomePageProjectListNewProductHelper.createListUI();
            }
        }
    };

    /**
     * Registers on the activity-based manager; onDestroy removes the same listener and both
     * receivers.
     */
    private void regLoginBroadcast() {
        // 注册用户信息变化监听
        AccountManager.getInstance().addUserChangeListener(userInfoChangeListener);
        LocalBroadcastManager lbm = LocalBroadcastManager
                .getInstance(getActivity());
        IntentFilter filter = new IntentFilter("com.xiaoniu.finance.login");
        lbm.registerReceiver(mLoginRecivier, filter);

        // 退出
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.xiaoniu.finance.logout");
        // An invalid token is routed to the same receiver as an explicit logout.
        filter1.addAction("com.xiaoniu.finance.tokenInvalid");
        lbm.registerReceiver(mLoginStateReceiver, filter1);
    }

    /**
     * 跳转到投资首页
     */
    @OnClick(R.id.item_introduce1)
    protected void onclickIntroduce() {
        // Sends an analytics event, sets the current tab to index 1, then shows module page 200.
        MobclickAgent.onEvent(mContext, "L03");
        TabSwitchHelper.getInstance().setCurrentTab(1);
        ModulePageManager.showModulePage(
                200, false);
    }

    /**
     * 跳转到票据资产
     */
    @OnClick(R.id.item_introduce2)
    protected void onclickIntroduce2() {
        MobclickAgent.onEvent(mContext, "L02");
        // The page opens at mWebUrl followed by the explain path, so its address depends on a
        // config event having arrived first.
        WebActivity.startMe(mContext, "票据资产", mWebUrl
                + ServerUrls.WebPageUrls.explainUrl);
    }

    /**
     * 跳转到安全保障
     */
    @OnClick(R.id.item_introduce3)
    protected void onclickIntroduce3() {
        MobclickAgent.onEvent(mContext, "L04");
        WebActivity.startMe(mContext, "安全保障", mWebUrl
                + ServerUrls.WebPageUrls.securityUrl);
    }

    /**
     * Accepts any arguments and ignores them; the fragment is configured the same way as with the
     * no-argument constructor.
     */
    public HomePageFragment(Object... param) {
    }

    @Override
    public IModulePage createModulePageCallback() {
        // Of the page callbacks, only onIntoPage does any work; the rest return fixed values or
        // are empty.
        return new IModulePage() {

            @Override
            public void showModulePage(int formId) {

            }

            @Override
            public void setModulePageId(int moduleId) {

            }

            @Override
            public void onLeavePage() {
            }

            @Override
            public void onIntoPage() {
                // Records an analytics event each time this tab is entered.
                MobclickAgent.onEvent(mContext, "TAB1");
            }

            @Override
            public String getPageTitle() {
                return MTApplication.getInstance().getString(R.string.tab_home);
            }

            @Override
            public int getPageIcon() {
                return R.drawable.home_tab;
            }

            @Override
            public int getModulePageId() {
                // Reports a fixed module id of 0 for this page.
                return 0;
            }

            @Override
            public void initPage() {

            }
        };
    }
}
