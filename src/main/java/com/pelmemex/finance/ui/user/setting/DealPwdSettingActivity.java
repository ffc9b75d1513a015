/*
 * Lets a logged-in user enter a new payment password twice and submit it. sure() checks, in order,
 * that both entries are non-empty, that they match, that PasswordValidator accepts them and that
 * the network is up. It then calls PayApi.resetTransPassword, whose dispatcher posts a
 * SettingTradePasswordEvent. processTransPassword receives that event on the main thread, clears
 * the in-flight flag and the loading dialog, and on success marks the cached user info as having a
 * payment password before returning RESULT_OK and finishing. isRequesting is the state shared
 * between the two methods. A text watcher keeps the button disabled until both fields hold text.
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
import com.pelmemex.finance.core.api.model.TransPassword;
import com.pelmemex.finance.core.api.model.UserInfo;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.utils.LoadingHelper;
import com.pelmemex.finance.utils.PasswordValidator;
import com.pelmemex.finance.utils.base.NetworkUtils;
import com.pelmemex.finance.utils.base.SimpleTextWatcher;
import com.pelmemex.finance.utils.base.ToastUtils;
import com.pelmemex.finance.widgets.inputview.MTInputRelativeLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DealPwdSettingActivity extends MTBaseActivity {

    public static final String TAG = DealPwdSettingActivity.class.getSimpleName();

    /**
     * Puts no extras on the intent; handleIntent reads nothing from it.
     */
    public static void startMe(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DealPwdSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * The activity itself, set in onCreate and used as the context for toasts and validation.
     */
    private Context mContext;

    @InjectView(R.id.deal_pwd)
    MTInputRelativeLayout mDealPwd;

    @InjectView(R.id.tv_tip)
    TextView tvTip;

    @InjectView(R.id.deal_pwd_again)
    MTInputRelativeLayout mDealPwdAgain;

    @InjectView(R.id.sure)
    Button mSure;

    /**
     * Set true just before the request is sent and cleared only in processTransPassword; while it
     * is true, taps on sure() that pass validation send nothing.
     */
    private boolean isRequesting = false;
    private LoadingHelper mLoadingDialogHelper;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.inject needs the layout already set, and initView needs the injected fields,
        // so these steps cannot be reordered.
        mContext = this;
        handleIntent();
        setContentView();
        ButterKnife.inject(this);
        initView();
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected boolean isUseEventBus() {
        // processTransPassword is an event-bus subscriber, so it relies on this returning true to
        // receive the response.
        return true;
    }

    private void setContentView() {
        setContentView(R.layout.activity_deal_pwd_setting);
    }

    private void initView() {
        setTitle(getString(R.string.deal_password));
        mLoadingDialogHelper = new LoadingHelper();
        // Html.fromHtml renders any markup held in the tip string resource.
        tvTip.setText(Html.fromHtml(getString(R.string.setting_deal_pwd_wran_tip)));

        // Both inputs share one watcher, so an edit in either field re-evaluates the button state.
        mDealPwd.getInputView().addTextChangedListener(mListener);
        mDealPwdAgain.getInputView().addTextChangedListener(mListener);
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }

    /**
     * Each check that fails shows its own toast, or leaves the message to PasswordValidator, and
     * returns before any request is made.
     */
    @OnClick(R.id.sure)
    public void sure() {
        String dealPassword = mDealPwd.getInputValue();
        if (TextUtils.isEmpty(dealPassword)) {
            ToastUtils.showShort(mContext, getString(R.string.deal_password_set_tip));
            return;
        }

        String dealPassword2nd = mDealPwdAgain.getInputValue();
        if (TextUtils.isEmpty(dealPassword2nd)) {
            ToastUtils.showShort(mContext, getString(R.string.deal_password_set_again_tip));
            return;
        }

        // The match check runs before the strength checks, so a mismatch is reported even when
        // both entries are weak.
        if (!dealPassword.equals(dealPassword2nd)) {
            ToastUtils.showShort(mContext, getString(R.string.deal_password_twice_different));
            return;
        }

        if (!PasswordValidator.isValidPassword(mContext, dealPassword)) {
            return;
        }

        if (!PasswordValidator.isValidPassword(mContext, dealPassword2nd)) {
            return;
        }

        // The network check runs last, so purely local input errors are reported even when
        // offline.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(mContext, getString(R.string.err_net_tip));
            return;
        }

        if (!isRequesting) {
            isRequesting = true;
            mLoadingDialogHelper.showLoading(this, false, getString(R.string.loading_comit));

            // confirmPassword gets the second entry and transPassword the first; by this point
            // they are equal.
            TransPassword transPassword = new TransPassword();
            transPassword.confirmPassword = dealPassword2nd;
            transPassword.transPassword = dealPassword;
            setTransPassword(transPassword);
        }
    }

    private void setTransPassword(TransPassword transPassword) {
        // Nothing is returned here; the outcome arrives later as a SettingTradePasswordEvent
        // handled by processTransPassword.
        PayApi.resetTransPassword(transPassword, new ResponseEventDispatcher(new MessageEvent.SettingTradePasswordEvent()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processTransPassword(MessageEvent.SettingTradePasswordEvent je) {
        int state = je.state;
        Object result = je.result;
        isRequesting = false;
        mLoadingDialogHelper.dismissLoading();

        switch (state) {
            // 200 with a body means the server answered: if isSuccess(), the cache is updated,
            // RESULT_OK is set and the screen closes; otherwise the server message is shown, or a
            // generic error if that message is empty.
            case 200:
                if (result != null) {
                    // Unchecked cast that assumes the dispatcher stored a Response in the event.
                    Response<Object> resp = (Response<Object>) result;
                    if (resp.isSuccess()) {
                        handleSetTransPasswordSucc();
                        setResult(RESULT_OK);
                        finish();

                    } else {
                        ToastUtils.showShort(mContext, TextUtils.isEmpty(resp.message) ? getString(R.string.common_unknow_error) : resp.message);
                    }
                } else {
                    ToastUtils.showShort(mContext, getString(R.string.deal_password_commit_error));
                }
                break;
            // State 2 shows the network-delay message and keeps the screen open for a retry.
            case 2:
                ToastUtils.showShort(mContext, getString(R.string.deal_password_net_delay));
                break;
            // State 4 shows no toast; the loading dialog has already been dismissed above.
            case 4:

                break;
            default:
                ToastUtils.showShort(mContext, getString(R.string.deal_password_commit_error));
                break;
        }
    }

    /**
     * 设置交易密码成功后要更新本地userinfo
     */
    private void handleSetTransPasswordSucc() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if ((userInfo != null) && (userInfo.userBasicInfo != null)) {
            userInfo.userBasicInfo.isPaymentPwdSet = true;
            AccountManager.getInstance().setUserInfo(userInfo);
        }
    }

    /**
     * Reads both fields on every change, whichever one fired. For example, with "123456" in the
     * first field and nothing in the second, the button stays disabled.
     */
    private SimpleTextWatcher mListener = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            mSure.setEnabled(!TextUtils.isEmpty(mDealPwd.getInputValue()) && !TextUtils.isEmpty(mDealPwdAgain.getInputValue()));
        }
    };
}
