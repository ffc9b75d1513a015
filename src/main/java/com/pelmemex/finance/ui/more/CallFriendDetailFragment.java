/*
 * Lists invited friends page by page. onInit starts the first request, and request calls
 * queryFriends with a page size of 10 through a dispatcher that posts a CallFriendDetailEvent. The
 * event-bus handler passes that event to the base class's list processing. getListResponeData
 * keeps the response as bean and exposes plannerFriendsList as its list. checkListDataEnd compares
 * the rows already shown plus the new page against bean.friendsCount to decide when paging stops.
 * It reads bean, which only getListResponeData sets.
 */
package com.pelmemex.finance.ui.more;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.pelmemex.finance.core.api.InvestApi;
import com.pelmemex.finance.core.api.model.CallFriendResonse;
import com.pelmemex.finance.core.api.model.ListResponeData;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.ui.base.MTListFragment;
import com.pelmemex.finance.ui.frame.IModulePage;
import com.pelmemex.finance.ui.more.adapter.CallFriendDetailAdapter;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallFriendDetailFragment extends MTListFragment {

    private Context mContext;
    private CallFriendDetailAdapter callFriendDetailAdapter;
    private CallFriendResonse bean;
    /**
     * Page size sent as a string with every query.
     */
    private static final int PAGESIZE=10;
    /**
     * Type of the latest request, stored by doRequest; checkListDataEnd treats 0 and 1 as a fresh
     * load.
     */
    private int fromType = 0;
    private int mPagePositionRequesting = 0;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View contentView = super.onCreateContentView(inflater, parent, savedInstanceState);
        mContext = getActivity();

        // Pull to refresh is on, and the loading view stays until the first response is handled.
        getBaseViewContainer().setSupportPullToRefresh(true);
        callFriendDetailAdapter = new CallFriendDetailAdapter(getActivity());
        setAdapter(callFriendDetailAdapter);
        showLoadingView();
        return contentView;
    }

    @Override
    public View onCreateTitle(ViewGroup parent) {
        // An empty ViewStub takes no space, so the fragment shows no title of its own.
        return new ViewStub(getActivity());
    }


    @Override
    public void onInit(View contentView) {
        doRequest(1);
    }

    @Override
    protected boolean checkListDataEnd(ListResponeData data) {
        if (data == null || mListView == null || data.list == null || data.list.isEmpty())
            return true;

        boolean isEnd = false;

        // For types 0 and 1, rows already listed are not counted; for other types, the adapter's
        // rows minus header and footer views are added. A fresh load of 10 against friendsCount 25
        // is not the end, but 20 listed plus 5 new reaches 25 and ends paging.
        if (fromType == 0 || fromType == 1) {
            mPagePositionRequesting = 0;
        } else {
            mPagePositionRequesting = getCurrentPagePosition() + 1;
        }

        int dataCount = mPagePositionRequesting > 0 ? (mListView.getAdapter() == null ? 0 : mListView.getAdapter().getCount() - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount()) : 0;
        LogUtils.debug(TAG, "count:" + dataCount + "size:" + data.list.size());
        if (dataCount + data.list.size() >= bean.friendsCount) {
            isEnd = true;
        }

        return isEnd;
    }

    @Override
    protected void doRequest(int fromtype, int pageIndex) {
        super.doRequest(fromtype, pageIndex);
        // fromType is saved after the base call and before the request, so checkListDataEnd sees
        // the type of this request when the reply arrives.
        fromType = fromtype;
        request(pageIndex);
    }

    protected void request(int pageIndex){
        // Each request gets its own dispatcher carrying a new event, which is posted to the bus
        // when the reply comes in.
        ResponseEventDispatcher<MessageEvent.CallFriendDetailEvent> dispatcher = new ResponseEventDispatcher<MessageEvent.CallFriendDetailEvent>(new MessageEvent.CallFriendDetailEvent());
        InvestApi.queryFriends(pageIndex + "", PAGESIZE + "", dispatcher);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processCallFriendDetailRequest(MessageEvent.CallFriendDetailEvent event) {
        super.proccessListResponse(event);
    }


    @Override
    protected ListResponeData getListResponeData(Response responseObj) {
        if (responseObj == null || responseObj.data == null || !(responseObj.data instanceof ListResponeData))
            return null;
        // Stores the response as bean for checkListDataEnd and copies plannerFriendsList into
        // list, the field that checkListDataEnd and onHandleRequest read.
        bean = (CallFriendResonse) responseObj.data;
        bean.list=bean.plannerFriendsList;
        return bean;
    }



    @Override
    protected boolean onHandleRequest(int what, String url, int statuCode, Object responeObj, int lastRequestTime, HttpRequest request, Map<String, String> response) {
        List list = ((CallFriendResonse) ((Response) responeObj).data).list;
        // An empty page leaves the adapter unchanged.
        if (list == null || list.size() == 0) {return true;}
        // A what of 2 appends the page to the adapter; any other value replaces the data and
        // scrolls back to the top.
        if (what == 2) {
            callFriendDetailAdapter.addDataList(list);
        } else {
            callFriendDetailAdapter.setDataList(list);
        }
        callFriendDetailAdapter.notifyDataSetChanged();
        if (what != 2) {
            mListView.setSelection(0);
        }
        return true;
    }

    @Override
    public IModulePage createModulePageCallback() {
        // Only onIntoPage does work, logging an analytics event; the other members return null or
        // 0 or do nothing.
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
            public void onIntoPage() {
                MobclickAgent.onEvent(getActivity(), "W25");
            }

            @Override
            public void onLeavePage() {
            }

            @Override
            public void initPage() {

            }

            @Override
            public void showModulePage(int type) {

            }

            @Override
            public void setModulePageId(int pageId) {

            }

            @Override
            public int getModulePageId() {
                return 0;
            }
        };
    }
}
