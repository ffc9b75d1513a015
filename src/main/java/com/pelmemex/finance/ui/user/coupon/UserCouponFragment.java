/*
 * Loads the user's coupons one page at a time and shows them in the list owned by MTListFragment.
 * doRequest shows a loading view only when nothing is on screen yet, and then request calls
 * UserApi.getCoupons with a dispatcher that carries a UserCouponResponseEvent. That event comes
 * back on the main thread and is passed to the base class's proccessListResponse, alongside
 * getListResponeData and onHandleRequest, which fill the adapter. A requestType of 2 appends a
 * page, and any other type replaces the list and scrolls to the top.
 */
package com.pelmemex.finance.ui.user.coupon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.UserApi;
import com.pelmemex.finance.core.api.model.CouponDetail;
import com.pelmemex.finance.core.api.model.ListResponeData;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.setting.KeyConstants;
import com.pelmemex.finance.ui.base.MTListFragment;
import com.pelmemex.finance.ui.user.coupon.adapter.UserCouponAdapter;
import com.pelmemex.finance.utils.http.HttpRequest;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCouponFragment extends MTListFragment {
    private static final String TAG = UserCouponFragment.class.getSimpleName();

    /**
     * Number of coupons asked for in each page.
     */
    private static final int PAGE_SIZE = 10;

    private Context mContext;

    private UserCouponAdapter mAdapter;

    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateContentView(inflater, container, savedInstanceState);
        mContext = getActivity();
        getBaseViewContainer().setSupportPullToRefresh(true);
        // A transparent divider of ui_18 height leaves a gap between coupon cards, and the
        // transparent selector hides the press highlight.
        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        int dividerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.ui_18);
        mListView.setDividerHeight(dividerHeight);
        mListView.setSelector(android.R.color.transparent);

        mAdapter = new UserCouponAdapter(mContext);
        setAdapter(mAdapter);

        return view;
    }



    @Override
    public View onCreateTitle(ViewGroup container) {
        // An empty ViewStub takes the title's place, because the host activity sets the title
        // itself.
        return new ViewStub(getActivity());
    }


    @Override
    public void onInit(View view) {
        super.onInit(view);
    }

    @Override
    protected void doRequest(int requestType, int page) {
        super.doRequest(requestType, page);
        // Only a first load covers the screen with the loading view. A refresh or a next page
        // keeps the rows that are already shown visible.
        if (mAdapter.getCount() == 0){
            getBaseViewContainer().showLoadingView();
        }
        request(page);
    }

    protected void request(int page) {
            UserApi.getCoupons(page, PAGE_SIZE, KeyConstants.RequestType.TYPE_THREE,
                    new ResponseEventDispatcher(new MessageEvent.UserCouponResponseEvent()));
    }


    @Override
    protected ListResponeData getListResponeData(Response response) {
        if(response != null && response.data != null && response.data instanceof ListResponeData) {
            // The cast expects the data to be a CouponDetail. Its records arrive in
            // couponRecordList and are copied into list, so they can be read as the list data.
            CouponDetail data = (CouponDetail) response.data;
            data.list = data.couponRecordList;
            return data;
        }
        return null;
    }




    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processUserCouponResponseEvent(MessageEvent.UserCouponResponseEvent event) {
        super.proccessListResponse(event);
    }

    @Override
    protected boolean onHandleRequest(int requestType, String fromCache, int statusCode, Object obj,
                                      int listDataSize, HttpRequest client, Map<String, String> httpHeaders) {
        Response response = (Response) obj;
        ArrayList<CouponDetail.CouponDetailItem> list  = ((CouponDetail) response.data).list;
        if (list != null) {
            // 2 means a further page, so its items are added after the rows already shown.
            if (requestType == 2) {
                mAdapter.addMore(list);
            } else {
                mAdapter.setDataList(list);
                View header = new View(getActivity());
                // Empty header and footer views are added only once, on the first full load, so
                // the transparent divider also leaves a gap above the first card and below the
                // last.
                if (mListView.getHeaderViewsCount() == 0) {
                        mListView.addHeaderView(header);
                }

                View footer = new View(getActivity());
                if (mListView.getFooterViewsCount() == 0) {
                    mListView.addFooterView(footer);
                }
            }

            mAdapter.notifyDataSetChanged();
            if (requestType != 2) {
                mListView.setSelection(0);
            }
        }
        // Returns true whether or not the response carried a list.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }


}
