/*
 * A paged, pull-to-refresh list of fund-record entries built on MTListFragment. doRequest asks
 * UserApi for PAGE_SIZE rows from the given cursor and passes a FundRecordListResponseEvent to the
 * dispatcher. EventBus then delivers that event on the main thread to proccessListResponse, which
 * forwards it to the base class. The overrides below turn the FundDetail payload into rows for the
 * shared FundRecordAdapter, appending when action is 2 and replacing otherwise.
 */
package com.pelmemex.finance.ui.user.fundRecord;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.pelmemex.finance.core.api.UserApi;
import com.pelmemex.finance.core.api.model.FundDetail;
import com.pelmemex.finance.core.api.model.ListResponeData;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.ui.base.MTListFragment;
import com.pelmemex.finance.ui.user.fundRecord.adapter.FundRecordAdapter;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.http.HttpRequest;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：资金记录列表
 */
public class FundRecordFragment extends MTListFragment {
    /**
     * Sent with every page request; the cursor comes from the base class.
     */
    private static final int PAGE_SIZE = 20;//每页数据条数
    public static final String TAG = FundRecordFragment.class.getSimpleName();
    private FundRecordAdapter mAdapter;
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateContentView(inflater, container, savedInstanceState);
        getBaseViewContainer().setSupportPullToRefresh(true);
        LogUtils.debug(TAG, "FundRecordFragment");
        mAdapter = new FundRecordAdapter(getActivity());
        // The adapter is only created here, so onHandleRequest depends on the content view having
        // been created first.
        setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onInit(View rootView) {
        super.onInit(rootView);
    }

    @Override
    protected void doRequest(int requestType, int cursor) {
        super.doRequest(requestType, cursor);
        // The subscriber below is chosen by this event's type, so each list screen needs its own
        // event class.
        UserApi.getFundDetails(cursor, PAGE_SIZE, new ResponseEventDispatcher(new MessageEvent.FundRecordListResponseEvent()));
    }

    /**
     * Receives the event only because isUseEventBus() returns true. Delivery on the main thread
     * lets the handling touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void proccessListResponse(MessageEvent.FundRecordListResponseEvent result) {
        super.proccessListResponse(result);
    }

    @Override
    protected ListResponeData getListResponeData(Response response) {
        // Returns null when the response or its data is missing, or when the data is not a
        // ListResponeData.
        FundDetail fundDetail = null;
        if (response != null && response.data != null && response.data instanceof ListResponeData) {
            fundDetail = (FundDetail) response.data;
            // Points the generic list field at the journal rows, so code that reads list sees this
            // screen's entries.
            fundDetail.list = fundDetail.capitalJournalList;
        }
        return fundDetail;
    }

    @Override
    protected boolean onHandleRequest(int action, String requestUrl, int method, Object obj, int mCurrentPage, HttpRequest request, Map<String, String> extraMap) {
        // Assumes obj is a Response whose data is a FundDetail.
        FundDetail fundDetail = (FundDetail) ((Response) obj).data;
        List lst = fundDetail.list;
        // An empty page leaves the adapter as it was, so a refresh that returns nothing keeps the
        // old rows, and it still reports the request as handled.
        if (lst == null || lst.size() == 0) return true;
        // action 2 appends the next page, anything else replaces the list
        if (action == 2) {
            mAdapter.addDatas(lst);
        } else {
            mAdapter.setDatas(lst);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
        if (action != 2) {
            // After a refresh or first load the list jumps back to the first row; appended pages
            // keep the scroll position.
            mListView.setSelection(0);
        }
        return true;
    }

    private void sendBroadCast(double totalIn) {
        Intent intent = new Intent("com.xiaoniu.finance.fund.record.total.amount");
        intent.putExtra(TAG, totalIn);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    protected void onHandleRequestError(int action, String requestUrl, int errorCode, int mCurrentPage, HttpRequest request) {
        super.onHandleRequestError(action, requestUrl, errorCode, mCurrentPage, request);
        // Only a failed refresh or first load clears the root background; a failed next-page load
        // leaves the screen as it is.
        if (action != 2) {
            getBaseViewContainer().getRootView().setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public View onCreateTitle(ViewGroup container) {
        // An empty stub means the fragment adds no title bar of its own; the host activity sets
        // the title.
        return new ViewStub(getActivity());
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }


}
