/*
 * Shows the account's asset summary and action buttons. It switches between a logged-in view,
 * filled from the cached user info, and a logged-out view of zeros with login and register
 * buttons. initUI chooses between the two and runs after a matching tip config arrives, after the
 * account manager reports a user change, after a logout or token-invalid broadcast, and after a
 * pull-to-refresh fetch of user info succeeds. Listeners and receivers registered in onCreate are
 * removed in onDestroy, and views are bound in onInit before any config request is posted. Most
 * entry clicks first pass through startLogin, which opens the login screen instead when the user
 * is logged out.
 */
package com.pelmemex.finance.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.MTApplication;
import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.UserApi;
import com.pelmemex.finance.core.api.model.MTAppTipConfigBean;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.UserInfo;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.AppTipEvents;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.core.session.AccountManager.OnUserChangedListener;
import com.pelmemex.finance.ui.base.MTBaseFragment;
import com.pelmemex.finance.ui.base.NetworkErrorViewController;
import com.pelmemex.finance.ui.base.SimpleBaseViewCallback;
import com.pelmemex.finance.ui.frame.IModulePage;
import com.pelmemex.finance.ui.user.amount.AccountAmountActivity;
import com.pelmemex.finance.ui.user.coupon.UserCouponActivity;
import com.pelmemex.finance.ui.user.current.UserCurrentProjectActivity;
import com.pelmemex.finance.ui.user.fundRecord.FundRecordActivity;
import com.pelmemex.finance.ui.user.login.LoginActivity;
import com.pelmemex.finance.ui.user.myinvest.UserInvestRecordActivity;
import com.pelmemex.finance.ui.user.profit.UserProfitActivity;
import com.pelmemex.finance.ui.user.recharge.RechargeActivity;
import com.pelmemex.finance.ui.user.recommend.RecommendActivity;
import com.pelmemex.finance.ui.user.register.SetPhoneNumActivity;
import com.pelmemex.finance.ui.user.withdraw.WithdrawActivity;
import com.pelmemex.finance.utils.base.PostUiRunnable;
import com.pelmemex.finance.utils.base.ToastUtils;
import com.pelmemex.finance.utils.base.ErrorTips;
import com.pelmemex.finance.utils.base.TextFormatUtils.NumberFormatUtils;
import com.pelmemex.finance.widgets.iconText.DualIconTxtView;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 资产
 */
public class AccountPageFragment extends MTBaseFragment {
	/**
	 * Used as the tip key in postTipConfig and isTipMatch, so only configs requested under this
	 * class name are accepted by processConfig.
	 */
	private static final String TAG = AccountPageFragment.class.getSimpleName();
	/**
	 * Request code handed to SetPhoneNumActivity when the right button is pressed while logged
	 * out.
	 */
	private static final int REQUEST_CODE_REGISTER = 1;

	public AccountPageFragment() {
	}

	/**
	 * Accepts and ignores any arguments, so it behaves like the no-argument constructor.
	 */
	public AccountPageFragment(Object... params) {

	}

	private static final String FORMAT = "###,###,##0.00";

	@InjectView(R.id.item_total_profit)
	TextView mItemAllProfit;
	@InjectView(R.id.item_total_amount)
	TextView mItemTotalAmount;
	@InjectView(R.id.item_avaliable)
	DualIconTxtView mItemAvaliableAmount;
	@InjectView(R.id.item_dingqi)
	DualIconTxtView mItemProjectAmount;
	@InjectView(R.id.item_huoqi)
	DualIconTxtView mItemCurrentProjectAmount;
	@InjectView(R.id.item_coupon)
	DualIconTxtView mItemUserCoupon;
	@InjectView(R.id.item_sumProfitsAmount)
	DualIconTxtView sumProfitsAmount;

	@InjectView(R.id.item_btn_left)
	Button mItemWithdrawOrLogin;
	@InjectView(R.id.item_btn_right)
	Button mitemRechargeOrRegist;

