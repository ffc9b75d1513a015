/*
 * First step of recovering a login password: the user enters a phone number and an image captcha,
 * then asks for an SMS code. The captcha is fetched with a session cookie header through a
 * separate static ImageLoader, and a loading listener switches between the image, a fallback text
 * and a spinning progress icon. The next button is enabled only while both fields hold text; a
 * click validates the input and sends the SMS request, whose result comes back as a
 * CaptchaCodeEvent on the main thread. On success the phone number and response go to
 * ModifyLoginPassResetedActivity and this screen finishes; on failure the captcha is reloaded.
 * isRequesting blocks a second submit until the event arrives.
 */
package com.pelmemex.finance.ui.user.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.InvestApi;
import com.pelmemex.finance.core.api.model.PhoneSms;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.core.other.SessionImageDownloader;
import com.pelmemex.finance.setting.ServerUrls;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.utils.LoadingHelper;
import com.pelmemex.finance.utils.base.ErrorTips;
import com.pelmemex.finance.utils.base.NetworkUtils;
import com.pelmemex.finance.utils.base.SimpleTextWatcher;
import com.pelmemex.finance.utils.base.ToastUtils;
import com.pelmemex.finance.utils.http.RequestCreator;
import com.pelmemex.finance.widgets.inputview.MTInputRelativeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 1、找回登录密码界面
 * 类描述：找回登录密码
 */
public class ModifyLoginPassResetActivity extends MTBaseActivity {

	/**
	 * Starts the screen with no extras; all input is collected here.
	 */
	public static void startMe(Context context) {
		context.startActivity(new Intent(context,
				ModifyLoginPassResetActivity.class));
	}

	@InjectView(R.id.etPhoneNumber)
	MTInputRelativeLayout etPhoneNumber;// 手机号码
	@InjectView(R.id.etLoginImgNumber)
	MTInputRelativeLayout etLoginImgNumber;// 验证码
	@InjectView(R.id.btnNextStep)
	Button btnNextStep;// 立即验证
	@InjectView(R.id.tvLoginImgNumber)
	ImageView tvLoginImgNumber;// 获取验证码
	@InjectView(R.id.lgoin_text_code)
	TextView mTextCode;// 自定义的验证码
	@InjectView(R.id.login_progress_code)
	LinearLayout mProgressCode;// 获取验证码的背景加载框
	@InjectView(R.id.login_progress_code_img)
	ImageView mProgressImg;// 获取验证码的加载图标
	
	/**
	 * Kept from the click so the event handler can pass the same cleaned number to the next
	 * screen.
	 */
	private String phoneNumberStr;
	private String captchaCode;
	
	/**
	 * Starts as an empty response and is replaced by the event result on success, just before
	 * being handed to the next screen.
	 */
	private Response<PhoneSms> phoneSms = new Response<PhoneSms>();
	private LoadingHelper mLoadingDialogHelper ;
	private final static int LEFT_BTN = 0x01 ;
	
	private Context mContext;
	private Handler mHandler; // 在退出页面时去除Handler里面的消息对话
	/**
	 * 是否正在请求网络
	 */
	private boolean isRequesting;
	// 验证码专用的ImageLoader：下载器带上并保存会话Cookie
	private static ImageLoader sCaptchaLoader;
	
	  /**
	   * 判断手机号和验证码输入是否为空
	   */
	  private SimpleTextWatcher mTextWatcher = new SimpleTextWatcher() {
		  // Both input fields share this watcher, so an edit in either one re-evaluates the
		  // button.
		  @Override
		  public void afterTextChanged(Editable s) {
			  changeCompleteButtonStatus();
		  }
	  };
	
