/*
 * Shows the user's trade records as a pull-to-refresh paged list. Loading starts in onInit with
 * page 1. Each doRequest sends a query for 15 rows through InvestApi, and the reply comes back as
 * a TradeRecordEvent handled on the main thread and passed to the base list handling.
 * getListResponeData adapts the reply to the base class's list shape, and onHandleRequest puts the
 * rows into the adapter.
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
import com.pelmemex.finance.core.api.model.ListResponeData;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.TradeRecordResonse;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.ui.base.MTListFragment;
import com.pelmemex.finance.ui.user.current.adapter.TradeRecordAdapter;
import com.pelmemex.finance.utils.http.HttpRequest;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TradeRecordFragment extends MTListFragment {
    /**
     * Rows asked for per page.
     */
    private static final int PAGESIZE = 15;
    private Context mContext;
    private TradeRecordAdapter mTradeRecordAdapter;

    public TradeRecordFragment() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }


    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter is set and the loading view shown before any data arrives; onHandleRequest
        // fills mTradeRecordAdapter later.
        View view = super.onCreateContentView(inflater, container, savedInstanceState);

        mContext = getActivity();
        getBaseViewContainer().setSupportPullToRefresh(true);
        mTradeRecordAdapter = new TradeRecordAdapter(getActivity());

        setAdapter(mTradeRecordAdapter);
        showLoadingView();
        return view;
    }

    @Override
    public View onCreateTitle(ViewGroup container) {
        // An empty ViewStub stands in for the title, leaving the title to the hosting activity.
        return new ViewStub(getActivity());
    }

    @Override
    public void onInit(View rootView) {
        doRequest(1);
    }

    @Override
    protected void doRequest(int doRequestPage, int paramPage) {
        super.doRequest(doRequestPage, paramPage);
        // The base call runs first, then the query is sent for paramPage; for example, page 3
        // becomes queryTradeRecords("3", "15", dispatcher).
        request(paramPage);

    }

    protected void request(int paramPage) {
        // A new event object per request carries that request's reply to processProjectRequest.
        ResponseEventDispatcher<MessageEvent.TradeRecordEvent> dispatcher = new ResponseEventDispatcher<MessageEvent.TradeRecordEvent>(
                new MessageEvent.TradeRecordEvent());

        InvestApi.queryTradeRecords(paramPage + "", "" + PAGESIZE, dispatcher);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processProjectRequest(MessageEvent.TradeRecordEvent event) {
        super.proccessListResponse(event);
    }

    @Override
    protected ListResponeData getListResponeData(Response response) {
        if (response != null && response.data != null && response.data instanceof ListResponeData) {
            TradeRecordResonse tradeRecordResonse = (TradeRecordResonse) response.data;
            // The rows arrive in ProductCurrentJournalList, and copying the reference into list
            // lets the base class read them as ListResponeData. The cast assumes any
            // ListResponeData reaching here is a TradeRecordResonse.
            tradeRecordResonse.list = tradeRecordResonse.ProductCurrentJournalList ;

            return tradeRecordResonse;
        }
        // Returned for a missing response, missing data or data of another type.
        return null;
    }

    @Override
    protected boolean onHandleRequest(int curRequestType, String requestUrl, int returnCode, Object object, int parseCode, HttpRequest httpRequest, Map<String, String> headers) {
        // Expects object to be a Response whose data is a TradeRecordResonse; a null response or
        // null data throws here.
        Response response = (Response) object;

        TradeRecordResonse tradeRecordResonse = (TradeRecordResonse) response.data;
        List tradeRecordResonsees = tradeRecordResonse.list;

        // An empty or missing page leaves the adapter unchanged, so rows already shown stay, and
        // the response still counts as handled.
        if (tradeRecordResonsees == null || tradeRecordResonsees.size() == 0){
            return true;
        }


        // request type 2 appends the next page, any other type replaces the list
        if (curRequestType == 2) {
            mTradeRecordAdapter.addDataList(tradeRecordResonsees);
        } else {
            mTradeRecordAdapter.setDataList(tradeRecordResonsees);
        }
        mTradeRecordAdapter.notifyDataSetChanged();
        if (curRequestType != 2) { //列表被替换时刷到最上面来。
            mListView.setSelection(0);
        }


        return true;
    }

}