	/**
	 * Coupon amount from the last matching tip config. It stays 0 until one arrives, and when it
	 * is above 0 the logged-out register button shows it.
	 */
	private double couponAmount;
	private Context mContext;
	private NetworkErrorViewController mNetworkErrorViewController;
	/**
	 * Bound to the looper of the thread that creates the fragment, and used to post user-change
	 * redraws to that thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Registers three hooks that onDestroy removes: the account manager's user-change listener, a
	 * local receiver for the login action, and another for the logout and token-invalid actions.
	 * These are LocalBroadcastManager receivers, so only broadcasts sent inside this app process
	 * reach them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		AccountManager.getInstance().addUserChangeListener(userInfoChangeListener);
		LocalBroadcastManager instance = LocalBroadcastManager.getInstance(getActivity());
		instance.registerReceiver(mLoginRecivier, new IntentFilter("com.xiaoniu.finance.login"));
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.xiaoniu.finance.logout");
		filter.addAction("com.xiaoniu.finance.tokenInvalid");
		instance.registerReceiver(mLoginStateReceiver, filter);

		// 打点
		MobclickAgent.onEvent(getActivity(), "D15");
	}

	@Override
	protected boolean isUseEventBus() {
		return true;
	}

	@Override
	public SimpleBaseViewCallback createBaseViewCallback() {
		return mViewCallback;
	}

	private SimpleBaseViewCallback mViewCallback = new SimpleBaseViewCallback() {

		@Override
		public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Pull-to-refresh is enabled only while logged in, because a refresh fetches the
			// user's info. The login and logout receivers later switch it on or off.
			getBaseViewContainer().setSupportPullToRefresh(AccountManager.getInstance().isLoggedIn());
			View view = inflater.inflate(R.layout.fragment_account, container, false);
			return view;
		}

		@Override
		public void onInit(View wrappedView) {
			mNetworkErrorViewController = new NetworkErrorViewController(AccountPageFragment.this);
			// Views must be bound before initConfigData, because the config reply leads to
			// processConfig and initUI, which write into these fields.
			ButterKnife.inject(AccountPageFragment.this, wrappedView);
			initConfigData();
		}

		@Override
		public void onRefreshData(int page) {
			// The page number is ignored, and each pull refetches the whole user info.
			request();
		}

		@Override
		public boolean needParentPullScrollView() {
			return true;
		}

		@Override
		public View onCreateTitle(ViewGroup container) {
			// An empty ViewStub is returned as the title view, so no title content is inflated for
			// this page.
			return new ViewStub(getActivity());
		}

	};

	/**
	 * Posts the tip config request under this page's TAG, and the answer arrives later through
	 * processConfig.
	 */
	private void initConfigData() {
		AppTipEvents.postTipConfig(TAG);
	}

	/**
	 * The event bus delivers configs on the main thread. Configs for other pages fail the TAG
	 * match and are ignored. A matching config stores its coupon amount and redraws, so the
	 * register button text can change.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void processConfig(MTAppTipConfigBean configBean) {
		if (AppTipEvents.isTipMatch(TAG, configBean)) {
			couponAmount = configBean.couponAmount;
			initUI();
		}
	}

	/**
	 * Redraws on every user change by posting initUI through mHandler, wrapped in a PostUiRunnable
	 * built with the current activity.
	 */
	OnUserChangedListener userInfoChangeListener = new OnUserChangedListener() {
		@Override
		public void onChanged(UserInfo userInfo) {
			mHandler.post(new PostUiRunnable(getActivity()) {
				@Override
				public void postRun() {
					initUI();
				}
			});
		}
	};

