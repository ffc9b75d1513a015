/*
 * Registration screen where the user enters a phone number. On Next the number is checked, shown
 * in a confirm dialog, and on confirm sent to UserApi.sendVerCode; a successful reply opens
 * SetLoginPwdActivity. The agreement link text is built only after a matching tip-config event
 * arrives through the event bus, carrying the base web URL. Results from the password and login
 * screens come back through onActivityResult, which either passes the result code on to the caller
 * or just closes. The isRequesting flag and the loading dialog are set together before the request
 * and cleared together on the UI thread when the reply arrives.
 */
package com.pelmemex.finance.ui.user.register;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.UserApi;
import com.pelmemex.finance.core.api.model.MTAppTipConfigBean;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.extra.event.AppTipEvents;
import com.pelmemex.finance.core.helper.LinkSpanHelper;
import com.pelmemex.finance.setting.ServerUrls;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.ui.base.WebActivity;
import com.pelmemex.finance.ui.user.login.LoginActivity;
import com.pelmemex.finance.utils.LoadingHelper;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.base.NetworkUtils;
import com.pelmemex.finance.utils.base.PostUiRunnable;
import com.pelmemex.finance.utils.base.RegexUtils;
import com.pelmemex.finance.utils.base.ToastUtils;
import com.pelmemex.finance.utils.base.TranslateHelper;
import com.pelmemex.finance.utils.http.HttpRequest;
import com.pelmemex.finance.utils.http.ResponseCallback;
import com.pelmemex.finance.widgets.dialog.DialogHelper;
import com.pelmemex.finance.widgets.inputview.MTInputRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetPhoneNumActivity extends MTBaseActivity {
	private static final int LEFT_BTN = 1;
	private static final int RIGHT_BTN = 2;

	public static final String POHNE_NUM = "phone_num";
	/**
	 * Serves both as the log tag and as the tag that pairs tip-config requests with their replies.
	 */
	public static final String TAG = SetPhoneNumActivity.class.getSimpleName();

	/**
	 * These four fields are filled by ButterKnife in onCreate and set back to null in onDestroy.
	 */
	@InjectView(R.id.regist_item_phone)
	MTInputRelativeLayout mInputPhoneNum;
	@InjectView(R.id.btn_next_step) Button mNextStep;
	@InjectView(R.id.item_agreement) TextView mItemAgreement;
	@InjectView(R.id.item_login) TextView mItemLoginTip;

	/**
	 * The handler is created with the activity, on the main thread, and moves HTTP replies onto
	 * that thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Blocks a second verification-code request while one is outstanding; only the response
	 * runnable sets it back to false.
	 */
	private boolean isRequesting = false;
	private LoadingHelper mLoadingDialogHelper;

	private TranslateHelper mTranslateAnimationHelper = new TranslateHelper();
	private boolean isShow;

	/**
	 * Base web address from the tip config. It stays null until processConfig accepts an event, so
	 * initUserAgreement runs only after that.
	 */
	private String mWebUrl;

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP drops any activities above an existing instance of this screen in
	 * the task. The request code comes back in the caller's onActivityResult.
	 */
	public static void startMe(Fragment ctx, int requstCode) {
		Intent intent = new Intent();
		intent.setClass(ctx.getActivity(), com.pelmemex.finance.ui.user.register.SetPhoneNumActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivityForResult(intent, requstCode);
	}

	public static void startMe(Activity ctx, int requstCode) {
		Intent intent = new Intent();
		intent.setClass(ctx, com.pelmemex.finance.ui.user.register.SetPhoneNumActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivityForResult(intent, requstCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the content view must exist before ButterKnife.inject looks up views,
		// and initView uses the injected mItemLoginTip.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_set_phone);
		ButterKnife.inject(this);
		MobclickAgent.onEvent(this, "Z02");
		initConfigData();
		initView();
	}

	@Override
	protected boolean isUseEventBus() {
		return true;
	}

	@Override protected void onClickTitleBack() {
		super.onClickTitleBack();
		MobclickAgent.onEvent(this, "Z03");
	}
	/**
	 * When the hardware back key is pressed, records the same analytics event as the title back
	 * button, then leaves the key to the base class.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			MobclickAgent.onEvent(this, "Z03");
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		setTitle(getString(R.string.regist));
		mLoadingDialogHelper = new LoadingHelper();
		mItemLoginTip.setText(Html.fromHtml(getResources().getString(R.string.register_item_login_tip)));
	}

	/**
	 * Requests the tip config tagged with TAG; the answer arrives later in processConfig.
	 */
	private void initConfigData() {
		AppTipEvents.postTipConfig(TAG);
	}

	/**
	 * Runs on the main thread; isTipMatch discards events tagged for other screens.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void processConfig(MTAppTipConfigBean event) {
		if(!AppTipEvents.isTipMatch(TAG, event)) return;
		onProcessConfig(event);
	}
	/**
	 * Stores the base URL and rebuilds the agreement text each time a matching config arrives.
	 */
	private void onProcessConfig(MTAppTipConfigBean event) {
		mWebUrl = event.staticUrl;
		initUserAgreement();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10001 belongs to the password screen: result codes 1002, 1003 or 1004 are
		// passed to this screen's caller through setResult before closing. A RESULT_OK from the
		// login screen (10002) just closes this screen. Any other combination leaves it open.
		if(requestCode == 10001 && (
				resultCode == 1003 || resultCode == 1004 || resultCode == 1002
				)) {
			setResult(resultCode);
			finish();
		}else if(requestCode == 10002 && resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override public void onDestroy() {
		super.onDestroy();
		ButterKnife.reset(this);
		LogUtils.debug(TAG, "onDestroy");
	}

	/**
	 * Only a number that passes verifyPhoneNum opens the confirm dialog. The dialog shows the
	 * number as typed, spaces included, while the request sends the trimmed number.
	 */
	@OnClick(R.id.btn_next_step) public void nextStep(){
		if(verifyPhoneNum()){
			MobclickAgent.onEvent(this, "Z04");

			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.dialog_custom_phone_tip_view, null);
			TextView textView = (TextView) view.findViewById(R.id.dialog_message);
			textView.setText(mInputPhoneNum.getText().toString());

			DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
			// Cancelling, tapping outside or pressing either button dismisses the dialog. The
			// buttons carry the tags LEFT_BTN and RIGHT_BTN, which the listener compares with
			// whichButton.
			builder.setCancelable(true).
					setCanceledOnTouchOutside(true).
					setDismissOnClick(true).setLeftButtonTag(LEFT_BTN).
					setRightButtonTag(RIGHT_BTN).
					setLeftButtonText(getString(R.string.common_cancel)).
					setRightButtonText(getString(R.string.common_sure)).
					setCustomView(view).
					setButtonListener(mOnClickListener);
			DialogHelper.buildDialog(this, builder);
		}
	}
	/**
	 * Only the right (confirm) button starts the request; the left button does nothing beyond
	 * dismissing the dialog.
	 */
	private DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialogInterface, int whichButton) {
			if(RIGHT_BTN == whichButton) requestVCode();
		}
	};

	/**
	 * The network check comes first, so an offline tap shows a toast without setting isRequesting.
	 * The flag is then set before the loading dialog and the call, and only the response runnable
	 * clears it.
	 */
	private void requestVCode() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtils.showShort(this, getString(R.string.err_net_tip));
			return;
		}

		if (isRequesting) return;
		isRequesting = true;
		mLoadingDialogHelper.showLoading(SetPhoneNumActivity.this, false, getString(R.string.loading_comit));
		UserApi.sendVerCode(trimText(mInputPhoneNum.getText().toString()), mVerifyPhoneRequestListener);

	}

	/**
	 * Strips spaces, then rejects an empty result or anything RegexUtils.isChineseMobile refuses,
	 * each with its own toast. For example, "138 0000 0000" is checked as "13800000000".
	 */
	private boolean verifyPhoneNum() {
		String phoneNum = trimText(mInputPhoneNum.getText().toString());

		if (TextUtils.isEmpty(phoneNum)) {
			ToastUtils.showShort(this, getString(R.string.register_verify_empty_phone_num));
			return false;
		}

		if (!RegexUtils.isChineseMobile(phoneNum)) {
			ToastUtils.showShort(this, getString(R.string.register_verify_invalid_format_phone_num));
			return false;
		}
		return true;
	}

	private ResponseCallback mVerifyPhoneRequestListener = new ResponseCallback() {
		@Override
		public void onResponse(String url, final int state, final Object result, int taskId, HttpRequest request,
				Map<String, String> responseHeaders) {
			// All handling is posted to mHandler inside a PostUiRunnable built with this activity,
			// so the views are touched on the main thread.
			mHandler.post(new PostUiRunnable(SetPhoneNumActivity.this){
				@Override
				public void postRun() {
					// The flag and the loading dialog are cleared first, so every outcome, success
					// or failure, lets Next send again.
					isRequesting = false;
					mLoadingDialogHelper.dismissLoading();
					// Only state 200 with a non-null result counts as a reply. A reply whose
					// isSuccess is false shows its own message, or a generic error when that
					// message is empty; every other case shows the verification-code error toast.
					if (state != 2 && state == 200 && result != null) {
						Response response = (Response) result;
						if (response.isSuccess()) {
							// Passes on the trimmed number and request code 10001, which
							// onActivityResult handles.
							SetLoginPwdActivity.startMe(SetPhoneNumActivity.this, trimText(mInputPhoneNum.getText().toString()), 10001);
						} else {
							ToastUtils.showShort(SetPhoneNumActivity.this, TextUtils.isEmpty(response.message) ? getString(R.string.common_unknow_error) : response.message);
						}
					} else {
						ToastUtils.showShort(SetPhoneNumActivity.this, getString(R.string.register_verification_code_error));
					}
				}
			});

		}

	};

	/**
	 * Removes every plain space character; tabs and other whitespace are kept.
	 */
	private String trimText(String url) {
		return url.replaceAll(" ", "");
	}

	/**
	 * Opens a tapped agreement link in WebActivity after logging an analytics event and removing
	 * every 《 and 》 from the URL.
	 */
	class UrlClickListener implements LinkSpanHelper.UrlClickListener {
		private Context mContext;

		public UrlClickListener(Context context) {
			mContext = context;
		}

		@Override
		public void onUrlClick(final String url,final String title) {
			MobclickAgent.onEvent(mContext, "Z05");
			final String newUrl = url.replaceAll("《", "").replaceAll("》", "");
			WebActivity.startMe(mContext, newUrl, title);
		}
	};

	/**
	 * Fills the agreement string with mWebUrl plus the contract path and the protocol title,
	 * parses it as HTML and attaches link spans through LinkSpanHelper. LinkMovementMethod is
	 * needed for taps on the spans to reach the listener, and the transparent highlight hides the
	 * press colour.
	 */
	private void initUserAgreement() {
		final Spannable noticeSpan = LinkSpanHelper.linkify(
				Html.fromHtml(
						getString(R.string.register_service_agree_tip,
								mWebUrl + ServerUrls.WebPageUrls.contractRegistUrl,getString(R.string.register_service_protocol_title))
						), new UrlClickListener(this));
		mItemAgreement.setMovementMethod(LinkMovementMethod.getInstance());
		mItemAgreement.setText(noticeSpan);
		mItemAgreement.setHighlightColor(getResources().getColor(android.R.color.transparent));
	}

	@OnClick(R.id.item_login)
	public void onClickLogin() {
		// Request code 10002 makes a successful login close this screen as well.
		LoginActivity.startMe(this, 10002);
	}

	@Override
	protected boolean isNeedLogin() {
		return false;
	}

}
