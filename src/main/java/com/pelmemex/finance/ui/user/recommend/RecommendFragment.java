/*
 * Shows a pull-to-refresh, paged list of recommend data, with a bottom bar that opens the share
 * picker. doRequest sends InvestApi.queryRecommend for the given page and size. The reply arrives
 * as a RecommendEvent on the main thread and goes to the base class's proccessListResponse.
 * getListResponeData copies plannerList into list and feeds header data to the adapter.
 * onHandleRequest then appends or replaces rows. Share text and image come separately from the tip
 * config event and are pushed into ShareHelper.
 */
package com.pelmemex.finance.ui.user.recommend;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.InvestApi;
import com.pelmemex.finance.core.api.model.ListResponeData;
import com.pelmemex.finance.core.api.model.MTAppTipConfigBean;
import com.pelmemex.finance.core.api.model.RecommendResonse;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.core.extra.event.AppTipEvents;
import com.pelmemex.finance.ui.base.IBaseViewCallback;
import com.pelmemex.finance.ui.base.MTListFragment;
import com.pelmemex.finance.ui.user.current.adapter.RecommendAdapter;
import com.pelmemex.finance.ui.user.current.dialog.RecommendSelectPopWindow;
import com.pelmemex.finance.utils.http.HttpRequest;
import com.pelmemex.finance.utils.share.ShareHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendFragment extends MTListFragment {

    private RecommendAdapter recommendAdapter;
    private Context mContext;
    /**
     * Sent as the string "15" with every page request.
     */
    private static final int PAGESIZE = 15;

    private String mShareTitle;
    private String mShareContent;
    private String mShareImageUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    private void initConfigData(){
        AppTipEvents.postTipConfig(TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processConfig(MTAppTipConfigBean data){
        if(AppTipEvents.isTipMatch(TAG,data)){
            onProcessConfig(data);
        }
    }

    /**
     * The share fields are stored locally and also pushed into ShareHelper, which the share popup
     * can then use.
     */
    private void onProcessConfig(MTAppTipConfigBean data) {

        mShareTitle = data.shareTitle;
        mShareContent = data.shareContent;
        mShareImageUrl = data.shareImg;
        ShareHelper.setShareContent(mShareTitle, mShareContent,
                mShareImageUrl);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateContentView(inflater, container, savedInstanceState);
        // mContext is the host activity; the bottom-bar click casts it to RecommendActivity, so
        // this fragment must be hosted there.
        mContext = getActivity();
        getBaseViewContainer().setSupportPullToRefresh(true);
        // Share config is requested once the content view exists, so the reply can reach this
        // fragment's subscriber.
        initConfigData();
        recommendAdapter = new RecommendAdapter(getActivity());
        setAdapter(recommendAdapter);
        showLoadingView();
        return view;
    }

    @Override
    public View onCreateOutsideContentView(IBaseViewCallback.ContentViewType viewType, LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View bottom = null;
        // Only contentBottomView gets a view; any other type returns null.
        switch (viewType){
            case contentBottomView:
                bottom = inflater.inflate(R.layout.fragment_listview_bottom_recommend, parent);
                bottom.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(mContext, "ZC23");
                        RecommendSelectPopWindow popWindow = new RecommendSelectPopWindow((RecommendActivity) mContext);
                        popWindow.init(v);
                    }
                });
                break;
        }
        return bottom ;
    }

    @Override
    public View onCreateTitle(ViewGroup parent) {
        // The host RecommendActivity already sets the screen title.
        return new ViewStub(getActivity());//不需要标题
    }

    @Override
    public void onInit(View contentView) {
        // Starts the first load when the content view is ready.
        doRequest(1);
    }

    @Override
    protected void doRequest(final int requestType, final int nextPageIndex)  {
        super.doRequest(requestType,nextPageIndex);
        // The base bookkeeping runs first, then the API call for nextPageIndex is issued.
        request(nextPageIndex);
    }

    protected void request(final int page) {
        // Each call gets its own dispatcher; the response is posted as a RecommendEvent, which
        // processRecommendRequest picks up on the main thread.
        ResponseEventDispatcher<MessageEvent.RecommendEvent> dispatcher = new ResponseEventDispatcher<>(new MessageEvent.RecommendEvent());
        InvestApi.queryRecommend(page + "", PAGESIZE + "", dispatcher);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processRecommendRequest(MessageEvent.RecommendEvent event) {
        super.proccessListResponse(event);
    }

    @Override
    protected ListResponeData getListResponeData(Response responseJo) {
        if(responseJo != null && responseJo.data != null && responseJo.data instanceof ListResponeData) {
            // plannerList is copied into the generic list field so both the base list handling and
            // onHandleRequest read the planners. Header data is refreshed on every response, later
            // pages included.
            ListResponeData listData = (RecommendResonse) responseJo.data;
            ((RecommendResonse) listData).list = ((RecommendResonse) listData).plannerList;
            recommendAdapter.setHeadData((RecommendResonse) listData);
            return listData;
        }
        return null;
    }


    @Override
    protected boolean onHandleRequest(int requestType, String url, int statusCode, Object responseJo, int flag, HttpRequest mLastRequestData, Map<String, String> headers) {
        // This reads responseJo as a Response whose data is a RecommendResonse. An empty or null
        // list returns early, so the rows already shown stay as they are.
        List recommendItemDataList = ((RecommendResonse)((Response)responseJo).data).list;
        if(recommendItemDataList == null || recommendItemDataList.size() == 0){
            return true;
        }
        // request type 2 appends the next page
        if(requestType == 2){
            recommendAdapter.addDataList(recommendItemDataList);
        } else {
            // Any request type other than 2, such as the initial load or a refresh, replaces all
            // rows.
            recommendAdapter.setDataList(recommendItemDataList);
        }

        recommendAdapter.notifyDataSetChanged();

        // The list scrolls back to the top only after a replace, so loading more rows keeps the
        // user's position.
        if(requestType != 2){
            mListView.setSelection(0);
        }

        return true;
    }

}