	/**
	 * On login, this only turns pull-to-refresh on and applies it; it does not redraw the figures
	 * itself.
	 */
	BroadcastReceiver mLoginRecivier = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getBaseViewContainer().setSupportPullToRefresh(true);
			getBaseViewContainer().applySupportPullToRefresh();
		}
	};

	/**
	 * Logout and token-invalid both land here. Pull-to-refresh follows the current login state,
	 * then the page redraws, which in the logged-out case also clears the auto token.
	 */
	BroadcastReceiver mLoginStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getBaseViewContainer().setSupportPullToRefresh(AccountManager.getInstance().isLoggedIn());
			getBaseViewContainer().applySupportPullToRefresh();
			initUI();
		}
	};

	/**
	 * The logged-in figures need both a cached UserInfo and the logged-in flag. If either is
	 * missing, the auto token is set to an empty string and the zeroed layout is shown.
	 */
	private void initUI() {
		UserInfo userInfo = AccountManager.getInstance().getUserInfo();
		if (userInfo != null && AccountManager.getInstance().isLoggedIn()) {
			setLoginStateValue(userInfo);
		} else {
			AccountManager.getInstance().setAutoToken("");
			setLogoutStateValue();
		}
	}

	/**
	 * Every amount becomes "0.00" in gray and coupons become "0张", while the left and right
	 * buttons become login and register.
	 */
	private void setLogoutStateValue() {
		mItemAllProfit.setText(getResources().getString(R.string.amount_total_profit, "0.00"));

		mItemTotalAmount.setText("0.00");
		mItemAvaliableAmount.getTextView(0).setText("0.00");
		mItemAvaliableAmount.getTextView(0).setTextColor(getResources().getColor(R.color.app_text_gray));
		mItemProjectAmount.getTextView(0).setText("0.00");
		mItemProjectAmount.getTextView(0).setTextColor(getResources().getColor(R.color.app_text_gray));
		mItemCurrentProjectAmount.getTextView(0).setText("0.00");
		mItemCurrentProjectAmount.getTextView(0).setTextColor(getResources().getColor(R.color.app_text_gray));
		mItemUserCoupon.getTextView(0).setText("0张");
		mItemUserCoupon.getTextView(0).setTextColor(getResources().getColor(R.color.app_text_gray));

		mItemWithdrawOrLogin.setText(getResources().getString(R.string.login));
		// With couponAmount 88.8 the int cast gives 88, which is formatted into the register text.
		// At 0 or below, the plain register label is used instead.
		if (couponAmount > 0) {
			mitemRechargeOrRegist.setText(getResources().getString(R.string.amount_item_regist_text, NumberFormatUtils.formatAmount((int) couponAmount)));
		} else {
			mitemRechargeOrRegist.setText(getResources().getString(R.string.regist));
		}

		sumProfitsAmount.getTextView(0).setText("0.00");
		sumProfitsAmount.getTextView(0).setTextColor(getResources().getColor(R.color.app_text_gray));
	}

	/**
	 * Fills each figure from userInfo.assetsInfo, which must be set, switches the value colors to
	 * normal text, and relabels the buttons as withdraw and recharge.
	 */
	private void setLoginStateValue(UserInfo userInfo) {
		mItemAllProfit.setText(getResources().getString(R.string.amount_total_profit, NumberFormatUtils.formatAmount(userInfo.assetsInfo.accumulatedIncome)));
		mItemTotalAmount.setText(NumberFormatUtils.formatAmount(userInfo.assetsInfo.accountTotalAmount));
		//账户余额
		mItemAvaliableAmount.getTextView(0).setText(NumberFormatUtils.formatAmount(userInfo.assetsInfo.accountBalance));
		mItemAvaliableAmount.getTextView(0).setTextColor(getResources().getColor(R.color.app_text_normal));

		mItemProjectAmount.getTextView(0).setTextColor(getResources().getColor(R.color.app_text_normal));
		mItemProjectAmount.getTextView(0).setText(NumberFormatUtils.formatAmount(userInfo.assetsInfo.planTotalAmount));
		mItemCurrentProjectAmount.getTextView(0).setText(NumberFormatUtils.formatAmount(userInfo.assetsInfo.currentTotalAmount));
		mItemCurrentProjectAmount.getTextView(0).setTextColor(getResources().getColor(R.color.app_text_normal));
		mItemUserCoupon.getTextView(0).setText(getString(R.string.account_coupon_count, userInfo.assetsInfo.couponCount));
		mItemUserCoupon.getTextView(0).setTextColor(getResources().getColor(R.color.app_text_normal));

		mItemWithdrawOrLogin.setText(getResources().getString(R.string.account_withdraw));
		mitemRechargeOrRegist.setText(getResources().getString(R.string.account_recharge));
		sumProfitsAmount.getTextView(0).setText(NumberFormatUtils.formatAmount(userInfo.assetsInfo.sumProfitsAmount));
		sumProfitsAmount.getTextView(0).setTextColor(getResources().getColor(R.color.app_text_normal));
	}

	/**
	 * Sends the user-info request. The result comes back as a UserInfoEvent, which processUserInfo
	 * subscribes to.
	 */
	private void request() {
		UserApi.getUserInfo(new ResponseEventDispatcher(new MessageEvent.UserInfoEvent()));
	}

	/**
	 * Runs on the main thread. The refresh indicator is stopped first, so it ends whether the call
	 * failed or succeeded.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void processUserInfo(MessageEvent.UserInfoEvent event) {
		int errNo = event.state;
		Object result = event.result;
		getBaseViewContainer().refreshComplete();

		String errorMessage = ErrorTips.getErrorMessage(getActivity(), errNo, result);
		// A non-empty error message means failure, and it is only shown as a toast; the cached
		// info and the display stay as they were.
		if (!TextUtils.isEmpty(errorMessage)) {
			ToastUtils.showShort(mContext, errorMessage);
		} else {
			@SuppressWarnings("unchecked")
			Response<UserInfo> r = (Response<UserInfo>) result;
			// Stores the new data in the account manager before initUI, because initUI reads it
			// back from there.
			AccountManager.getInstance().applyUserInfo(r.data);
			initUI();
		}
	}

	/**
	 * Undoes each registration made in onCreate, so the account manager and local broadcasts stop
	 * holding this fragment's listener and receivers.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		AccountManager.getInstance().removeUserChangeListener(userInfoChangeListener);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginRecivier);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginStateReceiver);
	}

	/**
	 * If startLogin opened the login screen, nothing else happens. Otherwise an analytics event is
	 * logged and the target screen opens. The item handlers below follow the same pattern.
	 */
	@OnClick(R.id.item_sumProfitsAmount)
	protected void onclickShow() {
		if (!startLogin()) {
			// 打点
			MobclickAgent.onEvent(mContext, "ZC06");
			RecommendActivity.startMe(mContext);
		}
	}

	@OnClick(R.id.item_total_profit)
	protected void onclickAllProfit() {
		if (!startLogin()) {
			UserProfitActivity.startMe(mContext);
		}
	}

	@OnClick(R.id.item_coupon)
	protected void onclickCoupon() {
		if (!startLogin()) {
			// 打点
			MobclickAgent.onEvent(mContext, "ZC05");
			UserCouponActivity.startMe(mContext);
		}
	}

	@OnClick(R.id.item_huoqi)
	protected void onclickCurrent() {
		if (!startLogin()) {
			// 打点
			MobclickAgent.onEvent(mContext, "ZC03");
			UserCurrentProjectActivity.startMe(mContext);
		}
	}

	@OnClick(R.id.item_avaliable)
	protected void onclickAvaliable() {
		if (!startLogin()) {
			// 打点
			MobclickAgent.onEvent(mContext, "ZC02");
			FundRecordActivity.startMe(mContext);
		}
	}

	@OnClick(R.id.item_dingqi)
	protected void onclickMyInvest() {
		if (!startLogin()) {
			// 打点
			MobclickAgent.onEvent(mContext, "ZC04");
			UserInvestRecordActivity.startMe(mContext, 3);
		}
	}

	@OnClick(R.id.item_btn_left)
	protected void onclickWithDraw() {
		if (!startLogin()) {
			// 打点
			MobclickAgent.onEvent(mContext, "T01");
			WithdrawActivity.startMe(getActivity());
		}
	}

	/**
	 * Does not use startLogin. When logged out, it opens phone-number registration with
	 * REQUEST_CODE_REGISTER instead of login. When logged in, it opens recharge.
	 */
	@OnClick(R.id.item_btn_right)
	protected void onclickRecharge() {
		/*
		 * 1, 未登陆 -> 引导注册 2, 已登陆 -> 充值
		 */
		boolean isRegistered = AccountManager.getInstance().isLoggedIn() && AccountManager.getInstance().getUserInfo() != null;
		if (!isRegistered) {
			// 打点 - 未登陆
			MobclickAgent.onEvent(mContext, "Z17");
			SetPhoneNumActivity.startMe(this, REQUEST_CODE_REGISTER);
		} else {
			RechargeActivity.startMe(getActivity(), 0, 10003);
		}
	}

	@OnClick(R.id.ll_header_value)
	protected void onclickUserAmount() {
		if (!startLogin()) {
			MobclickAgent.onEvent(mContext, "ZC01");
			AccountAmountActivity.startMe(mContext);
		}
	}

	/**
	 * Treats the user as logged out when the logged-in flag is false or no UserInfo is cached. In
	 * that case it opens the login screen and returns true, and callers go on only when it returns
	 * false.
	 */
	private boolean startLogin() {
		boolean isLoggedOut = !(AccountManager.getInstance().isLoggedIn() && AccountManager.getInstance().getUserInfo() != null);
		if (isLoggedOut) {
			LoginActivity.startMe(mContext);
		}
		return isLoggedOut;
	}

	/**
	 * Describes this tab to the frame: the title and icon come from resources, and an analytics
	 * event is logged when the tab is entered. The other hooks do nothing, and the page id is
	 * always 0.
	 */
	@Override
	public IModulePage createModulePageCallback() {
		return new IModulePage() {
			@Override
			public String getPageTitle() {
				// The title is read through the application instance, so it resolves even while
				// the fragment is not attached to an activity.
				return MTApplication.getInstance().getString(R.string.account_index);
			}

			@Override
			public void onIntoPage() {
				MobclickAgent.onEvent(mContext, "TAB3");
			}

			@Override
			public void onLeavePage() {
			}

			@Override
			public void initPage() {
			}

			@Override
			public void showModulePage(int pageId) {
			}

			@Override
			public void setModulePageId(int pageId) {
			}

			@Override
			public int getModulePageId() {
				return 0;
			}

			@Override
			public int getPageIcon() {
				return R.drawable.assets_tab;
			}

		};
	}

}
