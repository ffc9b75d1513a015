/*
 * Lists the user's coupons page by page and lets the user pick at most one eligible coupon, then
 * returns the choice as result extras on the host activity. doRequest calls UserApi.getCoupons,
 * and the response comes back as a UserCouponResponseEvent on the main thread, which is handed to
 * the inherited proccessListResponse. getListResponeData exposes the coupon records as the generic
 * list, and onHandleRequest turns them into adapter rows. It marks the row whose identifier was
 * passed in and enables the bottom button once any row has status 0. Row clicks toggle the
 * selection, and the bottom button finishes the activity with the chosen row or a "no coupon"
 * flag.
 */
package com.pelmemex.finance.ui.finance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.UserApi;
import com.pelmemex.finance.core.api.model.CouponDetail;
import com.pelmemex.finance.core.api.model.CouponDetail.CouponDetailItem;
import com.pelmemex.finance.core.api.model.ListResponeData;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.setting.KeyConstants;
import com.pelmemex.finance.ui.base.IBaseViewCallback;
import com.pelmemex.finance.ui.base.MTListFragment;
import com.pelmemex.finance.ui.finance.adapter.SelectCouponAdapter;
import com.pelmemex.finance.ui.finance.adapter.SelectCouponAdapter.CouponListItem;
import com.pelmemex.finance.utils.http.HttpRequest;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 项目投资-选择优惠卷 <br/>
 * <br/>
 * 1.优惠券列表 <br/>
 * 2.选择优惠券 <br/>
 */
