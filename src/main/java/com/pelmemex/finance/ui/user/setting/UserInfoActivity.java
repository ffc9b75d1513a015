/*
 * Shows the logged-in user's account and security rows (phone, real name, bank card, login and
 * trade passwords, gesture lock) and routes each tap to the matching flow. The base activity
 * drives the content through mViewCallback. onCreateContentView sets the title and mContext and
 * inflates the layout. onInit then injects the views, fills them via initViewState from
 * AccountManager's cached UserInfo, and registers userInfoChangeListener, which onDestroy removes.
 * Whenever the user info or its basic part is missing, the screen finishes instead of rendering.
 */
package com.pelmemex.finance.ui.user.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.model.UserInfo;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.ui.base.SimpleBaseViewCallback;
import com.pelmemex.finance.ui.user.auth.AuthPayActivity;
import com.pelmemex.finance.ui.user.gestureLock.GestureKeySettingActivity;
import com.pelmemex.finance.ui.user.gestureLock.GestureModifyActivity;
import com.pelmemex.finance.ui.user.login.LoginActivity;
import com.pelmemex.finance.ui.user.setting.Dialog.SelectPopWindow;
import com.pelmemex.finance.utils.LoadingHelper;
import com.pelmemex.finance.utils.base.DensityUtils;
import com.pelmemex.finance.utils.base.PostUiRunnable;
import com.pelmemex.finance.utils.http.HttpRequest;
import com.pelmemex.finance.utils.http.ResponseCallback;
import com.pelmemex.finance.widgets.dialog.SetPasswordDialog;
import com.pelmemex.finance.widgets.iconText.DualIconTxtView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UserInfoActivity extends MTBaseActivity{

	@InjectView(R.id.v_username) DualIconTxtView mItemAccount;
	@InjectView(R.id.item_auth_realname) DualIconTxtView mItemRealname;
	@InjectView(R.id.item_auth_bank) DualIconTxtView mItemBank;
	@InjectView(R.id.item_auth_loginpass) DualIconTxtView mItemLoginPass;
	@InjectView(R.id.item_auth_tradepass) DualIconTxtView mItemTradePass;
	@InjectView(R.id.item_gesture) DualIconTxtView mItemGesturePass;

	/**
	 * Request code passed when starting gesture-key setup from onclickGessture.
	 */
	private static final int REQUEST_CODE_SET_GESTURE_KEY = 1;

	private Context mContext;

	/**
	 * This Handler is created with the activity on the main thread, so anything posted to it runs
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler();
	
	private static final int LEFT_BTN = 1;
	
	private static final int RIGHT_BTN = 2;
	
	/**
	 * Static and shared by all instances. It shows the default bank icon while loading, for an
	 * empty URI and on failure, and caches logos in memory and on disk.
	 */
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.showImageOnLoading(R.drawable.icon_bank_default)
	.showImageForEmptyUri(R.drawable.icon_bank_default)
	.showImageOnFail(R.drawable.icon_bank_default)
	.cacheOnDisk(true)
	.build();
	
	
	public static void startMe(Context context) {
		Intent intent = new Intent(context, UserInfoActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Marks this screen as one that needs a logged-in user.
	 */
	@Override
	protected boolean isNeedLogin() {
		return true;
	}



	@Override
	public SimpleBaseViewCallback createBaseViewCallback() {
		return mViewCallback;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onInit, so the listener, which touches this activity's
		// views, stops being called after destruction.
		AccountManager.getInstance().removeUserChangeListener(userInfoChangeListener);
	}



	SimpleBaseViewCallback mViewCallback = new SimpleBaseViewCallback(){

		@Override
		public boolean needParentPullScrollView() {
			return true;
		}

		@Override
		public View onCreateContentView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
			getBaseViewContainer().setTitle(getResources().getString(R.string.account_info_title));
			// mContext is assigned here. initViewState and every click handler read it, so it must
			// be set before they run.
			mContext = UserInfoActivity.this;
			return inflater.inflate(R.layout.activity_user_info, null);
		}


		@Override
		public void onInit(View root) {
			// Injection must come before initViewState, which writes to the injected row fields.
			ButterKnife.inject(UserInfoActivity.this, root);
			initViewState();
			// The listener is registered after the first fill. Later user changes re-run
			// initViewState through it.
			AccountManager.getInstance().addUserChangeListener(
					userInfoChangeListener);
		}

		@Override
		public void onRefreshData(int viewRefreshType) {
		}
	};


	/**
	 * Reads the cached UserInfo and updates every row. For example, an empty realName shows the
	 * "authenticate" prompt and a visible arrow on the real-name row. Otherwise the row shows
	 * "name (idCardNo)" with the arrow hidden.
	 */
	private void initViewState() {
		UserInfo userInfo = AccountManager.getInstance().getUserInfo();
		if (userInfo == null || userInfo.userBasicInfo == null) {
			finish();
			return;
		}

		mItemAccount.setRightSubTitleVisibility(View.VISIBLE)
				.setText(userInfo.userBasicInfo.mobile);

		mItemRealname.setRightSubTitleVisibility(View.VISIBLE).setText(
				TextUtils.isEmpty(userInfo.userBasicInfo.realName) ? getString(R.string.account_info_authname) : userInfo.userBasicInfo.realName + " (" + userInfo.userBasicInfo.idCardNo + ")");

		// The bank row's state is keyed to the real-name flag. onclickAuth later reads this cached
		// value rather than re-reading the user info.
		isHasBindCard = userInfo.userBasicInfo.isRealNameAuth;
		mItemBank.setRightTitleVisibility(View.VISIBLE).setText(!isHasBindCard?getString(R.string.account_info_auth):userInfo.userBasicInfo.bankCardNo);
		mItemRealname.getRightIconView().setVisibility(!TextUtils.isEmpty(userInfo.userBasicInfo.realName) ? View.GONE : View.VISIBLE);
		// setRightIconVisibility returns the row's right icon view, so the same view's params are
		// changed here and reapplied at the end. A bound card gets a 25×25 dp logo loaded by
		// ImageLoader. An unbound card gets a 10 dp high, 6 dp wide arrow background.
		ViewGroup.LayoutParams layoutParams = mItemBank.setRightIconVisibility(View.VISIBLE).getLayoutParams();
        if(isHasBindCard){
        	layoutParams.height = DensityUtils.dpToPx(mContext, 25);
        	layoutParams.width = DensityUtils.dpToPx(mContext, 25);
        	ImageLoader.getInstance().displayImage(userInfo.userBasicInfo.bankLogo, mItemBank.setRightIconVisibility(View.VISIBLE), mOptions);
        }else{
        	layoutParams.height =DensityUtils.dpToPx(mContext, 10);
        	layoutParams.width = DensityUtils.dpToPx(mContext, 6);
        	mItemBank.setRightIconVisibility(View.VISIBLE).setBackgroundResource(R.drawable.arrow_right);
        }
        
		
        // Reassigning the changed params makes the new size take effect. Mutating the object alone
        // does not trigger a relayout.
        mItemBank.setRightIconVisibility(View.VISIBLE).setLayoutParams(layoutParams);		
		mItemLoginPass.setRightSubTitleVisibility(View.VISIBLE).setText(
				getString(R.string.account_info_pass_modify_login));
		
		
		mItemTradePass.setRightSubTitleVisibility(View.VISIBLE).setText(
				userInfo.userBasicInfo.isPaymentPwdSet ? getString(R.string.account_info_setted) : getString(R.string.account_info_setting));
				
		// The gesture state comes from AccountManager, not from UserInfo.
		boolean isSet = AccountManager.getInstance().isGestureLockSet();
		mItemGesturePass.setRightSubTitleVisibility(View.VISIBLE).setText(
				isSet ? getString(R.string.account_info_gesturepass_on) : getString(R.string.account_info_gesturepass_off));
	}

	boolean isHasBindCard;
	boolean isHasRealName;
	
	LoadingHelper mLoginoutDialog;

	/**
	 * Shows a loading dialog and asks AccountManager to log out. Any response, whatever its status
	 * code, dismisses the dialog, finishes this screen and opens login. runOnUiThread keeps this
	 * view work on the main thread, whichever thread delivers the callback.
	 */
	@OnClick(R.id.btn_logout)
	protected void onclickLOginout() {
		MobclickAgent.onEvent(mContext, "W14");
		mLoginoutDialog = new LoadingHelper();
		mLoginoutDialog.showLoading(mContext, false, getString(R.string.more_logout_tip));
		AccountManager.getInstance().logout(new ResponseCallback() {
			@Override
			public void onResponse(String response, int statusCode,
					Object bindata, int requestType, HttpRequest request,
					Map<String, String> headers) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mLoginoutDialog.dismissLoading();
						finish();
						LoginActivity.startMe(UserInfoActivity.this);
					}
				});
				
			}
		});
	}

	/**
	 * Opens authentication only when the user is not yet real-name authenticated. Otherwise the
	 * tap does nothing.
	 */
	@OnClick(R.id.item_auth_realname)
	protected void onclickRealname() {
		UserInfo userInfo = AccountManager.getInstance().getUserInfo();
		if (userInfo == null || userInfo.userBasicInfo == null) {
			finish();
			return;
		}
		if (!userInfo.userBasicInfo.isRealNameAuth) {
			MobclickAgent.onEvent(mContext, "R23");
			AuthPayActivity.startMe(mContext, 102);
		}
	}
	/**
	 * Checks only that the user info exists, then decides from the cached isHasBindCard set in
	 * initViewState.
	 */
	@OnClick(R.id.item_auth_bank)
	protected void onclickAuth() {
		UserInfo userInfo = AccountManager.getInstance().getUserInfo();
		if (userInfo == null) {
			finish();
			return;
		}
		if(!isHasBindCard){
			MobclickAgent.onEvent(mContext, "R24");
			AuthPayActivity.startMe(mContext, 102);
		}
		
	}

	/**
	 * With a payment password already set, a popup centred on main_view offers "forget" and
	 * "modify". Each option starts its screen, then dismisses the popup. Without one, a
	 * SetPasswordDialog is shown, and cancelling it unregisters the dialog and closes this
	 * activity.
	 */
	@OnClick(R.id.item_auth_tradepass)
	protected void onclickModifyTradepass() {
		UserInfo userInfo = AccountManager.getInstance().getUserInfo();
		if (userInfo == null || userInfo.userBasicInfo == null) {
			finish();
			return;
		}
		MobclickAgent.onEvent(mContext, "W12");
		if (userInfo.userBasicInfo.isPaymentPwdSet) {

			final SelectPopWindow popWindow = new SelectPopWindow(mContext);
			popWindow.showAtLocation((View) findViewById(R.id.main_view),
					Gravity.CENTER, 0, 0);
			popWindow.setOnForgetClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					FindTransPwdActivity.startMe(mContext, AccountManager
							.getInstance().getUserBasicInfo().mobile);
					popWindow.dismiss();
				}
			});
			popWindow.setOnModifyClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ModifyTradePassActivity.startMe(mContext);
					popWindow.dismiss();
				}
			});
		} else {
			final SetPasswordDialog dialog = new SetPasswordDialog(this, 2);
			dialog.setCancelCallback(new SetPasswordDialog.CancelCallback() {
				@Override
				public void cancel() {
					dialog.unregister();
					finish();
				}

			});
			dialog.show();
		}
	}

	/**
	 * Unlike the other handlers, this one needs no user-info check before opening the change
	 * screen.
	 */
	@OnClick(R.id.item_auth_loginpass)
	protected void onclickModifyLoginpass() {
		MobclickAgent.onEvent(mContext, "W11");
		ModifyLoginPassActivity.startMe(mContext);
	}

	/**
	 * Opens first-time gesture setup when no lock is set, passing the request code, and the modify
	 * screen otherwise. The lock state is read before the user-info check.
	 */
	@OnClick(R.id.item_gesture)
	protected void onclickGessture() {
		boolean isSet = AccountManager.getInstance().isGestureLockSet();

		UserInfo userInfo = AccountManager.getInstance().getUserInfo();
		if (userInfo == null) {
			finish();
			return;
		}
		MobclickAgent.onEvent(mContext, "W13");
		if (!isSet) {
			GestureKeySettingActivity.startMe(this,
					0,
					REQUEST_CODE_SET_GESTURE_KEY);
		} else {
			GestureModifyActivity.startMe(this);
		}

	}

	/**
	 * onChanged may be called off the main thread, so the work is posted through mHandler. A null
	 * user finishes the screen, and any other value re-renders the rows.
	 */
	AccountManager.OnUserChangedListener userInfoChangeListener = new AccountManager.OnUserChangedListener() {
		@Override
		public void onChanged(final UserInfo userInfo) {
			mHandler.post(new PostUiRunnable(mContext) {
				@Override
				public void postRun() {
					if (userInfo == null) {
						finish();
					} else {
						initViewState();
					}
				}
			});
		}
	};
}
