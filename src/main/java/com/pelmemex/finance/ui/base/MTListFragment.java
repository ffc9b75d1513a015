/*
 * A base fragment that shows a paged list in a load-more list wrapper and tracks whether a request
 * is running and which page it is for. onInit and onRefreshData decide the request type: 0 and 1
 * restart from page 0, and any other value, such as the 2 sent by the load-more listener, asks for
 * the next page. The base doRequest only records the running flag and type and sends nothing.
 * proccessListResponse then clears the flag, drops cancelled requests, and picks the error, empty
 * or content view. On success it commits the requested page as the completed one and hands the
 * result to onHandleRequest or onHandleRequestError.
 */
package com.pelmemex.finance.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.model.ListResponeData;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.utils.base.ErrorTips;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.http.HttpClient2;
import com.pelmemex.finance.utils.http.HttpRequest;
import com.pelmemex.finance.widgets.pullrefresh.LoadMoreListViewWrapper;

import java.util.Map;

/**
 * 
* @ClassName: MTListFragment 
* @Description: 页面结构
 * ---------------------------------------------------------
 * |   TitleBar
 * ---------------------------------------------------------
 * |                       |              |
 * |               LoadingView/ErrorView
 * |                       |              |
 * ---------------------------------------------------------
 * |   LoadMoreListView刷新加载更多           |
 * |                                      |
 * |------------------------------------------------------
 * 
*/
public class MTListFragment extends MTBaseFragment implements IBaseViewCallbackWrapper , HttpRequest.CancelListener {
    /**
     * Uses the runtime class, so subclasses log under their own name; cancelRequest builds the
     * same string as its HTTP cancel tag.
     */
    public final String TAG = getClass().getSimpleName();

    protected Handler mHandler = new Handler();

    /**
     * Set by doRequest and cleared by a processed response, cancelRequest or onRequestCancel;
     * while set, load-more is refused and onRefreshData starts no new load-more request.
     */
    protected boolean mIsReqesting = false;

    /**
     * Type of the latest doRequest, passed to the handlers as their first argument; it can differ
     * from the response event's own type.
     */
    protected int mCurrentReqestFromType;

    protected LoadMoreListViewWrapper mLoadMoreListViewWrap;

    protected ListView mListView;

    /**
     * Starts true, so load-more is refused until a response shows that more rows remain.
     */
    protected boolean mIsListDataEnd = true;

    private boolean isGridviewType;

    public void setIsGridviewType(boolean isGridviewType) {
        this.isGridviewType = isGridviewType;
    }

    /**
     * Load-more asks for type 2, which getRequestPagePosition treats as the next page.
     */
    protected LoadMoreListViewWrapper.LoadMoreListener mOnRefreshListener = new LoadMoreListViewWrapper.LoadMoreListener() {
        @Override
        public void onRefreshMoreListData() {
            onRefreshData(2);
        }
        
        @Override
        public boolean isCanLoadListMore() {
          // A pending request of any type blocks load-more, so two pages are never requested at
          // once.
          if (mIsReqesting) {
            LogUtils.error(TAG, "isCanRefreshMore 不进行加载更多，正在请求中...");
            return false;
          }
          return MTListFragment.this.isCanLoadListMore();
        }
    };

    // 请求中的页码
    private int mPagePositionRequesting = 0;
    // 请求完成后，记录当前页码
    private int mPagePositionRequested = 0;

