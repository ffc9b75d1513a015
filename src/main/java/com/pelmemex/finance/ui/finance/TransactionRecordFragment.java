/*
 * Shows a paged list of investment records for one product, with the product id taken from the
 * host activity's intent. When the base class asks for a page through doRequest, requestData calls
 * ProjectApi.getInvestHistory with a page size of 20. The response comes back as a
 * ProjectTansRecordEvent on EventBus, and processProjectRequest passes it to the base class's
 * proccessListResponse on the main thread. getListResponeData exposes the records as the generic
 * list. onHandleRequest turns each record into an adapter row.
 */
package com.pelmemex.finance.ui.finance;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.ProjectApi;
import com.pelmemex.finance.core.api.model.InvestProjectTranHistory;
import com.pelmemex.finance.core.api.model.ListResponeData;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.ui.base.MTListFragment;
import com.pelmemex.finance.ui.finance.adapter.TransactionRecordAdapter;
import com.pelmemex.finance.utils.base.TextFormatUtils.NumberFormatUtils;
import com.pelmemex.finance.utils.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TransactionRecordFragment extends MTListFragment {

    private final static String TAG = TransactionRecordFragment.class.getSimpleName();

    private Context mContext;

    private String mProjectID;
    private static final int REQUEST_PAGE_SIZE = 20;
    private TransactionRecordAdapter mAdapter;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the product id before the first request can use it.
        hanldeIntent();
        mHandler = new Handler();
        getBaseViewContainer().setTitle(getString(R.string.transcation_record_title));
        // The base class builds the content view before the adapter is created and attached.
        View contentView = super.onCreateContentView(inflater, container, savedInstanceState);

        mContext = getActivity();
        int imageRadius = mContext.getResources().getDimensionPixelSize(R.dimen.ui_18);
        mAdapter = new TransactionRecordAdapter(getActivity());
        setAdapter(mAdapter);
        return contentView;
    }

    private boolean hanldeIntent() {
        mProjectID = getActivity().getIntent().getStringExtra("productId");
        return mProjectID != null;
    }

    @Override
    public void onInit(View contentView) {
        super.onInit(contentView);
        // do nothing.
    }

    @Override
    protected void doRequest(int requestCode, int errorCode) {
        super.doRequest(requestCode, errorCode);
        // The errorCode argument is forwarded as the page index for the request.
        requestData(errorCode);
    }

    private void requestData(int pageIndex) {
        // The ProjectTansRecordEvent instance tags the response, so only processProjectRequest
        // receives it.
        ProjectApi.getInvestHistory(mProjectID, pageIndex,REQUEST_PAGE_SIZE, new ResponseEventDispatcher(new MessageEvent.ProjectTansRecordEvent()));
    }

    @Override
    protected ListResponeData getListResponeData(Response res) {
        // The data must be an InvestProjectTranHistory. The records are copied into list so that
        // the base list handling sees the rows.
        if (res!=null &&res.data!=null && res.data instanceof ListResponeData){
            InvestProjectTranHistory listDat =  (InvestProjectTranHistory) res.data;
            listDat.list = listDat.InvestRecords;
            return listDat;
        }
        return null;
    }

    /**
     * Runs on the main thread, so the base class can update the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processProjectRequest(MessageEvent.ProjectTansRecordEvent event) {
        super.proccessListResponse(event);
    }

    @Override
    protected boolean onHandleRequest(int requestCode, String url, int statusCode, Object result, int statusCode2,
                                      HttpRequest request, Map<String, String> extra) {
        getBaseViewContainer().showContentView();
        Response response = (Response) result;
        InvestProjectTranHistory data = (InvestProjectTranHistory) response.data;
        // An empty first page clears the adapter; an empty later page keeps the rows already
        // shown. A non-empty page is appended with addDataList, so rows accumulate across pages
        // rather than replacing earlier ones.
        if (data.list == null || data.list.size() == 0) {
            if (getPagePosition() <= 0) {
                mAdapter.setDataList(null);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            List<TransactionRecordAdapter.TranRecordItem> items = new ArrayList<TransactionRecordAdapter.TranRecordItem>(data.list.size());
            for (InvestProjectTranHistory.InvestProjectTranHistoryItem item : data.list) {
                TransactionRecordAdapter.TranRecordItem tranRecordItem = new TransactionRecordAdapter.TranRecordItem();
                // A null userName becomes an empty string. The amount is formatted for display,
                // and the date is used as given.
                tranRecordItem.userName = item.userName == null ? "" : item.userName;
                tranRecordItem.date = item.investDate;
                tranRecordItem.amount = NumberFormatUtils.formatAmount(item.investAmount);
                items.add(tranRecordItem);
            }
            mAdapter.addDataList(items);
            mAdapter.notifyDataSetChanged();
        }
        return true;
    }


    @Override
    public boolean needParentPullScrollView() {
        return false;
    }

    /**
     * Opts into EventBus, which processProjectRequest relies on to receive the response events.
     */
    @Override
    protected boolean isUseEventBus() {
        return true;
    }
}
