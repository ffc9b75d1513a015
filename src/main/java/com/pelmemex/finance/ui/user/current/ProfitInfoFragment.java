/*
 * Loads daily profit records into a pull-to-refresh list, one page at a time. onInit starts
 * loading with doRequest(1). The doRequest override adds a call to InvestApi.queryProfitInfo for
 * the requested page. The reply comes back as a ProfitInfoEvent on the main thread and is handed
 * to the base class's proccessListResponse. getListResponeData and onHandleRequest turn a
 * ProfitInfoResonse into list data and load it into the adapter, either appending it or replacing
 * the current contents.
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
import com.pelmemex.finance.core.api.model.ProfitInfoResonse;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.ui.base.MTListFragment;
import com.pelmemex.finance.ui.user.current.adapter.ProfitInfoAdapter;
import com.pelmemex.finance.utils.http.HttpRequest;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfitInfoFragment extends MTListFragment{
    private Context mContext;
    private final String HASINTEREST = "hasInterest";
    private String hasInterest;
    private  ProfitInfoAdapter mProfitInfoAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    /**
     * Rows requested per page; it is sent to the server as the string "15".
     */
    private static final int PAGESIZE = 15;

    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateContentView(inflater, container, savedInstanceState);

        mContext = getActivity();

        getBaseViewContainer().setSupportPullToRefresh(true);

        mProfitInfoAdapter = new  ProfitInfoAdapter(getActivity());
        setAdapter(mProfitInfoAdapter);

        // Relies on arguments having been set, as ProfitInfoActivity does; the value is passed on
        // to the adapter.
        hasInterest = getArguments().getString(HASINTEREST);
        mProfitInfoAdapter.setHasInterest(hasInterest);

        showLoadingView();
        return view;
    }

    @Override
    public View onCreateTitle(ViewGroup parent) {
        // An empty ViewStub takes the place of a title, so the fragment shows no title of its own;
        // the hosting activity sets the title instead.
        return new ViewStub(getActivity());
    }

    @Override
    public void onInit(View view) {
        doRequest(1);
    }

    @Override
    protected void doRequest(int action, int pageIndex) {
        super.doRequest(action, pageIndex);
        request(pageIndex);
    }

    protected void request(int pageIndex) {
        // Each request gets its own dispatcher and a fresh event object.
        ResponseEventDispatcher<MessageEvent.ProfitInfoEvent> dispatcher = new ResponseEventDispatcher<>(new MessageEvent.ProfitInfoEvent());
        // The page and size are sent as decimal strings, for example "2" and "15".
        InvestApi.queryProfitInfo(pageIndex + "", PAGESIZE + "",  dispatcher);
    }

    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void processProjectRequest(MessageEvent.ProfitInfoEvent nullObjEvent) {
        super.proccessListResponse(nullObjEvent);
    }

    /**
     * Returns null when the response or its data is missing. Otherwise it copies
     * productPlanDailyInterestDTOList into the generic list field, where the shared list code
     * reads it.
     */
    protected ListResponeData getListResponeData(Response response) {
        ProfitInfoResonse responeData = null;
        if (response != null && response.data != null && (response.data instanceof ListResponeData)) {
            responeData = (ProfitInfoResonse) response.data;
            responeData.list = responeData.productPlanDailyInterestDTOList;
        }
        return responeData;
    }

    @Override
    protected boolean onHandleRequest(int flag, String url, int retryCount, Object obj, int totalShowCount,
                                      HttpRequest request, Map<String, String> headers) {
        // Assumes that obj is a Response whose data is a ProfitInfoResonse.
        Response response = (Response) obj;
        List dataList = ( (ProfitInfoResonse)response.data).list;
        // A null or empty page leaves the adapter unchanged, and the method still returns true.
        if (null != dataList && dataList.size() != 0) {
            // Flag 2 appends rows for a further page. Any other flag replaces the list and scrolls
            // back to the first row.
            if (flag == 2) {
                mProfitInfoAdapter.addDataList(dataList);
            } else {
                mProfitInfoAdapter.setDataList(dataList);
            }
            mProfitInfoAdapter.notifyDataSetChanged();
            if (flag != 2){
                mListView.setSelection(0);
            }
        }
        return true;
    }

}
