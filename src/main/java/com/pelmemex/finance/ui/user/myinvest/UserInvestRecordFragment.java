/*
 * Shows one tab's paged list of the user's investment records, for the type (2, 3 or 4) given at
 * construction. doRequest asks UserApi for a page of 10 through a dispatcher tied to the
 * fragment's private EventBus. The response event comes back on the main thread and goes to
 * proccessListResponse, and onHandleRequest then builds or extends the UserInvestAdapter. The tab
 * callbacks from createModulePageCallback start the first load, and onCreate and onDestroy
 * register and unregister the bus around the fragment's life.
 */
package com.pelmemex.finance.ui.user.myinvest;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.UserApi;
import com.pelmemex.finance.core.api.model.ListResponeData;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.UserInvestment;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.ui.base.MTListFragment;
import com.pelmemex.finance.ui.frame.IModulePage;
import com.pelmemex.finance.ui.user.myinvest.adapter.UserInvestAdapter;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInvestRecordFragment extends MTListFragment {

	public static final String TAG = UserInvestRecordFragment.class.getSimpleName();
	TextView myinvestTip;
	private Context mContext;
	private UserInvestAdapter mAdapter;
	private static final int PAGE_SIZE = 10;
	/**
	 * The investment type, which selects the API query, the analytics event and the adapter's row
	 * labels. It stays 0 when the no-argument constructor is used.
	 */
	private int mInvestType;
	boolean isErrData = false;

	public UserInvestRecordFragment() {

	}

	public UserInvestRecordFragment(int investType) {
		mInvestType = investType;
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateContentView(inflater, container, savedInstanceState);
		mContext = getActivity();
		getBaseViewContainer().setSupportPullToRefresh(true);
		getBaseViewContainer().showLoadingView();
		// Transparent dividers with a fixed height act as empty gaps between rows instead of drawn
		// lines.
		mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		int devideHeight = mContext.getResources().getDimensionPixelSize(R.dimen.ui_18);
		mListView.setDividerHeight(devideHeight);
		return view;
	}

	@Override
	public void onInit(View view) {

	}

	@Override
	protected void doRequest(int requestType, int page) {
		super.doRequest(requestType, page);
		LogUtils.debug(TAG, "doRequest " + mInvestType + " - fromType:" + requestType);
		request(page);
	}

	private void request(int page) {
		// Each call makes a new dispatcher bound to this fragment's own bus, and
		// processUserInvestRecordResponseEvent subscribes to that bus.
		ResponseEventDispatcher dispatcher = new ResponseEventDispatcher(new MessageEvent.UserInvestRecordResponseEvent());
		dispatcher.setEventBus(mEventBus);
		UserApi.getInvestments(mInvestType, page, PAGE_SIZE, dispatcher);
	}

	@Override
	protected ListResponeData getListResponeData(Response response) {
		ListResponeData listData = null;
		// Returns null when the response or its data is null, or when the data is not list data.
		// Otherwise the InvestRecords list is copied into the list field of ListResponeData.
		if (response != null && response.data != null && response.data instanceof ListResponeData) {
			listData = (UserInvestment) response.data;
			listData.list = ((UserInvestment) response.data).InvestRecords;
		}
		return listData;
	}

	/**
	 * 处理投资记录请求的响应
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void processUserInvestRecordResponseEvent(MessageEvent.UserInvestRecordResponseEvent responseEvent) {
		super.proccessListResponse(responseEvent);
	}

	@Override
	protected boolean onHandleRequest(int requestType, String url, int page, Object response, int statusCode,
	                                  HttpRequest request,
	                                  Map<String, String> headers) {
		Response mResponse = (Response) response;
		UserInvestment datas = (UserInvestment) mResponse.data;
		List<UserInvestment.UserInvestItem> items = datas.list;
		// A null or empty page returns true without touching the adapter, so any page shown
		// earlier stays on screen.
		if (items == null || items.size() == 0) {
			return true;
		}
		// Request type 2 appends to the current adapter, and any other type rebuilds it. Example:
		// a first page of 10 rows followed by a type-2 page of 10 leaves 20 rows in one adapter.
		if (requestType == 2) {
			mAdapter.addMore(items);
		} else {
			MobclickAgent.onEvent(mContext, "X12");
			mAdapter = new UserInvestAdapter(mContext, mInvestType, items);
			View emptyHeader = new View(getActivity());
			// The blank header is added only once; without this check, every rebuild on refresh
			// would stack another header.
			if (mListView.getHeaderViewsCount() == 0) {
				mListView.addHeaderView(emptyHeader);
			}
			setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
		if (requestType != 2) {// 首次加载 跳至头部
			mListView.setSelection(0);
		}
		LogUtils.debug(TAG, "userInvestRecord---" + mResponse.code);
		return true;
	}


	@Override
	protected void onHandleRequestError(int requestType, String url, int page, int errorCode, HttpRequest httpRequest) {
		LogUtils.info(TAG, "onHandleRequestError");
	}

	@Override
	public View onCreateTitle(ViewGroup parent) {
		return new ViewStub(getActivity());
	}

	@Override
	public IModulePage createModulePageCallback() {
		return new IModulePage() {
			@Override
			public void initPage() {
				LogUtils.debug(TAG, "initPage---------- " + mInvestType);
				getBaseViewContainer().showLoadingView();
				// Always starts a fresh load of type 1, even when data is already shown.
				doRequest(1);
				isErrData = false;
			}

			@Override
			public void onIntoPage() {
				LogUtils.debug(TAG, "onIntoPage----------" + mInvestType);
				LogUtils.debug(TAG, "isRequesting----------" + isRequesting());
				// Loads only when this tab has no adapter yet and no request is running, so
				// returning to a tab that is already loaded does not fetch again.
				if (mAdapter == null && !isRequesting()) {
					getBaseViewContainer().showLoadingView();
					doRequest(1);
					isErrData = false;
				}
				// Each of the three types logs its own analytics event on entry, and any other
				// type logs none.
				if (mInvestType == UserInvestRecordActivity.XN_MYINVEST_INVEST) {
					MobclickAgent.onEvent(mContext, "ZC18");
				}

				if (mInvestType == UserInvestRecordActivity.XN_MYINVEST_HOLDING) {
					MobclickAgent.onEvent(mContext, "ZC19");
				}

				if (mInvestType == UserInvestRecordActivity.XN_MYINVEST_REPAID) {
					MobclickAgent.onEvent(mContext, "ZC20");
				}
			}

			@Override
			public void onLeavePage() {
				LogUtils.debug(TAG, "onLeavePage----------" + mInvestType);
			}

			@Override
			public void showModulePage(int pageId) {

			}

			@Override
			public String getPageTitle() {
				return null;
			}

			@Override
			public int getPageIcon() {
				return 0;
			}

			@Override
			public void setModulePageId(int pageId) {

			}

			@Override
			public int getModulePageId() {
				return 0;
			}
		};
	}

	@Override
	protected boolean isUseEventBus() {
		return false;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bus field is set when the object is constructed, even though it is declared last, so
		// it is ready here. The check prevents registering twice.
		if (!mEventBus.isRegistered(this))
			mEventBus.register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mEventBus != null && mEventBus.isRegistered(this))
			mEventBus.unregister(this);
	}
	//=====================  EventBus  ===============================

	private EventBus mEventBus = EventBus.builder().build();
}