    /**
     * The fragment supplies its own view callbacks.
     */
    @Override
    public IBaseViewCallback createBaseViewCallback() {
        return this;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_listview, null);
        mListView = (ListView) root.findViewById(R.id.listview);
        // The wrapper owns load-more state; setAdapter, refreshComplete and the load-more failure
        // footer all go through it.
        mLoadMoreListViewWrap = new LoadMoreListViewWrapper(mListView);
        mLoadMoreListViewWrap.setLoadMoreListener(mOnRefreshListener);
        return root;
    }

    @Override
    public View onCreateOutsideContentView(IBaseViewCallback.ContentViewType type, LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onInit(View root) {
        showLoadingView();
        // Type 1 resets the page to 0 without the extra loading-view call that type 0 makes, since
        // the line above already showed it.
        doRequest(1);
    }

    @Override
    public void onRefreshData(int refreshFrom) {

        // Types 0 and 1 are full reloads: the running request is cancelled and the pull indicator
        // is closed before restarting. Other types skip this step.
        if (refreshFrom == 1
                || refreshFrom == 0) {
            if (mIsReqesting) {
                LogUtils.error(TAG, "onRefreshData cancelRequest");
                cancelRequest();
            }

            if (mLoadMoreListViewWrap.isRefreshing()) {
                LogUtils.error(TAG, "onRefreshData refreshComplete");
                mLoadMoreListViewWrap.refreshComplete();
            }

            if (refreshFrom == 0) {
                showLoadingView();
            }
        }
        // After a cancel the flag is false, so a full reload always requests; a load-more is
        // dropped while another request runs.
        if (!mIsReqesting) {
            doRequest(refreshFrom);
        }
    }

    @Override
    public boolean needParentPullScrollView() {
        return true;
    }
    @Override
    public View onCreateContentContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View createEmptyView(ViewGroup container){
        return null ;
    }
    
    @Override
    public View onCreateTitle(ViewGroup vgTitleBar){
        return null ;
    }
    
    @Override
    public View createErrorView(ViewGroup container) {
        return null;
    }

    public void setAdapter(ListAdapter adapter) {
        mLoadMoreListViewWrap.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    public void showLoadingView() {
        getBaseViewContainer().showLoadingView();
    }

    public void showEmptyView(String emptyTip) {
        showEmptyView(false, emptyTip);
    }

    public void showEmptyView(boolean isShowReloadBtn, String emptyTip) {
        getBaseViewContainer().showEmptyView(isShowReloadBtn, emptyTip, R.drawable.ic_data_empty);
    }

    public void showErrorView(String errorTip) {
        showErrorView(true, errorTip);
    }

    public void showErrorView(boolean isShowReloadBtn, String errorTip) {
        // A full-screen error replaces the content only while the container is pull-refreshing or
        // showing its loading view. Otherwise the failure came from load-more, so the footer shows
        // it and the loaded rows stay visible.
        if (getBaseViewContainer().isRefreshing() || getBaseViewContainer().isShowLoadingView()) {
            getBaseViewContainer().showErrorView(isShowReloadBtn, errorTip, R.drawable.loading_error_bg);
        }else{
            mLoadMoreListViewWrap.showLoadMoreFailed() ;
        }
        
    }

    /**
     * Ends both the container's pull state and the wrapper's load-more state.
     */
    public void refreshComplete() {
        if(getBaseViewContainer().isRefreshing()){
            getBaseViewContainer().refreshComplete();
        }
        mLoadMoreListViewWrap.refreshComplete();
    }

    /**
     * 取消请求
     */
    private void cancelRequest() {
        // Cancels every request tagged with this class's simple name. The flag is cleared here
        // rather than waiting for onRequestCancel, so a new request can start right away.
        HttpClient2.getInstance().cancelByTag(getClass().getSimpleName());
        mIsReqesting = false;
    }

    public void proccessListResponse(MessageEvent.ListResponseEvent listResponseEvent) {
        String url = listResponseEvent.url;
        int httpCode = listResponseEvent.state;
        Object result = listResponseEvent.result;
        int requestFrom = listResponseEvent.type;
        HttpRequest httpRequest = listResponseEvent.request;
        Map<String, String> headMap = listResponseEvent.headMap;
        // Cleared before any early return, so cancelled, failed and empty responses all unblock
        // later requests.
        mIsReqesting = false;
        // A cancelled response changes no view and does not advance the page.
        if (httpRequest.isCancelled()) {
            LogUtils.info(TAG, "onResponse 不处理, isCancelReqesut:" + httpRequest.isCancelled() + " - url:" + httpRequest.getUrl());
            return;
        }
        // A non-empty tip marks a failure. The page is not committed, so the next load-more asks
        // for the same page again.
        String errorTip = ErrorTips.getErrorMessage(getActivity(), httpCode, result);
        
        LogUtils.info(TAG, "onResponse 处理请求,  Url:" + httpRequest.getUrl() + ",errorTip:" + errorTip);
        //如果出现异常直接显示提示信息
        if (!TextUtils.isEmpty(errorTip)) {
            showErrorView(errorTip);
            getBaseViewContainer().refreshComplete();
            onHandleRequestError(mCurrentReqestFromType, url, httpCode, requestFrom, httpRequest);
            return;
        }
        // 交给子类处理
        ListResponeData responeData = getListResponeData((Response) result);
        // Only an empty first page shows the empty view. An empty later page falls through, and
        // checkListDataEnd then marks the list as ended.
        if (isEmptyList(responeData)) {
            showEmptyView(null);
            return;
        }
        // Must run before setPagePosition, because both it and isEmptyList read the page that was
        // requested.
        mIsListDataEnd = checkListDataEnd(responeData);
        // 刷新完成, 设置页码
        refreshComplete();
        setPagePosition();
        LogUtils.info(TAG, "onResponse 处理请求 mIsListDataEnd:" + mIsListDataEnd);
        // The base onHandleRequest returns true. A subclass that returns false sends an accepted
        // response to the error hook instead.
        if (onHandleRequest(mCurrentReqestFromType, url, httpCode, result, requestFrom, httpRequest, headMap)) {
            getBaseViewContainer().showContentView();
            return;
        }
        onHandleRequestError(mCurrentReqestFromType, url, httpCode, requestFrom, httpRequest);
    }

    protected boolean isEmptyList(ListResponeData responeData) {
        // True only for page 0 whose data is null, has a null list or has an empty list. On page 1
        // an empty list returns false.
        return mPagePositionRequesting <= 0 && (responeData == null || responeData.list == null || responeData.list.isEmpty());
    }

    protected ListResponeData getListResponeData(Response response) {
        // A null response, null data or data of another type all give null; isEmptyList treats
        // that as empty on page 0.
        if (response == null || response.data == null || !(response.data instanceof ListResponeData)) {
            return null;
        }
        return (ListResponeData) response.data;
    }

    /**
     * The list ends when the rows already shown plus this page's rows reach the server total.
     * Example: on page 2 an adapter with 25 items, 1 header and 1 footer gives 23 rows; 23 + 10
     * new = 33 < count 40, so more remain. On page 0 the existing count is 0, so only this page's
     * size is compared. Null data or no list view counts as ended.
     */
    protected boolean checkListDataEnd(ListResponeData responeData) {
        boolean result = true;
        if (responeData != null && mListView != null) {
            if (responeData.list == null || responeData.list.isEmpty()) {
                return true;
            }
            int count = 0;
            if (mPagePositionRequesting > 0) {
                //加载更多获取以前已经刷新的数据
                count = mListView.getAdapter() == null ? 0 : (mListView.getAdapter().getCount() - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount());
            }
            LogUtils.debug(TAG, "count:" + count + "size:" + responeData.list.size());
            // Load Finished
            result = (count + responeData.list.size()) >= (responeData.count);
        }
        return result;
    }

    @Override
    public void onRequestCancel(HttpRequest httpRequest) {
        // Only clears the flag; the view state is left as it is.
        mIsReqesting = false;
        LogUtils.error(TAG, "onRequestCancel url:" + httpRequest.getUrl());
    }
    
    protected boolean isCanLoadListMore(){
        LogUtils.info(TAG, "isCanLoadListMore mIsListDataEnd:"+mIsListDataEnd);
        // Load-more is allowed only until checkListDataEnd reports the end.
        return !mIsListDataEnd ;
    }
    
    protected void doRequest(final int requestFrom) {
        // This call also writes mPagePositionRequesting, which later response handling reads.
        int pageIndex = getRequestPagePosition(requestFrom);
        doRequest(requestFrom, pageIndex);
    }

    /**
     * 处理带分页的列表请求操作
     * 
     * @param requestFrom
     *            请求来自哪
     * @param requestPageIndex
     *            请求数据页码
     */
    protected void doRequest(final int requestFrom, int requestPageIndex) {
        // The base version only marks the request as running and stores its type; the request
        // itself is not sent here.
        this.mIsReqesting = true;
        this.mCurrentReqestFromType = requestFrom;
        LogUtils.error(TAG, "doRequest fromType:" + requestFrom + ",requestPageIndex:" + requestPageIndex);
    }

    /**
     * 进行请求处理
     * 
     * @param currentReqestFromType
     *            请求来自从何处
     * @param url
     *            请求Url
     * @param httpCode
     *            返回http状态码
     * @param result
     *            返回数据内容
     * @param requestFrom
     *            请求类型
     * @param request
     *            请求
     * @param headMap
     *            响应头
     */
    protected boolean onHandleRequest(int currentReqestFromType, String url, int httpCode, Object result, int requestFrom, HttpRequest request,Map<String, String> headMap) {
        // The default accepts every response, so the content view is shown.
        return true;
    }

    protected void onHandleRequestError(int currentReqestFromType, String url, int httpCode, int requestFrom, HttpRequest request) {

    }

    /**
     * 是否正在请求数据
     * 
     * @return 是否正在请求中
     */
    public boolean isRequesting() {
        return mIsReqesting;
    }

    /**
     * Returns the page being requested, not the last completed one (see getCurrentPagePosition).
     */
    protected int getPagePosition() {
        return mPagePositionRequesting;
    }

    /**
     * 获取请求页数
     * 
     * @param requestFrom
     * @return
     */
    public int getRequestPagePosition(int requestFrom) {
        // 如果是刷新，则把页码置0
        if (requestFrom != 0 && requestFrom != 1) {
            // 上拉加载更多为页码+1
            mPagePositionRequesting = mPagePositionRequested + 1;
        } else {
            mPagePositionRequesting = 0;
        }

        // Example: after page 2 succeeds, type 2 gives 3 and type 0 or 1 gives 0. If that
        // load-more fails, the completed page stays 2 and the retry asks for 3 again.
        return mPagePositionRequesting;
    }

    protected int getCurrentPagePosition() {
        return mPagePositionRequested;
    }

    void setPagePosition() {
        // Called only after a successful, non-empty response, so a failed or cancelled page is
        // never recorded as completed.
        mPagePositionRequested = mPagePositionRequesting;
    }
}
