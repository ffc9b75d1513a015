/*
 * Shows a page made of an embedded WebFragment and a row of share buttons, with its content driven
 * by a tip config that arrives over the event bus. When the base fragment asks for the content
 * view, the callback reads launch extras, registers shutdown, reload and login receivers, adds the
 * WebFragment and wires each button to ShareHelper. onInit then shows a loading view and posts a
 * config request keyed by TAG. The matching MTAppTipConfigBean sets the share content and loads
 * its staticUrl plus a fixed path, which the reload receiver reuses. onDestroy unregisters the
 * receivers and drops pending handler callbacks.
 */
package com.pelmemex.finance.ui.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.model.MTAppTipConfigBean;
import com.pelmemex.finance.core.extra.event.AppTipEvents;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.setting.ServerUrls;
import com.pelmemex.finance.ui.base.MTBaseFragment;
import com.pelmemex.finance.ui.base.SimpleBaseViewCallback;
import com.pelmemex.finance.ui.base.WebFragment;
import com.pelmemex.finance.ui.frame.IModulePage;
import com.pelmemex.finance.utils.base.PostUiRunnable;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.share.ShareHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  拉新介绍
 */
public class WebCallFriendFragment extends MTBaseFragment {

	/**
	 * Serves both as the log tag and as the key that pairs the config request in initConfigData
	 * with its answer in processConfig.
	 */
	public static final String TAG = WebCallFriendFragment.class.getSimpleName();

	/**
	 * Intent extra keys read by handleIntent from the host activity's intent.
	 */
	public final static String TILTE = "title";
	public final static String URL = "url";
	public final static String RECORDBACK = "recordback";
	public final static String NEED_LOGIN = "needlogin";

	private static final int PAGESIZE = 15;
	/**
	 * Static, so one count is shared by every instance: it goes up on each content view creation,
	 * down in onDestroy and back to 0 in the shutdown receiver.
	 */
	private static int mHintCount = 0;

	private LinearLayout mItemWeixin, mItemFriend, mItemQQ, mItemQQroom, mItemSms;
	private CallFriendActivity mContext;

	private String mWebUrl;
	/**
	 * Bound to the looper of the thread that constructs the fragment; the login and reload
	 * receivers post their work through it.
	 */
	protected Handler mHandler = new Handler();

	@InjectView(R.id.llPopLayout)
	LinearLayout llPopLayout;

	/**
	 * onProcessConfig depends on both halves of this callback: mWebFragment is created in
	 * onCreateContentView and llPopLayout is injected in onInit.
	 */
	SimpleBaseViewCallback mViewCallback = new SimpleBaseViewCallback() {
		@Override
		public View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle data) {
			// The cast throws ClassCastException if this fragment is hosted by any activity other
			// than CallFriendActivity.
			mContext = (CallFriendActivity) getActivity();
			handleIntent();
			mHintCount++;
			// All three receivers use getActivity(), so this must run while attached; onDestroy
			// pairs each with an unregister.
			registerShutDownReceiver();
			registerRefreshReceiver();
			registerLoginBroadReceiver();

			View rootView = inflater.inflate(R.layout.call_friend_fragment, parent, false);

			mWebFragment = new WebFragment();
			// commit() only schedules the transaction, so the WebFragment attaches later into
			// frame_web_container; the listener is set on the instance right away regardless.
			getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_web_container, mWebFragment).commit();
			mWebFragment.setOnWebviewEvent(mOnWebviewEvent);

			mItemWeixin = (LinearLayout) rootView.findViewById(R.id.item_weixin);
			mItemFriend = (LinearLayout) rootView.findViewById(R.id.item_friend);
			mItemQQ = (LinearLayout) rootView.findViewById(R.id.item_qq);
			mItemQQroom = (LinearLayout) rootView.findViewById(R.id.item_qq_room);
			mItemSms = (LinearLayout) rootView.findViewById(R.id.item_sms);

