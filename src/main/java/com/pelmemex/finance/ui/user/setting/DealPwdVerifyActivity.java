/*
 * Checks an SMS code for the phone number passed in the intent, then opens the screen for setting
 * a new payment password. onCreate reads the number, shows it and embeds a VerifyCodeFragment
 * configured with the FINDTRANS use flag and that number. nextStep checks that the code is
 * non-empty and the network is up, then calls PayApi.verifyVcode, whose dispatcher posts a
 * VerfyVCodeEvent. processVerfyVCodeResponse handles that event on the main thread: it clears the
 * in-flight flag and the loading dialog, and on success with non-null data it starts
 * DealPwdSettingActivity and cancels the fragment's countdown. One text watcher drives the enabled
 * state of the next button.
 */
package com.pelmemex.finance.ui.user.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.PayApi;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.VcodeResponse;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.setting.KeyConstants;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.ui.user.register.verifycode.VerifyCodeFragment;
import com.pelmemex.finance.utils.LoadingHelper;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.base.NetworkUtils;
import com.pelmemex.finance.utils.base.SimpleTextWatcher;
import com.pelmemex.finance.utils.base.ToastUtils;
import com.pelmemex.finance.widgets.inputview.MTInputRelativeLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DealPwdVerifyActivity extends MTBaseActivity {

    private static final String TAG = DealPwdVerifyActivity.class.getSimpleName();

    /**
     * Extra key written by startMe and read back by handleIntent.
     */
    private static final String PHONE_NUM = "phoneNum";

    /**
     * If phoneNum is null, mPhoneNum stays null and that null reaches the phone input, the
     * fragment and the verify request.
     */
    public static void startMe(Context context, String phoneNum) {
        Intent intent = new Intent();
        intent.setClass(context, DealPwdVerifyActivity.class);
        intent.putExtra(PHONE_NUM, phoneNum);
        context.startActivity(intent);
    }

    @InjectView(R.id.phone_num)
    MTInputRelativeLayout mInputPhoneNum;

    @InjectView(R.id.deal_pwd)
    MTInputRelativeLayout mDealPwd;

    @InjectView(R.id.tv_tip)
    TextView mTip;

    @InjectView(R.id.deal_pwd_again)
    MTInputRelativeLayout mDealPwdAgain;

    @InjectView(R.id.next_step)
    Button mNextStep;


    /**
     * Created in initView and used by nextStep and onDestroy; onDestroy calls it without a null
     * check, so initView must have run.
     */
    private VerifyCodeFragment mVerifyCodeFragment;

    private Context mContext;
    /**
     * True from the moment a verify request is sent until its event is handled; blocks duplicate
     * requests in between.
     */
    private boolean isRequesting = false;
    private LoadingHelper mLoadingDialogHelper;

    private Handler mHandler = new Handler();

    private String mPhoneNum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are injected before handleIntent, and handleIntent must precede initView because
        // initView reads mPhoneNum.
        setContentView(R.layout.activity_deal_pwd_verify);
        mContext = this;
        ButterKnife.inject(this);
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
        mInputPhoneNum.setText(mPhoneNum);

        // The request in nextStep uses the same FINDTRANS use flag, so the code is sent and
        // checked for the same purpose.
        mVerifyCodeFragment = new VerifyCodeFragment.Builder()
                .setUseFlag(KeyConstants.VerifyCodeUseFlag.FINDTRANS.getUseFlag())
                .setPhoneNum(mPhoneNum)
                .builder();
        // Paired with bindContextDestory in onDestroy.
        mVerifyCodeFragment.bindContextCreate();
        // The fragment goes into the layout's fragment_container and is tagged with
        // VerifyCodeFragment.TAG.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, mVerifyCodeFragment, VerifyCodeFragment.TAG)
                .commit();

        // The same watcher is attached to the code field and both password fields; see its comment
        // for what that means.
        mVerifyCodeFragment.addTextChangedListener(mListener);

        mDealPwd.getInputView().addTextChangedListener(mListener);
        mDealPwdAgain.getInputView().addTextChangedListener(mListener);

        mLoadingDialogHelper = new LoadingHelper();

        mTip.setText(Html.fromHtml(getString(R.string.setting_deal_pwd_wran_tip)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
        // Runs after ButterKnife.reset, ending the fragment binding begun in initView.
        mVerifyCodeFragment.bindContextDestory();
    }

    /**
     * Checked only in onActivityResult: a result for this code with RESULT_OK closes the screen.
     */
    private static final int REQUEST_CODE = 1;

    @OnClick(R.id.next_step)
    public void nextStep() {

        // Only the SMS code is validated here; the password fields are not read by this method.
        String smsCode = mVerifyCodeFragment.getVerifyCodeText();
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showShort(mContext, getString(R.string.input_sms_vcode_tip));
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(mContext, getString(R.string.err_net_tip));
            return;
        }

        if (!isRequesting) {
            isRequesting = true;
            mLoadingDialogHelper.showLoading(this, false, getString(R.string.loading_comit));

            // 先验证验证码的准确性
            PayApi.verifyVcode(KeyConstants.VerifyCodeUseFlag.FINDTRANS.getUseFlag(), KeyConstants.VerifyCodeType.SMS.getType(), mPhoneNum, smsCode, new ResponseEventDispatcher(new MessageEvent.VerfyVCodeEvent()));
        }
    }

    @SuppressWarnings("unchecked")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processVerfyVCodeResponse(MessageEvent.VerfyVCodeEvent je) {
        int state = je.state;
        Object result = je.result;
        isRequesting = false;
        mLoadingDialogHelper.dismissLoading();

        switch (state) {
            case 200:
                if (result != null) {
                    // Unchecked cast that assumes the dispatcher stored a Response<VcodeResponse>.
                    Response<VcodeResponse> resp = (Response<VcodeResponse>) result;
                    if (resp.isSuccess()) {
                        VcodeResponse res = resp.data;
                        // A successful response with null data counts as an error; the return
                        // skips opening the next screen.
                        if (res == null) {
                            ToastUtils.showShort(mContext, getString(R.string.err_data_null));
                            return;
                        }
                        // The next screen is started without finish(), so this screen stays below
                        // it; the countdown is cancelled afterwards.
                        DealPwdSettingActivity.startMe(this);
                        if (mVerifyCodeFragment != null) {
                            mVerifyCodeFragment.cancelCountDown();
                        }

                    } else {
                        ToastUtils.showShort(mContext, TextUtils.isEmpty(resp.message) ? getString(R.string.common_unknow_error) : resp.message);
                    }
                } else {
                    ToastUtils.showShort(mContext, getString(R.string.err_data_null));
                }
                break;
            // State 2 is reported as a timeout; every other non-200 state falls to the generic
            // null-data message below.
            case 2:
                ToastUtils.showShort(mContext, getString(R.string.err_net_timeout));
                break;
            default:
                ToastUtils.showShort(mContext, getString(R.string.err_data_null));
                break;
        }
    }

    /**
     * Enables the button from the length of whichever field just changed, not from the code field
     * alone. For example, clearing the code and then typing "1" in a password field enables it;
     * nextStep still rejects the empty code with a toast.
     */
    private SimpleTextWatcher mListener = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            mNextStep.setEnabled(s.length() > 0);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }
    }
}