public class CouponSelectFragment extends MTListFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Result extra keys read by the caller. KEY_ITEM_COUPON_NO is true when no coupon was chosen,
     * and false when id and amount are also set.
     */
    public static final String KEY_ITEM_COUPON_ID = "id";

    public static final String KEY_ITEM_COUPON_AMOUNT = "amount";

    public static final String KEY_ITEM_COUPON_NO = "no_select_coupon";

    /**
     * Page size passed to each getCoupons request.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Extra key written by CouponSelectActivity.startMe and read back in onCreateContentView.
     */
    public static final String INTENT_PARAM_SELECT_COUPON_TYPE = "selectIdentifier";

    public final String INVEST_AMOUNT = "investAmount";

    public final String PROJECT_TERM = "projectTerm";

    private Context mContext;

    private SelectCouponAdapter mAdapter;

    /**
     * Identifier taken from the launching intent, null when none was passed. Row clicks never
     * change it, so each reload re-selects this same identifier.
     */
    private String mSelectedCouponId;

    /**
     * Limits from the arguments. In onItemClick a coupon is selectable only when its investQuota
     * is not above investAmount and its daysQuota is not above projectTerm.
     */
    private double investAmount;

    private int projectTerm;

    /**
     * Bottom confirm button. It is created disabled and enabled in onHandleRequest.
     */
    private TextView tv_coupon_bottom;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateContentView(inflater, container, savedInstanceState);
        mContext = getActivity();
        setOnItemClickListener(this);

        getBaseViewContainer().setSupportPullToRefresh(true);
        // 读取之前选择的优惠券标识
        mSelectedCouponId = getActivity().getIntent().getStringExtra(INTENT_PARAM_SELECT_COUPON_TYPE);
        mListView.setDivider(null);
        mListView.setSelector(android.R.color.transparent);
        mAdapter = new SelectCouponAdapter(mContext);
        setAdapter(mAdapter);
        // Reads the values put into the bundle by CouponSelectActivity.getContentFragment and
        // passes them to the adapter as well.
        investAmount = getArguments().getDouble(INVEST_AMOUNT);
        projectTerm = getArguments().getInt(PROJECT_TERM);
        mAdapter.setInvestAmount(investAmount, projectTerm);

        return contentView;
    }

    @Override
    public View onCreateOutsideContentView(IBaseViewCallback.ContentViewType type, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        switch (type) {
            case contentBottomView:
                // Only the contentBottomView type produces a view. Every other type returns null.
                view = inflater.inflate(R.layout.fragment_listview_bottom, container);
                tv_coupon_bottom = (TextView) view.findViewById(R.id.tv_coupon_bottom);
                tv_coupon_bottom.setOnClickListener(this);
                // Stays disabled until a loaded page contains a row with status 0.
                tv_coupon_bottom.setEnabled(false);
                break;
        }
        return view;
    }

    @Override
    public View onCreateTitle(ViewGroup container) {
        // An empty ViewStub replaces the title area.
        return new ViewStub(getActivity());
    }

    @Override
    public void onInit(View view) {
        super.onInit(view);
    }

    @Override
    protected void doRequest(int requestType, int page) {
        super.doRequest(requestType, page);
        // The loading view appears only when the list is empty, so a refresh or next-page load
        // keeps the existing rows on screen.
        if (mAdapter.getCount() == 0) {
            getBaseViewContainer().showLoadingView();
        }
        request(page);

    }

    /**
     * Each call sends a new UserCouponResponseEvent, which processUserCouponResponseEvent
     * receives.
     */
    protected void request(int page) {

        // 可使用的优惠券
        UserApi.getCoupons(page, PAGE_SIZE, KeyConstants.RequestType.TYPE_ONE,
                new ResponseEventDispatcher<MessageEvent.UserCouponResponseEvent>(new MessageEvent.UserCouponResponseEvent()));
    }

    @Override
    protected ListResponeData getListResponeData(Response response) {
        CouponDetail list = null;
        // After the ListResponeData check the data is cast to CouponDetail, and couponRecordList
        // is copied into the generic list field. The method returns null if the response or its
        // data is missing.
        if (response != null && response.data != null && (response.data instanceof ListResponeData)) {
            list = (CouponDetail) response.data;
            list.list = list.couponRecordList;
        }
        return list;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processUserCouponResponseEvent(MessageEvent.UserCouponResponseEvent event) {
        super.proccessListResponse(event);
    }

    @Override
    protected boolean onHandleRequest(int requestType, String requestUrl, int resultCode, Object result,
                                      int errorCode, HttpRequest request, Map<String, String> headerMaps) {
        Response response = (Response) result;
        // The cast assumes the data is a CouponDetail whose list was filled in getListResponeData.
        CouponDetail detail = (CouponDetail) response.data;

        ArrayList<CouponDetailItem> datas = detail.list;

        // A null list returns true without touching the adapter.
        if (datas == null) {
            return true;
        }

        ArrayList<CouponListItem> adapterDatas = new ArrayList<CouponListItem>();
        for (CouponDetailItem couponDetailItem : datas) {
            CouponListItem couponListItem = new CouponListItem();
            couponListItem.name = couponDetailItem.name;
            couponListItem.amount = couponDetailItem.amount;
            couponListItem.receivingTimeDesc = couponDetailItem.receivingTimeDesc;
            couponListItem.expireTimeDesc = couponDetailItem.expireTimeDesc;
            couponListItem.exchangeTimeDesc = couponDetailItem.exchangeTimeDesc;
            couponListItem.introduction = couponDetailItem.introduction;
            couponListItem.investQuota = couponDetailItem.investQuota;
            couponListItem.daysQuota = couponDetailItem.daysQuota;
            couponListItem.status = couponDetailItem.status;
            couponListItem.identifier = couponDetailItem.identifier;
            // For example, if the caller passed identifier "A", the row with identifier "A" starts
            // selected.
            if(mSelectedCouponId != null && mSelectedCouponId.equals(couponDetailItem.identifier)){
                couponListItem.isSelected = true;
            }
            adapterDatas.add(couponListItem);
        }

        // Request type 2 appends the next page. Any other type replaces the whole list and scrolls
        // back to the top.
        if (requestType == 2) {
            mAdapter.addMore(adapterDatas);
        } else {
            mAdapter.setDataList(adapterDatas);
        }
        mAdapter.notifyDataSetChanged();
        if (requestType != 2) {
            mListView.setSelection(0);
        }
        // Enables the button as soon as any loaded row has status 0. Nothing here disables it
        // again.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            CouponListItem temp = mAdapter.getItem(i);
            if (temp.status == 0) {
                tv_coupon_bottom.setEnabled(true);
                break;
            }
        }

        return true;
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_coupon_bottom:
                boolean isSelected = false;
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    CouponListItem temp = mAdapter.getItem(i);
                    // The first row that is both selected and status 0 is returned. selectCoupon
                    // finishes the activity, so the loop stops there.
                    if(temp.isSelected == true && temp.status == 0){
                        isSelected = temp.isSelected;
                        selectCoupon(temp);
                        break;
                    }
                }
                // With no usable selection the result reports that no coupon was chosen.
                if(!isSelected){
                    selectCoupon(null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CouponListItem clickItem = mAdapter.getItem(position);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            CouponListItem temp = mAdapter.getItem(i);
            // The test looks at the clicked row on every pass. If that coupon is ineligible, every
            // pass continues and nothing changes: with investAmount 5000 and investQuota 10000 the
            // click is ignored. Otherwise the clicked row toggles and every other row is cleared,
            // so at most one row is selected.
            if (clickItem.investQuota > investAmount || clickItem.daysQuota > projectTerm || clickItem.status != 0) {
                continue;
            }
            if(position == i){
                clickItem.isSelected = clickItem.isSelected == true ? false : true;
            }else {
                temp.isSelected = false;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 选择使用优惠券
     */
    private void selectCoupon(CouponListItem item) {
        // 将选择的优惠卷信息带回
        Intent intent = getActivity().getIntent();
        if(item == null) {
            // 未选择优惠券
            intent.putExtra(KEY_ITEM_COUPON_NO, true);
        } else {
            intent.putExtra(KEY_ITEM_COUPON_ID, item.identifier);
            intent.putExtra(KEY_ITEM_COUPON_AMOUNT, item.amount);
            intent.putExtra(KEY_ITEM_COUPON_NO, false);
        }
        // RESULT_OK is sent in both cases, and the caller tells them apart by KEY_ITEM_COUPON_NO.
        // The launching intent is reused, so its selectIdentifier extra comes back too.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public boolean needParentPullScrollView() {
        return true;
    }

}
