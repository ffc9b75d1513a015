/*
 * onCreate reuses the activity_deal_pwd_verify layout, reads the phone number and shows it masked.
 * It also embeds a VerifyCodeFragment with the FINDTRANS flag and a pay icon. nextStep requires a
 * non-empty code, a network connection and VerifyCodeFragment.isDown, then calls
 * InvestApi.verifyMobileCode, whose dispatcher posts a FindTransPwdTwoEvent.
 * processFindTransPwdRequest clears the in-flight flag and passes the event through handleResult,
 * which dismisses the dialog and turns the state into pass or fail. On pass, the next activity is
 * launched with request code 10004. onActivityResult passes a RESULT_OK for that code back to this
 * screen's own caller. Only the code field drives the next button.
 */
package com.pelmemex.finance.ui.user.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.InvestApi;
import com.pelmemex.finance.core.api.model.FindTransPwdTwo;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.setting.KeyConstants;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.ui.user.register.verifycode.VerifyCodeFragment;
import com.pelmemex.finance.utils.LoadingHelper;
import com.pelmemex.finance.utils.base.ErrorTips;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.base.NetworkUtils;
import com.pelmemex.finance.utils.base.SimpleTextWatcher;
import com.pelmemex.finance.utils.base.StringUtils;
import com.pelmemex.finance.utils.base.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Verifies the SMS code for the passed phone number. On success it opens FindTransPwdTwoActivity
 * with the returned token, and closes itself once the new password is set there.
 */
public class FindTransPwdActivity extends MTBaseActivity {

    private static final String TAG = FindTransPwdActivity.class.getSimpleName();

    private static final String PHONE_NUM = "phoneNum";

    private static final int REQUEST_CODE = 1;

    /**
     * Use this variant when the caller needs RESULT_OK after a new password has been set, since
     * onActivityResult forwards it.
     */
    public static void startMe(Activity activity, String phoneNum,int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, FindTransPwdActivity.class);
        intent.putExtra(PHONE_NUM, phoneNum);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Started this way, the RESULT_OK set in onActivityResult reaches no caller; the screen still
     * finishes.
     */
    public static void startMe(Context context, String phoneNum) {
        Intent intent = new Intent();
        intent.setClass(context, FindTransPwdActivity.class);
        intent.putExtra(PHONE_NUM, phoneNum);
        context.startActivity(intent);
    }


    @InjectView(R.id.phone_num)
    TextView mInputPhoneNum;

    @InjectView(R.id.next_step)
    Button mNextStep;

    private VerifyCodeFragment mVerifyCodeFragment;

    private Context mContext;
    private boolean isRequesting = false;
    private LoadingHelper mLoadingDialogHelper;

    private Handler mHandler = new Handler();

    private String mPhoneNum;


    /**
     * 10004 must equal the request code passed in processFindTransPwdRequest; a match with
     * RESULT_OK is forwarded upward and closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10004 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The verify layout is reused; only phone_num, next_step and fragment_container are used
        // from it.
        setContentView(R.layout.activity_deal_pwd_verify);
        mContext = this;
        ButterKnife.inject(this);
        // handleIntent must run before initView, which reads mPhoneNum for the label and the
        // fragment.
        handleIntent();
        initView();
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mPhoneNum = intent.getStringExtra(PHONE_NUM);
        }
    }

    private void initView() {
        setTitle(getString(R.string.find_password));
        LogUtils.debug(TAG, "phoneNum:" + mPhoneNum);
        // StringUtils.maskMiddle(mPhoneNum, 3) is shown instead of the full number; the raw number
        // goes to the fragment.
        mInputPhoneNum.setText(StringUtils.maskMiddle(mPhoneNum, 3));

        mVerifyCodeFragment = new VerifyCodeFragment.Builder()
                .setUseFlag(KeyConstants.VerifyCodeUseFlag.FINDTRANS.getUseFlag())
                .setPhoneNum(mPhoneNum)
                .setImgRes(R.drawable.icon_pay_verfy_code)
                .builder();
        mVerifyCodeFragment.bindContextCreate();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, mVerifyCodeFragment, VerifyCodeFragment.TAG)
                .commit();

        // The watcher is on the code field only, so the button is enabled exactly when the code
        // has text.
        mVerifyCodeFragment.addTextChangedListener(mListener);

        mLoadingDialogHelper = new LoadingHelper();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
        // Called after ButterKnife.reset, ending the binding begun in initView; assumes initView
        // created the fragment.
        mVerifyCodeFragment.bindContextDestory();
    }

    @OnClick(R.id.next_step)
    public void nextStep() {

        String smsCode = mVerifyCodeFragment.getVerifyCodeText();
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showShort(mContext, getString(R.string.input_sms_vcode_tip));
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(mContext, getString(R.string.err_net_tip));
            return;
        }

        // isDown is a static field, so its value is shared by every VerifyCodeFragment instance
        // rather than tied to this screen's fragment.
        if (!VerifyCodeFragment.isDown) {
            ToastUtils.showShort(mContext, getString(R.string.find_trans_sms_text));
            return;
        }

        // Recreated if absent; handleResult also tolerates a null helper.
        if (mLoadingDialogHelper == null) {
            mLoadingDialogHelper = new LoadingHelper();
        }

        if (!isRequesting) {
            isRequesting = true;
            mLoadingDialogHelper.showLoading(this, false, getString(R.string.loading_comit));
            //验证码验证
            InvestApi.verifyMobileCode(smsCode, new ResponseEventDispatcher(new MessageEvent.FindTransPwdTwoEvent()));
        }
    }

    @SuppressWarnings("unchecked")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processFindTransPwdRequest(MessageEvent.FindTransPwdTwoEvent findTransPwdEvent) {
        isRequesting = false;
        if (handleResult(findTransPwdEvent.state, findTransPwdEvent.result)) {
            // Unchecked cast; a pass from handleResult is taken to mean result is a
            // Response<FindTransPwdTwo>.
            Response<FindTransPwdTwo> resp = (Response<FindTransPwdTwo>) findTransPwdEvent.result;
            // Relies on resp.data being non-null whenever handleResult passes. The token is
            // forwarded; this screen closes when the next one returns RESULT_OK.
            FindTransPwdTwoActivity.startMe(this, resp.data.tokenName, resp.data.tokenValue, 10004);
        }
    }

    /**
     * Enables the button whenever the code field is non-empty; for example, "1" enables it and
     * clearing the field disables it.
     */
    private SimpleTextWatcher mListener = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            mNextStep.setEnabled(s.length() > 0);
        }
    };

    /**
     * Dismisses the dialog in every case. State 2 fails with the network-delay toast. Any other
     * state fails only if ErrorTips returns a non-empty message, which is shown. An empty message
     * means success, so 200 with no error text returns true.
     */
    private boolean handleResult(int state, Object result) {
        boolean succ = true;
        if (mLoadingDialogHelper != null) {
            mLoadingDialogHelper.dismissLoading();
        }

        if (state == 2) {
            ToastUtils.showShort(mContext, getString(R.string.deal_password_net_delay));
            succ = false;
        } else {
            String errMsg = ErrorTips.getErrorMessage(mActivity, state, result, false);
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtils.showShort(mContext, errMsg);
                succ = false;
            }
        }

        return succ;
    }
}
