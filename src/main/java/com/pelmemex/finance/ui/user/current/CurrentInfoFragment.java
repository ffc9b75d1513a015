/*
 * Shows a paged, pull-to-refresh list of records from InvestApi.queryCurrentInfo. Each page is
 * requested with a fresh CurrentInfoEvent dispatcher. The reply arrives on the main thread in
 * processProjectRequest and is passed to the inherited proccessListResponse. getListResponeData
 * and onHandleRequest are the hooks this class supplies for turning that reply into
 * CurrentInfoAdapter rows. A load-more action appends rows, and every other action replaces them.
 */
package com.pelmemex.finance.ui.user.current;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.pelmemex.finance.core.api.InvestApi;
import com.pelmemex.finance.core.api.model.CurrentInfoResonse;
import com.pelmemex.finance.core.api.model.ListResponeData;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.ui.base.MTListFragment;
import com.pelmemex.finance.ui.user.current.adapter.CurrentInfoAdapter;
import com.pelmemex.finance.utils.http.HttpRequest;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 活期详情Fragment
 */
public class CurrentInfoFragment extends MTListFragment {
    public static final String INTENT_PARAM_PRODUCT_INFO = "CurrentInfo";

    private Context mContext;
    /**
     * Rows per page, sent as the page-size string in every query.
     */
    private static final int PAGESIZE = 15;
    private CurrentInfoAdapter mCurrentInfoAdapter;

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
        View view = super.onCreateContentView(inflater, parent, savedInstanceState);
        mContext = getActivity();
        // The adapter is created before showLoadingView, so onHandleRequest always has
        // mCurrentInfoAdapter to fill.
        getBaseViewContainer().setSupportPullToRefresh(true);
        mCurrentInfoAdapter = new CurrentInfoAdapter(getActivity());
        setAdapter(mCurrentInfoAdapter);
        showLoadingView();
        return view;
    }

    @Override
    public View onCreateTitle(ViewGroup parent) {
        // An empty ViewStub fills the title slot, so the fragment draws no title of its own and
        // the hosting activity's title shows.
        return new ViewStub(getActivity());
    }

    @Override
    public void onInit(View rootView) {
        doRequest(1);
    }

    @Override
    protected void doRequest(int action, int page) {
        // The base bookkeeping runs first, then the query is sent with the page number as its
        // offset.
        super.doRequest(action, page);
        request(page);
    }

    protected void request(int offset) {
        // Each call wraps a new CurrentInfoEvent, so every response is posted as its own event.
        // For example, page 2 sends offset "2" and size "15".
        ResponseEventDispatcher<MessageEvent.CurrentInfoEvent> dispatcher = new ResponseEventDispatcher<>(new MessageEvent.CurrentInfoEvent());
        InvestApi.queryCurrentInfo("" + offset, "" + PAGESIZE, dispatcher);
    }

    /**
     * EventBus delivers this on the main thread, so the list views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processProjectRequest(MessageEvent.CurrentInfoEvent event) {
        super.proccessListResponse(event);
    }

    @Override
    protected ListResponeData getListResponeData(Response response) {
        if (null != response && null != response.data && response.data instanceof ListResponeData) {
            // The data is cast to CurrentInfoResonse and its assetInvestDTOList is copied into
            // list, the field onHandleRequest reads. A null response, or data of another type,
            // yields null.
            CurrentInfoResonse resonse = (CurrentInfoResonse) response.data;
            resonse.list = resonse.assetInvestDTOList;
            return resonse;
        } else {
            return null;
        }
    }

    @Override
    protected boolean onHandleRequest(int action, String eventType, int id, Object result,
                                      int offset, HttpRequest rawObject, Map<String, String> requestParams) {
        Response rs = (Response) result;
        CurrentInfoResonse mCurrentInfoResonse = (CurrentInfoResonse) rs.data;
        if (mCurrentInfoResonse.list != null) {
            List recordList = mCurrentInfoResonse.list;
            // An empty page returns true without touching the adapter, so rows already shown stay
            // as they are.
            if (recordList == null || recordList.size() == 0) {
                return true;
            }
            // 2 表示加载更多，其余为刷新
            if (action == 2) {
                mCurrentInfoAdapter.addDataList(recordList);
            } else {
                mCurrentInfoAdapter.setDataList(recordList);
            }
            mCurrentInfoAdapter.notifyDataSetChanged();
            // After a replace the list jumps back to its first row, while an appended page keeps
            // the scroll position.
            if (action != 2) {
                mListView.setSelection(0);
            }
        }
        return true;
    }
}
