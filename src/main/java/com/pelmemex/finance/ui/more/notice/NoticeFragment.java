/*
 * Shows a paged, pull-to-refresh list of notices and opens a tapped notice as a web page. Loading
 * runs through the MTListFragment base: doRequest asks SystemApi for one page, and the reply
 * arrives on the EventBus as a NoticeResponseEvent that is passed to the base's list handling.
 * onHandleRequest then builds or extends the NoticeAdapter. The base address for pages, mWebUrl,
 * arrives separately as a tip config event matched by TAG. Ids of opened notices live in
 * mHasReaded, which is read from a file cache when the view is created and written back in
 * onDestroy.
 */
package com.pelmemex.finance.ui.more.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;

import com.pelmemex.finance.core.api.SystemApi;
import com.pelmemex.finance.core.api.model.ListResponeData;
import com.pelmemex.finance.core.api.model.MTAppTipConfigBean;
import com.pelmemex.finance.core.api.model.NoticeResponse;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.AppTipEvents;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.setting.AppStorage;
import com.pelmemex.finance.setting.ServerUrls;
import com.pelmemex.finance.ui.base.MTListFragment;
import com.pelmemex.finance.ui.base.WebActivity;
import com.pelmemex.finance.ui.more.notice.adapter.NoticeAdapter;
import com.pelmemex.finance.utils.base.FileCacheUtil;
import com.pelmemex.finance.utils.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoticeFragment extends MTListFragment implements AdapterView.OnItemClickListener {

    private final static String REQUEST_PARAN_PAGE_NUM = "pageNum";
    private final static int PAGE_SIZE = 20;//请求记录数量
    private Context mContext;
    private NoticeAdapter mNoticeAdapter;
    private String mWebUrl;
    String mImageUrl;
    /**
     * ReportFragment uses the same cache path, so opened notice ids and report ids share one
     * stored set.
     */
    final String mSaveCachePath = AppStorage.getCachePath("news_readed");
    private Set<String> mHasReaded;

    public static void startMe(Fragment fragment) {
        fragment.startActivity(new Intent(fragment.getActivity(), NoticeActivity.class));
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateContentView(inflater, container, savedInstanceState);

        initConfigData();
        mContext = getActivity();
        getBaseViewContainer().setSupportPullToRefresh(true);
        mListView.setOnItemClickListener(this);

        // When readObject yields nothing, an empty set is used; otherwise the stored object is
        // cast back to a HashSet of id strings.
        Object array = FileCacheUtil.readObject(mSaveCachePath);
        if (array != null) {
            mHasReaded = (HashSet<String>) array;
        } else {
            mHasReaded = new HashSet<>();
        }

        return view;
    }

    private void request(int page) {
        // Asks for one page of PAGE_SIZE notices, tagged with this class's simple name. The reply
        // is expected as the NoticeResponseEvent handed to the dispatcher, which
        // proccessNewsResponse subscribes to.
        SystemApi.getNotices(page, PAGE_SIZE, this.getClass().getSimpleName(), new ResponseEventDispatcher(new MessageEvent.NoticeResponseEvent()), this);
    }

    private void initConfigData() {
        AppTipEvents.postTipConfig(TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processConfig(MTAppTipConfigBean event) {
        // EventBus delivers config events to every subscriber of this type, so only one whose tip
        // matches this fragment's TAG sets mWebUrl.
        if (AppTipEvents.isTipMatch(TAG, event)) {
            onProcessConfig(event);
        }
    }

    private void onProcessConfig(MTAppTipConfigBean event) {
        mWebUrl = event.staticUrl;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void proccessNewsResponse(MessageEvent.NoticeResponseEvent event) {
        super.proccessListResponse(event);
    }

    @Override
    protected void doRequest(int mode, int requestPage) {
        super.doRequest(mode, requestPage);
        request(requestPage);
    }

    @Override
    protected ListResponeData getListResponeData(Response response) {
        NoticeResponse data = null;
        // The notices arrive in cmsNoticeDTO; copying them into the list field lets
        // onHandleRequest read them as data.list. Any payload that is not a ListResponeData yields
        // null.
        if (response != null && response.data != null && response.data instanceof ListResponeData) {
            data = (NoticeResponse) response.data;
            data.list = data.cmsNoticeDTO;
        }
        return data;
    }

    @Override
    protected boolean onHandleRequest(int mode, String transTag, int requestPage, Object object,
                                      int statusCode, HttpRequest request, Map<String, String> headers) {
        Response response = (Response) object;
        NoticeResponse data = (NoticeResponse) response.data;
        List listData = data.list;
        // An empty or missing page returns early and leaves the current rows and adapter as they
        // are.
        if (listData == null || listData.size() == 0) {
            return true;
        }
        // mode 2 appends a further page
        if (mode == 2) {
            mNoticeAdapter.addMore(listData);
        } else {
            // Any load that is not an append builds a fresh adapter over the new page and passes
            // it the read-id set.
            mNoticeAdapter = new NoticeAdapter(mContext, listData, mHasReaded);
            setAdapter(mNoticeAdapter);
        }

        mNoticeAdapter.notifyDataSetChanged();
        // After a refresh the list jumps back to the first row; appended pages keep the scroll
        // position.
        if (mode != 2) {
            mListView.setSelection(0);
        }

        return true;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // The click is logged to analytics before the URL check, so it is counted even when it is
        // ignored.
        MobclickAgent.onEvent(mContext, "W15");
        // Without the page address the click is dropped and the config is requested again, so a
        // later click can succeed.
        if (mWebUrl == null) {
            initConfigData();
            return;
        }
        NoticeResponse.Notice item = (NoticeResponse.Notice) mNoticeAdapter.getAllData().get(position);
        // The id is stored as a string, matching the String set that is cached in onDestroy.
        mHasReaded.add(String.valueOf(((NoticeResponse.Notice) mNoticeAdapter
                .getAllData().get(position)).id));
        mNoticeAdapter.addMore(String.valueOf(((NoticeResponse.Notice) mNoticeAdapter
                .getAllData().get(position)).id));
        mNoticeAdapter.notifyDataSetChanged();
        // The page address is mWebUrl followed by noticeHtmlUrl formatted with the notice id.
        WebActivity.startMe(mContext, "", mWebUrl +
                String.format(ServerUrls.WebPageUrls.noticeHtmlUrl, ((NoticeResponse.Notice) mNoticeAdapter
                        .getAllData().get(position)).id));
    }

    @Override
    public View onCreateTitle(ViewGroup container) {
        // An empty ViewStub stands in for the fragment's title, since NoticeActivity sets the
        // title itself.
        return new ViewStub(getActivity());
    }

    @Override
    protected boolean isUseEventBus() {
        // Returning true opts into the base class's EventBus handling; the @Subscribe methods here
        // receive events only while the fragment is registered.
        return true;
    }

    @Override
    public void onDestroy() {
        // Saving before super.onDestroy keeps the ids opened in this session for the next time
        // either list is shown.
        FileCacheUtil.writeObject(mHasReaded, mSaveCachePath);
        super.onDestroy();
    }


}
