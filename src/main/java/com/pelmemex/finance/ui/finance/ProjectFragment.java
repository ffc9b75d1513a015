/*
 * Shows a paged list of investment products for one finance tab, chosen by the investType given to
 * the constructor. The fragment keeps a private EventBus, registers on it in onCreate and
 * unregisters in onDestroy. request hands that bus to the response dispatcher, and the resulting
 * ProjectListEvent is passed to the inherited proccessListResponse. getListResponeData exposes
 * productList as the generic list, and onHandleRequest fills the adapter, adding one empty header
 * view on the first full load; item clicks subtract that header to open ProjectDetailActivity.
 * Loading begins when the tab framework calls initPage. A local "BuyProjectSuccess" receiver is
 * registered for the fragment's lifetime.
 */
package com.pelmemex.finance.ui.finance;

import static com.pelmemex.finance.ui.finance.FinanceGroupFragment.PAGE_ID_PROJECT_JIHUA;
import static com.pelmemex.finance.ui.finance.FinanceGroupFragment.PAGE_ID_PROJECT_SANBIAO;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.ProjectApi;
import com.pelmemex.finance.core.api.model.ListResponeData;
import com.pelmemex.finance.core.api.model.ProjectsResonse;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.core.helper.TabSwitchHelper;
import com.pelmemex.finance.ui.base.MTListFragment;
import com.pelmemex.finance.ui.finance.adapter.ProjectAdapter;
import com.pelmemex.finance.ui.frame.IModulePage;
import com.pelmemex.finance.utils.base.PostUiRunnable;
import com.pelmemex.finance.utils.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 理财项目列表 <br/>
 * <br/>
 * 1.请求理财项目列表（按照 type 为季划、 三标 区分请求）<br/>
 */