    @Override
    protected boolean isUseEventBus() {
        return true;
    }

	
	  @Override
	  protected boolean isNeedLogin() {
	    return false;
	  }
    
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView; calling it later throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // (去除系统自带的TitleBar)
		mContext = this;
		setContentView(R.layout.activity_modify_loginpass_reset);
		mHandler = new Handler();
		// Injection must follow setContentView so the ids resolve; initView and request both use
		// the injected fields, so they must come after it.
		ButterKnife.inject(this);
        initView();
		// The captcha is loaded once on entry; after that it reloads only on a tap or a failed SMS
		// request.
		request();
      }
    
      private void initView() {
		setTitle(getString(R.string.zhaohui_login_pwd));
		// TextWatch
		etPhoneNumber.getInputView().addTextChangedListener(mTextWatcher);
		etLoginImgNumber.getInputView().addTextChangedListener(mTextWatcher);
      }
    
      // 设置完成按钮是否可以点击
      private void changeCompleteButtonStatus() {
	    // Only emptiness is checked, so whitespace-only input still enables the button;
	    // modifyDealPwd trims and checks again.
	    btnNextStep
		  .setEnabled(!TextUtils.isEmpty(etPhoneNumber.getInputValue())
			&& !TextUtils.isEmpty(etLoginImgNumber.getInputValue()));
	  }
    
      /**
       * 图片验证码的加载
       */
      public void request() {
	    Map<String, String> loginHeaders = new HashMap<String, String>();
		// The cookie goes into a header map that extraForDownloader hands to the downloader, so it
		// is sent with the captcha request.
		String cookie = RequestCreator.buildCookie("SET_LOGIN_USER");
		loginHeaders.put("Cookie", cookie);
		DisplayImageOptions options 
			= new DisplayImageOptions.Builder()
								.extraForDownloader(loginHeaders)
								.build();
		// ImageLoader's constructor is protected, so the empty anonymous subclass gives an
		// instance apart from the shared singleton. Its session downloader is then used only here.
		// It is built once and kept static for later visits.
		if (sCaptchaLoader == null) {
			sCaptchaLoader = new ImageLoader() {};
			sCaptchaLoader.init(new ImageLoaderConfiguration.Builder(getApplicationContext())
					.imageDownloader(new SessionImageDownloader(getApplicationContext(), 10 * 1000, 20 * 1000)).build());
		}
		// displayImage drives mImageLoadingListener, which decides which of the image, text and
		// progress views is shown.
		sCaptchaLoader.displayImage(ServerUrls.captchaFindPwdUrl, tvLoginImgNumber,
												options, mImageLoadingListener);
      }
    
      @OnClick({R.id.tvLoginImgNumber,R.id.lgoin_text_code})
	  public void tvLoginImgNumber() {
		  // Both the image and the fallback text route here, so either one retries the load.
		  request();
      }
      
      /**
   	   * 自定义的验证码的显示
   	   */
      ImageLoadingListener mImageLoadingListener = new SimpleImageLoadingListener(){

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
			// While loading, the image and the text are both hidden, so only the spinner shows.
			mTextCode.setVisibility(View.GONE);
			tvLoginImgNumber.setVisibility(View.GONE);
			mProgressCode.setVisibility(View.VISIBLE);
			
			startProgressAnim(mProgressImg);
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			// On failure the fallback text appears; it is clickable, which gives the user a retry.
			mTextCode.setVisibility(View.VISIBLE);
			tvLoginImgNumber.setVisibility(View.GONE);
			stopProgressAnim(mProgressImg);
			mProgressCode.setVisibility(View.GONE);
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			// Only a completed load shows the image view; every end state stops the spinner and
			// hides its box.
			mTextCode.setVisibility(View.GONE);
			tvLoginImgNumber.setVisibility(View.VISIBLE);
			stopProgressAnim(mProgressImg);
			mProgressCode.setVisibility(View.GONE);
		}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			// A cancelled load is treated the same as a failed one.
			super.onLoadingCancelled(imageUri, view);
			mTextCode.setVisibility(View.VISIBLE);
			tvLoginImgNumber.setVisibility(View.GONE);
			stopProgressAnim(mProgressImg);
			mProgressCode.setVisibility(View.GONE);
		}
      };
      
	  private void startProgressAnim(View view) {
		// Pivots of 0.5 relative to the view itself make the icon spin about its centre, one full
		// turn every 2000 ms, repeating until stopProgressAnim clears it.
		final RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lir = new LinearInterpolator();
		anim.setInterpolator(lir);
		anim.setDuration(2000);
		anim.setRepeatCount(Animation.INFINITE);
		view.startAnimation(anim);
	  }
	
	  private void stopProgressAnim(View v) {
		// clearAnimation is the only thing that ends the infinite rotation.
		v.clearAnimation();
	  }
	  
	  /**
	   * 验证手机号码是否正确
	   * @param mobiles
	   * @return
	   */
	  public static boolean isMobileNO(String mobiles) { 
		  if(TextUtils.isEmpty(mobiles)) {
			  return false;
		  }
		  // The input must be exactly 11 digits: a 1, then 3, 5, 7 or 8, then nine more digits.
		  // "13800000000" matches; "12800000000" fails on its second digit.
		  Pattern p = Pattern.compile("[1][3578]\\d{9}");
		  Matcher m = p.matcher(mobiles);
		  return m.matches();
	  }
      
      @OnClick(R.id.btnNextStep)
      public void modifyDealPwd() {
		    phoneNumberStr = etPhoneNumber.getInputValue().trim();
			captchaCode = etLoginImgNumber.getInputValue().trim();
			
			// Inner spaces are removed, so "138 0000 0000" becomes "13800000000" and passes the
			// length check.
			phoneNumberStr = phoneNumberStr.replaceAll(" ", "");
			/**
			 * 网络加载
			 */
			if (!NetworkUtils.isNetworkAvailable(ModifyLoginPassResetActivity.this)) {
				ToastUtils.showShort(mContext, getString(R.string.err_net_tip));
			} else if (TextUtils.isEmpty(phoneNumberStr)) {
				ToastUtils.showShort(mContext, getString(R.string.phone_no_text));
			} else if (phoneNumberStr.length() != 11) {
				ToastUtils.showShort(mContext, getString(R.string.err_lenght));
			} else if (!isMobileNO(phoneNumberStr)) {
				ToastUtils.showShort(mContext, getString(R.string.phone_cuowu_text));
			} else if (TextUtils.isEmpty(captchaCode)) {
				ToastUtils.showShort(mContext, getString(R.string.cap_no_text));
			} else {
				if (mLoadingDialogHelper == null) {
					mLoadingDialogHelper = new LoadingHelper();
				}
				// Taps made while a request is pending are ignored; processCaptchaCodeRequest
				// clears the flag when the result arrives.
				if (!isRequesting) {
					isRequesting = true;
					mLoadingDialogHelper.showLoading(this, false,
							getString(R.string.loading_comit));
					ResponseEventDispatcher<MessageEvent.CaptchaCodeEvent> dispatcher = new ResponseEventDispatcher<MessageEvent.CaptchaCodeEvent>(
							new MessageEvent.CaptchaCodeEvent());
					// The dispatcher carries a new CaptchaCodeEvent, and the result comes back to
					// processCaptchaCodeRequest.
					InvestApi.sendLoginSms(phoneNumberStr, captchaCode, dispatcher);
					MobclickAgent.onEvent(this, "D07");// 埋点---找回登录密码-发送短信验证码
				}
			}
	}
      
	/**
	 * CaptchaCodeEvent 请求验证码触发的事件
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void processCaptchaCodeRequest(MessageEvent.CaptchaCodeEvent event) {
		// The flag is cleared before the result is checked, so the user can submit again after
		// either outcome.
		isRequesting = false;
		// On success the event result is taken to be a Response<PhoneSms>; the cast is unchecked.
		if (handleResult(event.state, event.result)) {
			@SuppressWarnings("unchecked")
			Response<PhoneSms> captcha = (Response<PhoneSms>) event.result;
			phoneSms = captcha;
			ModifyLoginPassResetedActivity.startMe(mActivity, phoneNumberStr,phoneSms);
			finish();
		} else { // 重设验证码
			// After a rejected request a new captcha image is loaded for the next attempt.
			request();
		}
	}  	
	  
	  /**
	   * 处理请求结果
	   * 
	   * @param state
	   * @param response
	   * @return 是否处理成功了
	   */
	  private boolean handleResult( int state, Object response) {
		// The loading dialog is dismissed for every outcome first. State 2 shows the delay tip and
		// counts as failure; any other state asks ErrorTips, and only an empty tip counts as
		// success.
		if (mLoadingDialogHelper != null) {
			mLoadingDialogHelper.dismissLoading();
		}
		// 标记请求成功
		boolean success = false;
		// 判断是否是成功，是否有错误类型的返回
		if (state == 2) {
			// 请求超时
			ToastUtils.showShort(mContext,
					getString(R.string.deal_password_net_delay));
		} else {
			// 取得错误提示信息
			String errorTips = ErrorTips.getErrorMessage(mActivity, state,
					response, false);
				if (!TextUtils.isEmpty(errorTips)) {
					ToastUtils.showShort(mContext, errorTips);
				} else {
					// 请求成功
					success = true;
				}
		}
		return success;
	  }
	  
	  private void release() {
		if (mHandler != null) {
			// A null token removes every pending callback and message from this Handler.
			mHandler.removeCallbacksAndMessages(null);
		}
	  }
	
	  @Override
	  protected void onDestroy() {
		super.onDestroy();
		release();
	  }
    
	  @Override
		protected void onClickTitleBack() {
			// The analytics event is logged before the base class handles the back action.
			MobclickAgent.onEvent(this, "D06");// 埋点---取消获取验证码按钮点击事件
			super.onClickTitleBack();
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				MobclickAgent.onEvent(this, "D06");// 埋点---取消获取验证码物理键事件
			}
			// Only the back key is recorded here before the default handling closes the screen.
			return super.onKeyDown(keyCode, event);
		}
}
