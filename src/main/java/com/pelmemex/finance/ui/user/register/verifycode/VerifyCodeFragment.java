/*
 * Shows a verification-code input with a countdown button and requests a code through one of four
 * server calls, chosen by the use flag: find-trans, registration, withdrawal or recharge. Builder
 * copies its settings straight into the fragment's fields, and onCreateView then binds the views,
 * configures them and, when auto-send is on, fires a request at once. Replies come back as
 * event-bus events, so bindContextCreate must be called before a request for the handlers to run.
 * Each handler clears the in-flight flag, hides the loading dialog and starts the countdown on
 * success. The host then reads the typed code and the token pair from the stored reply.
 */
package com.pelmemex.finance.ui.user.register.verifycode;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.PayApi;
import com.pelmemex.finance.core.api.UserApi;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.VerCodeResponse;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.setting.KeyConstants;
import com.pelmemex.finance.utils.LoadingHelper;
import com.pelmemex.finance.utils.base.NetworkUtils;
import com.pelmemex.finance.utils.base.ToastUtils;
import com.pelmemex.finance.widgets.CountdownButton;
import com.pelmemex.finance.widgets.inputview.MTInputRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 获取验证码
 */
public class VerifyCodeFragment extends Fragment implements IVerifyCode {

	/**
	 * Package-visible so the view injector can assign them; they are null before onCreateView and
	 * after onDestroyView.
	 */
	@InjectView(R.id.btn_countdown)
	CountdownButton mCountDownBtn;
	@InjectView(R.id.verify_code)
	MTInputRelativeLayout mXNInput;
	@InjectView(R.id.tv_send_sms_tip)
	TextView mSmsTip;
	
	private Handler mHandler = new Handler();
	/**
	 * 是否正在请求验证码接口
	 */
	private boolean isRequesting = false;

	/**
	 * Created in initView, so a reply handler that dismisses it must not run before the view
	 * exists.
	 */
	private LoadingHelper mLoadingDialogHelper;
	/**用于判断验证码使用来源**/
	private int mUseFlag;
	private String mPhoneNum;
	private boolean isStartCountDown;//是否立即倒数计时
	private String mHint;
	private String mLeftText;
	private int mImgRes;
	private TextWatcher mTextWatcher;
	/**
	 * Stays null until a registration, recharge or find-trans request succeeds, and getTokenName
	 * and getTokenValue read it directly, so they may only be called after such a reply.
	 */
	private VerCodeResponse mVerCodeResponse;
	private int mCountDownTime;
	private String mTransCode;
	private boolean isLogin;
	/**
	 * Sent with recharge requests, and replaced by the txnId of any money or find-trans reply that
	 * carries one, so a later resend reuses the newest value.
	 */
	private String mTxnId;
	private int mVcodeMaxLen=DEFAULT_VCODE_MAX_LEN;//默认输入长度最多为32
	private boolean isAutoVCode;
	private double mAmount;
	private int leftWidth;
	
	private static final int DEFAULT_VCODE_MAX_LEN=32;
	/**
	 * Static, so one value is shared by every instance. countDown sets it, onCreateView clears it,
	 * and voice requests from the tip container leave it unchanged.
	 */
	public static boolean isDown;
	
	public static final String TAG=VerifyCodeFragment.class.getSimpleName();
	
	/**
	 * isLogin defaults to true and the max length to 32; every other unset value stays zero, false
	 * or null.
	 */
	public static class Builder{
		private int useFlag;
		private String phoneNum;
		private boolean isStartCountDown;//是否立即倒数计时
		private String leftText;
		private String hint;
		private int imgRes;
		private String transCode;//验证码用户提现使用
		private int countDownTime;
		private boolean isLogin=true;
		private String txnId;
		private double mAmount;//提现使用
		private int mVcodeMaxLen=DEFAULT_VCODE_MAX_LEN;
		private boolean isAutoVCode;
		private int leftWidth;
		
		public Builder setUseFlag(int useFlag){
			this.useFlag=useFlag;
			return this;
		}
		
		public Builder setPhoneNum(String phoneNum){
			this.phoneNum=phoneNum;
			return this;
		}
		
		public Builder setAutoVCode(boolean isAutoVCode){
			this.isAutoVCode=isAutoVCode;
			return this;
		}
		