public class ProjectFragment extends MTListFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = ProjectFragment.class.getSimpleName();

    /**
     * Page size passed to ProjectApi.getProjects.
     */
    private static final int PAGESIZE = 10;

    private Context mContext;

    private ProjectAdapter mProjectAdapter;

    /**
     * A page id from FinanceGroupFragment. The no-argument and varargs constructors leave it at 0.
     */
    private int mInvestType; // 项目类型，用于区分 季划、
    // 三标、活期



    private EventBus mEventBus = EventBus.builder().build();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate and removed in onDestroy, so the receiver lives exactly as long
        // as the fragment.
        registerRefreshDataReceiver();
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
    }

    /**
     * Kept so that onDestroy can unregister the same instance.
     */
    private RefreshDataReceiver mRefreshDataReceiver;

    /**
     * 注册投资成功的广播接收器
     */
    private void registerRefreshDataReceiver() {
        mRefreshDataReceiver = new RefreshDataReceiver();
        IntentFilter filter = new IntentFilter();
        // Must match the action used by whoever broadcasts a successful purchase.
        filter.addAction("BuyProjectSuccess");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRefreshDataReceiver, filter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterRefreshDataReceiver();
        if (mEventBus != null && mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
    }

    private void unRegisterRefreshDataReceiver() {
        // The null check covers a destroy that happens without a prior registration.
        if (mRefreshDataReceiver != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRefreshDataReceiver);
    }

    public ProjectFragment() {
    }

    /**
     * The arguments are ignored, so mInvestType stays 0.
     */
    public ProjectFragment(Object... params) {
        super();
    }

    public ProjectFragment(int investType) {
        mInvestType = investType;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateContentView(inflater, container, savedInstanceState);
        mContext = getActivity();
        getBaseViewContainer().setSupportPullToRefresh(true);

        mProjectAdapter = new ProjectAdapter(getActivity());

        setAdapter(mProjectAdapter);
        // A transparent divider with the ui_18 height leaves blank space between rows.
        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));

        int paddding = mContext.getResources().getDimensionPixelSize(R.dimen.ui_18);
        mListView.setDividerHeight(paddding);

        mListView.setOnItemClickListener(this);

        // The loading view is shown at creation, but no request is sent until initPage calls
        // doRequest.
        showLoadingView();

        return view;
    }

    @Override
    public View onCreateTitle(ViewGroup container) {
        return new ViewStub(getActivity());
    }

    @Override
    public void onInit(View view) {

    }

    @Override
    protected void doRequest(int requestType, int page) {
        super.doRequest(requestType, page);
        request(page);

    }

    protected void request(int page) {

        ResponseEventDispatcher responseDispatcher = new ResponseEventDispatcher<>(
                new MessageEvent.ProjectListEvent());
        // Responses are posted to the private bus this fragment registered on. isUseEventBus
        // returns false because of this.
        responseDispatcher.setEventBus(mEventBus);

        // 投资类型：季划为3，其余为1
        int investType = (mInvestType == PAGE_ID_PROJECT_JIHUA) ? 3 : (mInvestType == PAGE_ID_PROJECT_SANBIAO) ? 1 : 1;

        ProjectApi.getProjects(page, PAGESIZE,investType, responseDispatcher);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processProjectRequest(MessageEvent.ProjectListEvent messageEvent) {
        super.proccessListResponse(messageEvent);
    }

    @Override
    protected ListResponeData getListResponeData(Response response) {
        ProjectsResonse resonse = null;
        // Copies productList into the generic list field. The method returns null when the
        // response or its data is missing.
        if (response != null && response.data != null && (response.data instanceof ListResponeData)) {
            resonse = (ProjectsResonse) response.data;
            resonse.list = resonse.productList;
        }
        return resonse;
    }

    @Override
    protected boolean onHandleRequest(int requestType, String requestUrl, int resultCode, Object result,
            int errorCode, HttpRequest request, Map<String, String> headerMaps) {

        Response response = (Response) result;

        // Assumes the data is a ProjectsResonse whose list was filled in getListResponeData.
        final List projects = ((ProjectsResonse) response.data).list;

        if (projects == null || projects.size() == 0) {
            // 如果对象为空，return true 去发送request_end事件
            return true;
        }

        // Request type 2 appends a later page and logs a per-tab event when that page has data.
        // Other types replace the list and scroll to the top.
        if (requestType == 2) {
            mProjectAdapter.addMore(projects);
            // 如果第二页有数据
            if(mInvestType == PAGE_ID_PROJECT_JIHUA){
                MobclickAgent.onEvent(getActivity(), "X10");
            }else if(mInvestType == PAGE_ID_PROJECT_SANBIAO){
                MobclickAgent.onEvent(getActivity(), "X11");
            }
        } else {
            mProjectAdapter.setDataList(projects);
            // The empty header is added only once, and it shifts every row position by one.
            if (mListView.getHeaderViewsCount() == 0) {
                View headerView = new View(getActivity());
                mListView.addHeaderView(headerView);

            }
        }

        mProjectAdapter.notifyDataSetChanged();
        if (requestType != 2) {
            mListView.setSelection(0);
        }

        return true;
    }

    /**
     * Positions count the header view, so the adapter index is position minus one: tapping the
     * first product gives position 1 and item 0. Details open with request code 0, and JIHUA and
     * SANBIAO tabs log the product's status.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // -1 为HeaderView
        ProjectsResonse.Project item = (ProjectsResonse.Project) mProjectAdapter.getItem(position - 1);
        //点击进入项目详情
        ProjectDetailActivity.startMe(getActivity(), String.valueOf(item.id), item.productType, item.productName,
                0);
        if (mInvestType == PAGE_ID_PROJECT_JIHUA) {
            MobclickAgent.onEvent(getActivity(), "X08" , item.status+"");
        } else if (mInvestType == PAGE_ID_PROJECT_SANBIAO) {
            MobclickAgent.onEvent(getActivity(), "X09" , item.status+"");
        }

    }

    @Override
    protected boolean isUseEventBus() {
        // Returns false so the base class skips its own bus handling; this fragment manages the
        // private bus itself.
        return false;
    }

    @Override
    public IModulePage createModulePageCallback() {
        return new IModulePage() {
            @Override
            public void initPage() {
                // The first page is requested when the tab framework initialises this page.
                doRequest(1);
            }

            @Override
            public void showModulePage(int moudleId) {

            }

            @Override
            public void onIntoPage() {
                // Records the page id as the current tab, which FinanceGroupFragment.onIntoPage
                // reads back as a tab index.
                TabSwitchHelper.getInstance().setCurrentTab(mInvestType);
                if(PAGE_ID_PROJECT_JIHUA == mInvestType){
                    MobclickAgent.onEvent(getActivity(), "X06");
                }else if(PAGE_ID_PROJECT_SANBIAO == mInvestType){
                    MobclickAgent.onEvent(getActivity(), "X07");
                }
            }

            @Override
            public int getPageIcon() {
                return 0;
            }

            @Override
            public String getPageTitle() {
                return null;
            }

            @Override
            public void setModulePageId(int moudleId) {

            }

            @Override
            public int getModulePageId() {
                return mInvestType;
            }

            @Override
            public void onLeavePage() {
            }
        };
    }

    /**
     * onReceive posts a PostUiRunnable tied to the activity onto mHandler, and its postRun returns
     * early when the fragment is being removed.
     */
    class RefreshDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            mHandler.post(new PostUiRunnable(getActivity()) {
                @Override
                public void postRun() {
                    if (isRemoving()) {
                        return;
                    }
                }
            });

        }
    }
}