			mItemWeixin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every share item passes mContext plus one SHARE_MEDIA target; the title,
					// text and image shared are the ones pushed into ShareHelper by
					// onProcessConfig.
					ShareHelper.shareIfInstalled(mContext, SHARE_MEDIA.WEIXIN);
				}
			});
			mItemFriend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareHelper.shareIfInstalled(mContext, SHARE_MEDIA.WEIXIN_CIRCLE);
				}
			});
			mItemQQ.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareHelper.shareIfInstalled(mContext, SHARE_MEDIA.QQ);
				}
			});
			mItemQQroom.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareHelper.shareIfInstalled(mContext, SHARE_MEDIA.QZONE);
				}
			});
			mItemSms.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareHelper.shareIfInstalled(mContext, SHARE_MEDIA.SMS);
				}
			});

			return rootView;
		}

		@Override
		public void onInit(View fragmentRootView) {
			// Must run before the config answer is handled, because onProcessConfig makes
			// llPopLayout visible.
			ButterKnife.inject(WebCallFriendFragment.this, fragmentRootView);

			// The loading view stays until a matching config arrives and onProcessConfig switches
			// to the content view.
			getBaseViewContainer().showLoadingView();

			initConfigData();
		}

		@Override
		public void onRefreshData(int invokeTag) {
			// Only shows the loading view again; no new config request is posted here.
			getBaseViewContainer().showLoadingView();
		}

		@Override
		public View onCreateTitle(ViewGroup parent) {
			//这里可以自定义title
			return new ViewStub(getActivity());
		}
	};
	private WebFragment mWebFragment;

	@Override
	protected boolean isUseEventBus() {
		// Opts in to event bus delivery, which processConfig needs to receive MTAppTipConfigBean.
		return true;
	}

	@Override
	public SimpleBaseViewCallback createBaseViewCallback() {
		return mViewCallback;
	}

	private void initConfigData() {
		// The answer comes back asynchronously through processConfig, not as a return value.
		AppTipEvents.postTipConfig(TAG);
	}

	/**
	 * MAIN delivery keeps the view updates in onProcessConfig on the UI thread; beans meant for
	 * other tags are dropped by isTipMatch.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void processConfig(MTAppTipConfigBean bean) {
		if (!AppTipEvents.isTipMatch(TAG, bean)) {
			return;
		}

		onProcessConfig(bean);
	}

	private void onProcessConfig(MTAppTipConfigBean bean) {
		mShareTitle = bean.shareTitle;
		mShareContent = bean.shareContent;
		mShareImageUrl = bean.shareImg;
		// Pushed into ShareHelper so the share buttons wired in onCreateContentView send this
		// content.
		ShareHelper.setShareContent(mShareTitle, mShareContent, mShareImageUrl);
		mWebUrl = bean.staticUrl;

		getBaseViewContainer().showContentView();

		llPopLayout.setVisibility(View.VISIBLE);

		// Clearing first keeps the previous page from showing while the new URL loads.
		mWebFragment.clearWebContent();
		// The path is appended with no separator added, so staticUrl must end where the relative
		// path can follow.
		// The reload receiver reloads this URL.
		mLoadUrl = mWebUrl + ServerUrls.WebPageUrls.recInstructionsUrl;
		mWebFragment.loadUrl(mLoadUrl, null);
	}

	private String mShareTitle;
	private String mShareImageUrl;
	private String mShareContent;

	/**
	 * Records the current login state under "isLogin"; a null bundle is left alone.
	 */
	public static void putExtra(Bundle data) {
		if (data != null) {
			data.putBoolean("isLogin", AccountManager.getInstance().isLoggedIn());

		}
	}

	private void handleIntent() {
		Intent intent = getActivity().getIntent();
		// With no intent the four fields keep their defaults; missing extras give null strings and
		// false booleans.
		if (intent != null) {
			mTitle = intent.getStringExtra(TILTE);
			mUrl = intent.getStringExtra(URL);
			mIsRecordBack = intent.getBooleanExtra(RECORDBACK, false);
			mIsNeedLogin = intent.getBooleanExtra(NEED_LOGIN, false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.debug(TAG, "onResume()");
		Intent intent = new Intent("com.xiaoniu.finance.web.resum");
		// The resume and pause broadcasts only reach receivers that hold the given permission.
		getActivity().sendBroadcast(intent, "com.pelmemex.finance.permission.cannotUse");
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtils.debug(TAG, "onPause()");
		Intent intent = new Intent("com.xiaoniu.finance.web.pause");
		getActivity().sendBroadcast(intent, "com.pelmemex.finance.permission.cannotUse");
	}

	public WebCallFriendFragment() {

	}

	/**
	 * The arguments are ignored; this behaves like the no-arg constructor.
	 */
	public WebCallFriendFragment(Object... args) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Kept from going negative, since the shutdown receiver may already have reset the count
		// to 0.
		if (mHintCount > 0) {
			mHintCount--;
		}
		// A null token removes every pending runnable, so posted login or reload work never runs
		// after destroy.
		mHandler.removeCallbacksAndMessages(null);

		unregisterShutDownReceiver();
		unregisterRefreshReceiver();
		unRegisterLoginBroadReceiver();
	}

	//** 登录广播接收者 **//

	private LoginBroadReceiver mLoginBroadReceiver;

	/**
	 * 用户登录广播，同步用户Coolie
	 */
	class LoginBroadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			LogUtils.debug(TAG, "LoginBroadCastReceiver");
			if ("com.xiaoniu.finance.login".equals(intent.getAction())) {
				// The work is posted rather than run inside onReceive, so it runs on mHandler's
				// looper.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (context != null) {
							onReceiveLoginBroadCast(context, intent);
						}
					}
				});
			}
		}
	}

	protected void onReceiveLoginBroadCast(Context context, Intent intent) {
		// Copies the new login session cookie into the WebView so the loaded page sees the user as
		// logged in.
		mWebFragment.syncUserCookie();
	}

	protected boolean mIsRecordBack;
	/**
	 * 是否需要登录
	 */
	protected boolean mIsNeedLogin;
	protected String mUrl;
	protected String mTitle;

	public boolean isUserLogin() {
		// The user counts as logged in whenever a cookie is stored for httpBaseUrl.
		return getUserCoolie() != null;
	}

	public static String getUserCoolie() {
		return AccountManager.readCookie(ServerUrls.httpBaseUrl);
	}

	private void registerLoginBroadReceiver() {
		mLoginBroadReceiver = new LoginBroadReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.xiaoniu.finance.login");
		getActivity().registerReceiver(mLoginBroadReceiver, filter);
	}

	private void unRegisterLoginBroadReceiver() {
		if (mLoginBroadReceiver != null) {
			getActivity().unregisterReceiver(mLoginBroadReceiver);
		}
	}

	//** ShutDown广播接收者 **//
	private ShutDownReceiver mShutDownReceiver;

	// 关闭web页面
	class ShutDownReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.xiaoniu.finance.shutdown".equals(intent.getAction())) {
				LogUtils.debug(TAG, "onReceive");
				if (context != null) {
					mHintCount = 0;
					// Finishing the host activity leads to onDestroy, which unregisters this
					// receiver.
					getActivity().finish();
				}
			}
		}

	}

	//** Reload广播接收者 **//
	private RefreshReceiver mRefreshReceiver;

	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if ("com.xiaoniu.finance.webview.reload".equals(intent.getAction())) {
				mHandler.post(new PostUiRunnable(context) {
					@Override
					public void postRun() {
						// Reloads mLoadUrl, which stays null until the first matching config has
						// been processed.
						mWebFragment.clearWebContent();
						mWebFragment.loadUrl(mLoadUrl, null);
					}
				});
			}
		}
	}

	private void registerShutDownReceiver() {
		mShutDownReceiver = new ShutDownReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.xiaoniu.finance.shutdown");
		getActivity().registerReceiver(mShutDownReceiver, filter);
	}

	private void registerRefreshReceiver() {
		mRefreshReceiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.xiaoniu.finance.webview.reload");
		getActivity().registerReceiver(mRefreshReceiver, filter);
	}

	// 取消注册shutDownReceiver
	public void unregisterShutDownReceiver() {
		if (mShutDownReceiver != null) {
			getActivity().unregisterReceiver(mShutDownReceiver);
		}
	}

	// 取消注册RefreshReceiver
	public void unregisterRefreshReceiver() {
		if (mRefreshReceiver != null) {
			getActivity().unregisterReceiver(mRefreshReceiver);
		}
	}

	private String mLoadUrl;

	/**
	 * Titles from the web page are ignored; the title area is the empty ViewStub.
	 */
	WebFragment.OnWebviewEvent mOnWebviewEvent = new WebFragment.OnWebviewEvent() {
		@Override
		public void onReceiveTitle(String title) {
		}
	};

	@Override
	public IModulePage createModulePageCallback() {
		// Only onIntoPage acts, logging a MobclickAgent event; every other method returns zero or
		// null or does nothing.
		return new IModulePage() {
			@Override
			public int getPageIcon() {
				return 0;
			}

			@Override
			public String getPageTitle() {
				return null;
			}

			@Override
			public void initPage() {
			}

			@Override
			public void showModulePage(int page) {

			}

			@Override
			public void onIntoPage() {
				MobclickAgent.onEvent(getActivity(), "W24");
			}

			@Override
			public void onLeavePage() {

			}

			@Override
			public int getModulePageId() {
				return 0;
			}

			@Override
			public void setModulePageId(int pageId) {
			}
		};
	}
}
