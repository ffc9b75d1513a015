/*
 * Loads profit records page by page and shows them in a pull-to-refresh list. doRequest asks
 * UserApi for a page of 20 records and passes a ResponseEventDispatcher, so the reply arrives
 * later as a ProfitListResponseEvent instead of through a direct callback. EventBus delivers that
 * event to proccessListResponse on the main thread, which hands it to the base class.
 * onHandleRequest fills the adapter: request type 2 appends a page, and any other type replaces
 * the rows and scrolls to the top.
 */
package com.pelmemex.finance.ui.user.profit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.pelmemex.finance.core.api.UserApi;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.UserProfitResponse;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.ui.base.MTListFragment;
import com.pelmemex.finance.ui.user.profit.adapter.UserProfitAdapter;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.http.HttpRequest;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserProfitFragment extends MTListFragment {
    public static final String TAG = UserProfitFragment.class.getSimpleName();
    private static final int PAGE_SIZE = 20;
    private UserProfitAdapter mAdapter;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pull-to-refresh is switched on before super builds the content view.
        getBaseViewContainer().setSupportPullToRefresh(true);
        LogUtils.debug(TAG, "FundRecordFragment");
        return super.onCreateContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onInit(View savedViewState) {
        mListView.setDivider(null);
        // The adapter is created and attached before super.onInit runs, so it already exists
        // during base initialisation.
        mAdapter = new UserProfitAdapter(getActivity());
        setAdapter(mAdapter);
        super.onInit(savedViewState);
    }

    @Override
    protected void doRequest(int requestType, int page) {
        super.doRequest(requestType, page);
        // page is passed through unchanged with a fixed size of PAGE_SIZE, which is 20.
        UserApi.getProfitRecords(page, PAGE_SIZE, new ResponseEventDispatcher(new MessageEvent.ProfitListResponseEvent()));
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, where the list view and adapter may be
     * touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void proccessListResponse(MessageEvent.ProfitListResponseEvent event) {
        super.proccessListResponse(event);
    }

    @Override
    protected boolean onHandleRequest(int requestType, String url, int id, Object result, int statusCode, HttpRequest request, Map<String, String> headers) {
        // Expects result to be a Response whose data is a UserProfitResponse, because both casts
        // are unchecked.
        Response response = (Response) result;
        UserProfitResponse data = (UserProfitResponse) response.data;
        List<UserProfitResponse.ProfitInfo> list = data.list;
        // A null or empty page leaves the adapter as it was, so the old rows stay on screen, and
        // true is still returned.
        if (list != null && list.size() != 0) {
            // request type 2 appends the next page
            if (requestType == 2) {
                mAdapter.addDataList(list);
            } else {
                mAdapter.setDataList(list);
                // re-setting the adapter resets the list view's state
                mListView.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
            // Only a replacing load jumps back to the first row; an appended page keeps the
            // current scroll position.
            if (requestType != 2) {
                mListView.setSelection(0);
            }
        }
        return true;
    }

    @Override
    protected void onHandleRequestError(int requestType, String url, int id, int statusCode, HttpRequest request) {
        super.onHandleRequestError(requestType, url, id, statusCode, request);
        // After the base error handling, a failed non-append request sets the root background to
        // colour 0, which is fully transparent.
        if (requestType != 2) {
            getBaseViewContainer().getRootView().setBackgroundColor(0);
        }
    }

    @Override
    public View onCreateTitle(ViewGroup container) {
        // An empty ViewStub fills the title slot, so the fragment adds no title view of its own.
        return new ViewStub(getActivity());
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }
}
