/*
 * Shows a paged, pull-to-refresh list of reports, ten per page, and opens a tapped report as a web
 * page built from a base address supplied by config. Unlike the notice list, a single
 * ReportAdapter is made when the view is created. Each later page either replaces its rows with
 * setDataList or extends them with addMore. Pages are requested through SystemApi and come back on
 * the EventBus as a ReportResponseEvent, which is passed to the MTListFragment base. Opened report
 * ids go into mHasReaded, which is restored from and saved to the same cache file the notice list
 * uses.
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
import com.pelmemex.finance.core.api.model.ReportResponse;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.AppTipEvents;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.setting.AppStorage;
import com.pelmemex.finance.setting.ServerUrls;
import com.pelmemex.finance.ui.base.MTListFragment;
import com.pelmemex.finance.ui.base.WebActivity;
import com.pelmemex.finance.ui.more.notice.adapter.ReportAdapter;
import com.pelmemex.finance.utils.base.FileCacheUtil;
import com.pelmemex.finance.utils.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReportFragment extends MTListFragment implements AdapterView.OnItemClickListener {
    private final static String REQUEST_PARAN_PAGE_NUM = "pageNum";
    private final static int PAGE_SIZE = 10;//请求记录数量

    private Context mContext;
    private ReportAdapter mReportAdapter;

    private String mWebUrl;

    String mImageUrl;

    final String mSaveCachePath = AppStorage.getCachePath("news_readed");
    private Set<String> mHasReaded;

    public static void startMe(Fragment fragment) {
        fragment.startActivity(new Intent(fragment.getActivity(), ReportActivity.class));
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View view = super.onCreateContentView(inflater, container, savedInstanceState);

        initConfigData();
        mContext = getActivity();
        getBaseViewContainer().setSupportPullToRefresh(true);

        // An empty set is used when nothing is read back; a stored object is cast to a HashSet of
        // id strings.
        Object array = FileCacheUtil.readObject(mSaveCachePath);
        if (array != null) {
            mHasReaded = (HashSet<String>) array;
        } else {
            mHasReaded = new HashSet<>();
        }
        // The adapter exists before any data arrives, so onHandleRequest always has an adapter to
        // call setDataList or addMore on.
        mReportAdapter = new ReportAdapter(mContext, mHasReaded);
        setAdapter(mReportAdapter);

        mListView.setOnItemClickListener(this);

        return view;
    }

    private void initConfigData() {
        // Requests the tip config for this TAG; the answer reaches processConfig as an event, not
        // as a return value.
        AppTipEvents.postTipConfig(TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processConfig(MTAppTipConfigBean responseEvent) {
        // Only a config matching this TAG sets mWebUrl; events meant for other screens are ignored
        // here.
        if (AppTipEvents.isTipMatch(TAG, responseEvent)) {
            onProcessConfig(responseEvent);
        }
    }

    private void onProcessConfig(MTAppTipConfigBean responseEvent) {
        mWebUrl = responseEvent.staticUrl;
    }

    private void request(int page) {

        // Fetches one page of PAGE_SIZE reports tagged with this class's simple name, and hands
        // the dispatcher a ReportResponseEvent for the reply.
        SystemApi.getReports(page, PAGE_SIZE, this.getClass().getSimpleName(),
                new ResponseEventDispatcher(new MessageEvent.ReportResponseEvent()), this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void proccessNewsResponse(MessageEvent.ReportResponseEvent event) {
        // Runs on the main thread and passes the reply to the base class's paging logic.
        super.proccessListResponse(event);
    }

    @Override
    protected void doRequest(int mode, int requestPage) {
        super.doRequest(mode, requestPage);
        request(requestPage);
    }

    @Override
    protected ListResponeData getListResponeData(Response response) {
        ReportResponse data = null;
        // Reports arrive in cmsNoticeDTO, as notices do, and are copied into list so
        // onHandleRequest can read data.list. A payload that is not a ListResponeData gives null.
        if (response != null && response.data != null
                && response.data instanceof ListResponeData) {
            data = (ReportResponse) response.data;
            data.list = data.cmsNoticeDTO;
        }
        return data;
    }

    @Override
    protected boolean onHandleRequest(int mode, String transTag, int requestPage, Object object,
                                      int statusCode, HttpRequest request,
                                      Map<String, String> headers) {
        Response response = (Response) object;
        ReportResponse data = (ReportResponse) response.data;
        List listData = data.list;
        // An empty page returns without touching the adapter, so the rows already shown stay in
        // place.
        if (listData == null || listData.size() == 0) {
            return true;
        }
        // mode 2 appends a further page
        if (mode == 2) {
            mReportAdapter.addMore(listData);
        } else {
            // Any mode other than 2 replaces all rows with this page.
            mReportAdapter.setDataList(listData);
        }

        mReportAdapter.notifyDataSetChanged();
        // Only a replacing load scrolls back to the top.
        if (mode != 2) {
            mListView.setSelection(0);
        }

        return true;
    }

    @Override
    public View onCreateTitle(ViewGroup container) {
        // An empty ViewStub replaces the fragment's own title, because ReportActivity sets the
        // title.
        return new ViewStub(getActivity());
    }


    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // The click is logged before the URL check, so ignored clicks are still counted.
        MobclickAgent.onEvent(mContext, "W16");
        // With no page address yet, the click only re-requests the config.
        if (mWebUrl == null) {
            initConfigData();
            return;
        }
        ReportResponse.Report item = (ReportResponse.Report) mReportAdapter.getAllData().get(position);
        // The report id joins the read set as a string, the form that onDestroy saves to the
        // cache.
        mHasReaded.add(String.valueOf(((ReportResponse.Report) mReportAdapter
                .getAllData().get(position)).id));
        mReportAdapter.addMore(String.valueOf(((ReportResponse.Report) mReportAdapter
                .getAllData().get(position)).id));
        mReportAdapter.notifyDataSetChanged();
        // Opens mWebUrl plus reportHtmlUrl formatted with the report id, passing an empty string
        // as the argument after the context.
        WebActivity.startMe(mContext, "", mWebUrl +
                String.format(ServerUrls.WebPageUrls.reportHtmlUrl, ((ReportResponse.Report) mReportAdapter
                        .getAllData().get(position)).id));
    }

    @Override
    protected boolean isUseEventBus() {
        // Returning true opts into EventBus use by the base class, which the two @Subscribe
        // handlers rely on.
        return true;
    }

    @Override
    public void onDestroy() {
        // Writes the read set before super.onDestroy so ids opened here carry over to the next
        // visit.
        FileCacheUtil.writeObject(mHasReaded, mSaveCachePath);
        super.onDestroy();
    }
}