		public Builder setTransCode(String transCode){
			this.transCode=transCode;
			return this;
		}
		
		public Builder setLeftWidth(int leftWidth){
			this.leftWidth=leftWidth;
			return this;
		}
		
		public Builder setVcodeMaxLen(int vcodeMaxLen){
			this.mVcodeMaxLen=vcodeMaxLen;
			return this;
		}
		
		public Builder setAmount(double amount){
			this.mAmount=amount;
			return this;
		}
		
		public Builder setTxnId(String txnId){
			this.txnId=txnId;
			return this;
		}
		
		public Builder setStartCountDown(boolean isStartCountDown){
			this.isStartCountDown=isStartCountDown;
			return this;
		}
		
		public Builder setCountDownTime(int countDownTime){
			this.countDownTime=countDownTime;
			return this;
		}
		
		public Builder setLeftText(String leftText){
			this.leftText=leftText;
			return this;
		}
		
		public Builder setHint(String hint){
			this.hint=hint;
			return this;
		}
		
		public Builder setImgRes(int imgRes){
			this.imgRes=imgRes;
			return this;
		}
		
		public Builder setLogin(boolean isLogin){
			this.isLogin=isLogin;
			return this;
		}
		
		
		
		/**
		 * Each call creates a new fragment holding the Builder's current values, so one Builder
		 * can produce several fragments.
		 */
		public VerifyCodeFragment builder(){
			VerifyCodeFragment fragment=new VerifyCodeFragment();
			fragment.mUseFlag=useFlag;
			fragment.mPhoneNum=phoneNum;
			fragment.isStartCountDown=isStartCountDown;
			fragment.mHint=hint;
			fragment.mLeftText=leftText;
			fragment.mImgRes=imgRes;
			fragment.mTransCode=transCode;
			fragment.mCountDownTime=countDownTime;
			fragment.isLogin=isLogin;
			fragment.mTxnId=txnId;
			fragment.mAmount=mAmount;
			fragment.mVcodeMaxLen=mVcodeMaxLen;
			fragment.isAutoVCode=isAutoVCode;
			fragment.leftWidth=leftWidth;
			return fragment;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView=inflaterView(inflater, container);
		// Binding must come before initView, which reads the injected views.
		ButterKnife.inject(this, contentView);
		initView();
		sendVCode();
		
		// Cleared after sendVCode, so an auto-sent request leaves isDown false; only a later tap
		// sets it true for this view.
		isDown=false;
		return contentView;
	}
	
	private View inflaterView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_verify_code, container,false);
    }
	
	private void initView(){
		initVerifyTipView();
		initCountDownBtn();
		initInputView();
		
		mLoadingDialogHelper = new LoadingHelper();
	}
	
	private void initVerifyTipView(){
		// The tip is filled only for withdrawal, using the logged-in user's mobile; for other
		// flags it keeps its layout visibility.
		if(mUseFlag==KeyConstants.VerifyCodeUseFlag.WITHDRAW.getUseFlag()){
			mSmsTip.setVisibility(View.VISIBLE);
			mSmsTip.setText(getString(R.string.auth_pay_tip_sms_sended, AccountManager.getInstance().getUserBasicInfo().mobile));
		}
	}
	
	private void sendVCode(){
		if(isAutoVCode){
			countDown();
		}
	}
	
	private void initInputView(){
		if(!TextUtils.isEmpty(mHint)){
			mXNInput.setHint(mHint);
		}
		// The left side shows text if given, otherwise an icon: mImgRes, or the default code icon
		// when mImgRes is 0.
		if(!TextUtils.isEmpty(mLeftText)){
			mXNInput.setLeftTextStyleData(mLeftText);
		}else{
			Drawable imgDrawbale=getResources().getDrawable(mImgRes==0?R.drawable.icon_pay_verfy_code:mImgRes);
			mXNInput.setLeftDrawbleStyleData(imgDrawbale);
		}
		// A width of 0 keeps the layout's own width.
		if(leftWidth!=0){
			mXNInput.setLeftWidth(leftWidth);
		}
		mXNInput.setMaxLen(mVcodeMaxLen);
		// A watcher only takes effect if addTextChangedListener ran before the view was created;
		// one stored later is never attached.
		if(mTextWatcher!=null){
			mXNInput.getInputView().addTextChangedListener(mTextWatcher);
		}
	}

	private void initCountDownBtn() {
		// A time of 0 keeps the button's own duration.
		if (mCountDownTime != 0) {
			mCountDownBtn.setCountdownTime(mCountDownTime);
		}
		// Starts the countdown without sending any request.
		if(isStartCountDown){
			mCountDownBtn.startCountdown();
		}
	}

	/**
	 * 注册验证码请求返回
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void processVCodeResponse(MessageEvent.RegistVCodeEvent event){
		// event.data holds the code type that startCountDown passed to withExtraData; the Integer
		// cast relies on that.
		handlerVcodeData(event.state, event.result, (Integer)event.data);
	}
	
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void processMoneyVCodeResponse(MessageEvent.MoneyVCodeEvent event){
		handlerMoneyVcodeData(event.state, event.result, (Integer)event.data);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void processWithdrawVCodeResponse(MessageEvent.WithdrawVCodeEvent event){
		handlerWithdrawVcodeData(event.state, event.result);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void processFindTransVCodeResponse(MessageEvent.FindTransVCodeEvent event){
		// Find-trans replies share the recharge handler, so they also update mTxnId and the stored
		// token reply.
		handlerMoneyVcodeData(event.state, event.result, (Integer)event.data);
	}
	
	/**
	 * The flag is cleared and loading is hidden before any check, so every exit path allows a new
	 * request. State 2 shows a timeout. State 200 with a Response shows the server message or
	 * starts the countdown. Anything else shows the null-code error.
	 */
	private void handlerMoneyVcodeData(int state, Object result, int type){
		isRequesting = false;
		mLoadingDialogHelper.dismissLoading();
		if (state == 2) {// 网络连接超时
			ToastUtils.showShort(getActivity(), getString(R.string.err_net_timeout));
			return;
		}
		if (state == 200 && result != null) {
			Response response = (Response) result;
           if (!response.isSuccess()) {
        	   // An empty server message falls back to the generic unknown-error text.
        	   ToastUtils.showShort(getActivity(), TextUtils.isEmpty(response.message)?getString(R.string.common_unknow_error):response.message);
               return;
           }
           mCountDownBtn.startCountdown();
           // Keeps the earlier txnId when the reply has no data or no txnId; for example, a resend
           // reply without one leaves the Builder's value in place.
           if(response.data!=null&&((VerCodeResponse)response.data).txnId!=null){
        	   mTxnId=((VerCodeResponse)response.data).txnId;
           }
           // Stored even when data is null, which clears any earlier token pair.
           mVerCodeResponse=((VerCodeResponse)response.data);
		} else {
			ToastUtils.showShort(getActivity(), getString(R.string.err_vcode_null));
		}
	}
	
	/**
	 * Same flow as the recharge handler, but it stores nothing from the reply, so the token
	 * getters keep whatever an earlier reply set.
	 */
	private void handlerWithdrawVcodeData(int state, Object result){
		isRequesting = false;
		mLoadingDialogHelper.dismissLoading();
		if (state == 2) {// 网络连接超时
			ToastUtils.showShort(getActivity(), getString(R.string.err_net_timeout));
			return;
		}
		if (state == 200 && result != null) {
			Response response = (Response) result;
           if (!response.isSuccess()) {
        	   ToastUtils.showShort(getActivity(), TextUtils.isEmpty(response.message)?getString(R.string.common_unknow_error):response.message);
               return;
           }
           mCountDownBtn.startCountdown();
		} else {
			ToastUtils.showShort(getActivity(), getString(R.string.err_vcode_null));
		}
	}
	
	/**
	 * 处理获取验证码回调
	 * 
	 * @param state
	 * @param result
	 * @param type
	 */
	private void handlerVcodeData(int state, Object result, int type) {
		// Unlike the recharge handler, this never touches mTxnId; the reply data is cast and
		// stored as it is.
		isRequesting = false;
		mLoadingDialogHelper.dismissLoading();
		if (state == 2) {// 网络连接超时
			ToastUtils.showShort(getActivity(), getString(R.string.err_net_timeout));
			return;
		}
		if (state == 200 && result != null) {
            Response response = (Response) result;
            if (!response.isSuccess()) {
            	ToastUtils.showShort(getActivity(), TextUtils.isEmpty(response.message)?getString(R.string.common_unknow_error):response.message);
                return;
            }
            mCountDownBtn.startCountdown();
            mVerCodeResponse=(VerCodeResponse)response.data;
		} else {
			ToastUtils.showShort(getActivity(), getString(R.string.err_vcode_null));
		}
	}
	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After reset the view fields are null, while the handlers still use mCountDownBtn, so the
		// fragment has to be off the bus before a reply can arrive without a view.
		ButterKnife.reset(this);
	}

	@OnClick(R.id.btn_countdown)
	public void onCickCountDown(){
		// Registration and withdrawal taps each record their own analytics event; other use flags
		// record none.
		if(mUseFlag==KeyConstants.VerifyCodeUseFlag.REG.getUseFlag()){
			MobclickAgent.onEvent(getActivity(), "Z06");
		}else if(mUseFlag==KeyConstants.VerifyCodeUseFlag.WITHDRAW.getUseFlag()){
			MobclickAgent.onEvent(getActivity(), "T08");
		}
		countDown();
	}
	
	private void countDown(){
		// Always asks for an SMS code; voice codes come only through startCountDown calls from the
		// tip container.
		isDown=true;
		startCountDown(KeyConstants.VerifyCodeType.SMS.getType());
	}
	
	@Override
	public boolean countDownEnd() {
		return mCountDownBtn.isEnabled();
	}
	
	@Override
	public void cancelCountDown() {
		mCountDownBtn.cancelCountdown();
	}

	@Override
	public void startCountDown(int verifyCodeType) {
		// When offline it only shows a toast, and isRequesting stays untouched so a retry is
		// possible.
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			ToastUtils.showShort(getActivity(), getString(R.string.err_net_tip));
			return;
		}
		// Blocks a second request, SMS or voice, until a reply handler clears the flag, so only
		// one request is in flight.
		if (!isRequesting) {
			isRequesting = true;
			mLoadingDialogHelper.showLoading(getActivity(), false, getString(R.string.loading_acquire));
			// The use flag picks both the API and the event type, and the event type picks the
			// handler. Only the recharge call sends verifyCodeType to the server. Any other flag
			// sends nothing, yet still sets isRequesting and shows the loading dialog.
			if(mUseFlag==KeyConstants.VerifyCodeUseFlag.FINDTRANS.getUseFlag()){
				PayApi.fetchVerCode(new ResponseEventDispatcher(new MessageEvent.FindTransVCodeEvent()).withExtraData(verifyCodeType));
			}else if(mUseFlag==KeyConstants.VerifyCodeUseFlag.REG.getUseFlag()){
				UserApi.sendVerCode(mPhoneNum, new ResponseEventDispatcher(new MessageEvent.RegistVCodeEvent()).withExtraData(verifyCodeType));
			}else if(mUseFlag==KeyConstants.VerifyCodeUseFlag.WITHDRAW.getUseFlag()){
				// The amount is sent as text from the double, so 100 becomes "100.0".
				PayApi.applyWithdraw(mTransCode, String.valueOf(mAmount),new ResponseEventDispatcher(new MessageEvent.WithdrawVCodeEvent()).withExtraData(verifyCodeType));
			}else if(mUseFlag==KeyConstants.VerifyCodeUseFlag.RECHARGE.getUseFlag()){
				PayApi.queryVerCode(mAmount, mUseFlag, verifyCodeType, mTxnId,new ResponseEventDispatcher(new MessageEvent.MoneyVCodeEvent()).withExtraData(verifyCodeType));
			}
		}
	}

	@Override
	public String getVerifyCodeText() {
		// Returns the current typed text with no length or empty check.
		return mXNInput.getInputValue();
	}
	
	public String getTokenName(){
		return mVerCodeResponse.tokenName;
	}
	
	public String getTokenValue(){
		return mVerCodeResponse.tokenValue;
	}
	
	public void addTextChangedListener(TextWatcher textWatcher){
		this.mTextWatcher=textWatcher;
	}

	public void bindContextCreate(){
		// Pair with bindContextDestory; EventBus throws if the same instance is registered twice.
		EventBus.getDefault().register(this);
	}
	
	

	public void bindContextDestory(){
		EventBus.getDefault().unregister(this);
	}
}
