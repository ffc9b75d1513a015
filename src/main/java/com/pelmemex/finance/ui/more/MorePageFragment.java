/*
 * Drives the "more" tab: it shows either a logged-in or a logged-out version of the account area
 * and routes each item tap to a screen or to a login prompt. Login state comes from
 * AccountManager, which the fragment hears about through a user-change listener and two local
 * broadcast receivers; each of them ends in initUI or a pull-to-refresh change. Pull-to-refresh
 * and the event bus carry the user-info and tip-config results back into processUserInfo and
 * processConfig. The help URL stays empty until a matching config arrives. The refresh item runs
 * an upgrade check whose result picks a toast or a dialog, and the dialog can start a download.
 */
package com.pelmemex.finance.ui.more;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.MTApplication;
import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.UserApi;
import com.pelmemex.finance.core.api.model.CheckVersion;
import com.pelmemex.finance.core.api.model.MTAppTipConfigBean;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.UserInfo;
import com.pelmemex.finance.core.api.SystemApi;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.AppTipEvents;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.core.upgrade.UpgradeNotificationController;
import com.pelmemex.finance.core.upgrade.UpgradeRequestController;
import com.pelmemex.finance.setting.AppStorage;
import com.pelmemex.finance.setting.ServerUrls;
import com.pelmemex.finance.ui.base.MTBaseFragment;
import com.pelmemex.finance.ui.base.SimpleBaseViewCallback;
import com.pelmemex.finance.ui.frame.IModulePage;
import com.pelmemex.finance.ui.more.notice.NoticeActivity;
import com.pelmemex.finance.ui.more.notice.ReportActivity;
import com.pelmemex.finance.ui.user.auth.AuthPayActivity;
import com.pelmemex.finance.ui.user.login.LoginActivity;
import com.pelmemex.finance.ui.user.register.SetPhoneNumActivity;
import com.pelmemex.finance.ui.user.setting.DealPwdSettingActivity;
import com.pelmemex.finance.ui.user.setting.UserInfoActivity;
import com.pelmemex.finance.utils.base.AppInfoUtils;
import com.pelmemex.finance.utils.base.ErrorTips;
import com.pelmemex.finance.utils.base.FileUtils;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.base.PostUiRunnable;
import com.pelmemex.finance.utils.base.ToastUtils;
import com.pelmemex.finance.widgets.dialog.DialogHelper;
import com.pelmemex.finance.widgets.dialog.LoadingDialog;
import com.pelmemex.finance.widgets.iconText.DualIconTxtView;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listeners and receivers are registered in onCreate and released in onDestroy, so the two methods
 * must stay paired.
 */
public class MorePageFragment extends MTBaseFragment {
    private static final String TAG = MorePageFragment.class.getSimpleName();
    /**
     * Request code passed with this fragment when the registration screen is launched from
     * onClickRegist.
     */
    private static final int REQUEST_CODE_REGISTER = 1;
    /**
     * Button tags for the upgrade dialogs; UpgradeDialogClickListener compares which against
     * RIGHT_BTN, so only the button tagged 2 starts a download.
     */
    private static final int LEFT_BTN = 1;
    private static final int RIGHT_BTN = 2;

    private static final String ABOUT_URL = "file:///android_asset/aboutus.html";

    private String mServiceQQ;         //客服QQ
    private String mServiceWX;         //微信
    private String mServiceCall;       //服务电话
    private String mServiceTimeCaption;//工作时间
    /**
     * Set only by onProcessConfig; onClickHelp will not open help while it is empty.
     */
    private String mWebUrl;             //web的网页地址

    private Dialog mCallDialog;
    private Dialog mQQServiceDialog;
    private Dialog mWxServiceDialog;

    /**
     * Written only through setRequestData, half a second after the call.
     */
    private boolean isRequestData;

    private Context mContext;
    /**
     * Bound to the looper of the thread that creates the fragment. Listener callbacks post through
     * it so that UI work runs on that thread.
     */
    private Handler mHandler = new Handler();

    @InjectView(R.id.dual_icon_text_help)
    DualIconTxtView mVItemHelp;
    @InjectView(R.id.item_setting)
    TextView mItemSettting;
    @InjectView(R.id.tv_login_tip)
    TextView mItemLoginTip;
    @InjectView(R.id.more_btn_login)
    Button mLoginBtn;
    @InjectView(R.id.ic_user_header)
    ImageView mHeaderView;
    @InjectView(R.id.item_realname)
    TextView mItemRealname;
    @InjectView(R.id.item_bank)
    TextView mItemBank;
    @InjectView(R.id.item_pass)
    TextView mItemPass;
    @InjectView(R.id.tvWoFriendCount)
    TextView mWoFriendCount;
    @InjectView(R.id.tvFriendCount)
    TextView mFriendCount;

    //展示更新进度的dialog
    private LoadingDialogHandler  mLoadingDialogHandler = new LoadingDialogHandler();
    /**
     * Keeps a reference to the last LoadingDialog so that at most one is shown through it at a
     * time.
     */
    class LoadingDialogHandler {
        private LoadingDialog mLoadingDialog;

        /**
         * Shortcut for a cancelable dialog whose cancel aborts the upgrade request.
         */
        private boolean showDialog(String message) {
            return showDialog(message, true,mOnCancelListener);
        }

        /**
         * Returns false and changes nothing while a dialog is still showing. Otherwise it builds a
         * new dialog with the given message and cancel behaviour and shows it.
         */
        private boolean showDialog(String message, boolean isCancelable, DialogInterface.OnCancelListener cancelListener) {
            if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
                mLoadingDialog = new LoadingDialog(getActivity(), message);
                mLoadingDialog.setCancelable(isCancelable);
                mLoadingDialog.setOnCancelListener(cancelListener);
                mLoadingDialog.show();
                return true;
            }
            return false;
        }

        /**
         * Does nothing if no dialog was ever created or the last one is already gone.
         */
        private void dissMissDialog() {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }

        /**
         * Cancelling the dialog cancels requests tagged with UpgradeRequestController.TAG and
         * clears isRequestData after the delay in setRequestData.
         */
        private DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SystemApi.cancelRequest(UpgradeRequestController.TAG);
                setRequestData(false);
                LogUtils.debug(TAG, "onCancel loading dialog");
            }
        };
    };


    private LocalBroadcastManager mLocalBroadcastManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached here because onCreate runs once the fragment is attached; the click handlers and
        // toasts use it later.
        mContext = getActivity();

        AccountManager.getInstance().addUserChangeListener(userInfoChangeListener);

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // A login broadcast only turns pull-to-refresh on; it does not redraw the account area
        // itself.
        mLocalBroadcastManager.registerReceiver(mLoginRecivier, new IntentFilter("com.xiaoniu.finance.login"));
        IntentFilter filter =  new IntentFilter();
        filter.addAction("com.xiaoniu.finance.logout");
        filter.addAction("com.xiaoniu.finance.tokenInvalid");
        // Logout and invalid-token broadcasts share one receiver, which makes pull-to-refresh
        // follow the current login state and redraws the UI.
        mLocalBroadcastManager.registerReceiver(mLoginStateReceiver, filter);


        // Analytics event logged once per fragment creation.
        MobclickAgent.onEvent(getActivity(), "D14");

    }

    @Override
    protected boolean isUseEventBus(){
        return true;
    }

    public MorePageFragment(){
        super();
    }

    /**
     * Ignores its arguments; the no-argument super constructor is still called implicitly.
     */
    public MorePageFragment(Object... args){
    }

    AccountManager.OnUserChangedListener userInfoChangeListener = new AccountManager.OnUserChangedListener() {
        @Override
        public void onChanged(UserInfo userInfo) {
            // Defers initUI to the handler's thread instead of running it inside the
            // AccountManager callback. PostUiRunnable is given the current activity.
            mHandler.post(new PostUiRunnable(getActivity()) {
                @Override
                public void postRun() {
                    initUI();
                }
            });
        }
    };

    BroadcastReceiver mLoginRecivier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getBaseViewContainer().setSupportPullToRefresh(true);
            getBaseViewContainer().applySupportPullToRefresh();
        }
    };

    BroadcastReceiver mLoginStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getBaseViewContainer().setSupportPullToRefresh(AccountManager.getInstance().isLoggedIn());
            getBaseViewContainer().applySupportPullToRefresh();
            initUI();
        }
    };

    @Override
    public SimpleBaseViewCallback createBaseViewCallback() {
        return mViewCallback;
    }

    /**
     * Supplies the content, title and refresh hooks to the base fragment.
     */
    SimpleBaseViewCallback mViewCallback = new SimpleBaseViewCallback() {
        @Override
        public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View contentView = inflater.inflate(R.layout.fragment_more, null);

            // Pull-to-refresh is offered only to a logged-in user, since a refresh reloads that
            // user's info.
            getBaseViewContainer().setSupportPullToRefresh(AccountManager.getInstance().isLoggedIn());
            return contentView;
        }

        @Override
        public void onInit(View contentView) {
            // Injection must come before initUI, which writes to the injected fields.
            ButterKnife.inject(MorePageFragment.this, contentView);

            initUI();
        }

        @Override
        public void onRefreshData(int pullToRefreshAction) {
            // The reply comes back as a UserInfoEvent in processUserInfo, which also ends the
            // refresh animation.
            request();
        }


        @Override
        public boolean needParentPullScrollView(){
            return true;
        }

        @Override
        public View onCreateTitle(ViewGroup viewGroup) {
            // An empty ViewStub takes the title slot, so no title bar is drawn.
            return new ViewStub(getActivity());
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        AccountManager.getInstance().removeUserChangeListener(userInfoChangeListener);
        // Unregisters the same receiver objects that onCreate registered.
        mLocalBroadcastManager.unregisterReceiver(mLoginRecivier);
        mLocalBroadcastManager.unregisterReceiver(mLoginStateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initConfigData(){
        // Posts a tip-config request keyed by TAG; the reply arrives as an MTAppTipConfigBean in
        // processConfig.
        AppTipEvents.postTipConfig(TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processConfig(MTAppTipConfigBean configResponse){
        // Configs whose tip does not match this fragment's TAG are ignored, so requests made by
        // other screens don't change mWebUrl.
        if(AppTipEvents.isTipMatch(TAG, configResponse)){
            onProcessConfig(configResponse);
        }
    }

    private void onProcessConfig(MTAppTipConfigBean configResponse){
        //此处只用于更新URL
        mWebUrl = configResponse.staticUrl;
    }
    /**
     * Runs on every login-state change and every successful user-info reply. Each call also asks
     * for the config again.
     */
    private void initUI() {
        initConfigData();
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // A cached UserInfo alone is not enough: with user info present but isLoggedIn false, the
        // logged-out branch runs and the auto token is cleared.
        if (userInfo != null && AccountManager.getInstance().isLoggedIn()) { //登陆
            setLoginStateValue(userInfo);
        } else { //退出登陆
            AccountManager.getInstance().setAutoToken("");
            setLogoutStateValue();
        }
    }



    private void request() {
        UserApi.getUserInfo(new ResponseEventDispatcher(new MessageEvent.UserInfoEvent()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processUserInfo(MessageEvent.UserInfoEvent event){
        int state = event.state;
        Object responseObj = event.result;

        // Called before the result is checked, so the pull-to-refresh spinner stops on failure as
        // well as on success.
        getBaseViewContainer().refreshComplete();
        String message = ErrorTips.getErrorMessage(getActivity(), state, responseObj);

        // A non-empty message from ErrorTips means failure and is only toasted. An empty one is
        // treated as success, and response.data is cast to UserInfo.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showShort(mContext, message);
        } else {
            Response response = (Response) responseObj;
            // The new info is stored in AccountManager first, because initUI reads it back from
            // there.
            AccountManager.getInstance().applyUserInfo((UserInfo) response.data);
            initUI();
        }
    }

    /**
     * 登出状态
     */
    private void setLogoutStateValue() {
        // INVISIBLE keeps the settings item's space in the layout, while GONE removes the header
        // entirely.
        mItemSettting.setVisibility(View.INVISIBLE);
        mHeaderView.setVisibility(View.GONE);
        mLoginBtn.setVisibility(View.VISIBLE);
        // The resource text gets an underlined HTML suffix; taps on this view go to onClickRegist.
        mItemLoginTip.setText(Html.fromHtml(getResources().getString(R.string.more_login_tip) + "<u>注册</u>"));
        mItemRealname.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_more_realname_unauth), null, null);
        mItemBank.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_more_bank_unbind), null, null);
        mItemPass.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_more_tradepass_unsetting), null, null);
        mWoFriendCount.setText("0");//未登录时显示0
        mFriendCount.setText("0");
    }

    /**
     * 登录状态
     */
    private void setLoginStateValue(UserInfo userInfo) {
        // The mobile number comes from the passed userInfo, but the auth and payment-password
        // flags come from AccountManager's basic info.
        mHeaderView.setVisibility(View.VISIBLE);
        mLoginBtn.setVisibility(View.GONE);
        mItemSettting.setVisibility(View.VISIBLE);
        mItemLoginTip.setText(userInfo.userBasicInfo.mobile);

        UserInfo.UserBasicInfo userBasicInfo = AccountManager.getInstance().getUserBasicInfo();
        // Icons are changed only when a flag is true; when it is false the drawable is left as it
        // already is.
        if (userBasicInfo.isRealNameAuth) {
            mItemRealname.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_more_realname_authed), null, null);
            mItemBank.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_more_bank_bind), null, null);
        }

        if (userBasicInfo.isPaymentPwdSet) {
            mItemPass.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_more_tradepass_setted), null, null);
        }

        mWoFriendCount.setText(userInfo.assetsInfo.friendsCount + "");
        mFriendCount.setText(userInfo.assetsInfo.friendsInvestCount + "");
    }

    @Override
    public IModulePage createModulePageCallback() {
        // The tab's title and icon come from resources. getModulePageId always returns 0, and only
        // onIntoPage does any work, logging an analytics event.
        return new IModulePage() {
            @Override
            public String getPageTitle() {
                return MTApplication.getInstance().getString(R.string.more_index);
            }

            @Override
            public int getPageIcon() {
                return R.drawable.user_tab;
            }

            @Override
            public void initPage() {
            }

            @Override
            public void showModulePage(int id) {

            }

            @Override
            public void onIntoPage() {
                MobclickAgent.onEvent(mContext, "TAB4");
            }

            @Override
            public void onLeavePage() {

            }

            @Override
            public void setModulePageId(int id) {

            }

            @Override
            public int getModulePageId() {
                return 0;
            }
        };
    }

    @OnClick(R.id.item_call_friend)
    void onClickCallFriend(View view) {
        // A logged-out user is sent to login. Otherwise the invite screen opens with false, while
        // the detail item passes true.
        if (AccountManager.getInstance().isLoggedIn()) {
            MobclickAgent.onEvent(mContext, "W06");
            CallFriendActivity.startMe(mContext, false);
        } else {
            LoginActivity.startMe(getActivity());
        }
    }

    @OnClick(R.id.item_call_friend_detail)
    void onClickCallFriendDetail(View view) {
        if (AccountManager.getInstance().isLoggedIn()) {
            CallFriendActivity.startMe(mContext, true);
        } else {
            LoginActivity.startMe(getActivity());
        }
    }

    /**
     * 点击未登录区域的tv
     *
     * @param view
     */
    @OnClick(R.id.tv_login_tip)
    void onClickRegist(View view) {
        // Acts only for a logged-out user and starts registration with REQUEST_CODE_REGISTER, so
        // any result returns to this fragment.
        if (!AccountManager.getInstance().isLoggedIn()) {
            MobclickAgent.onEvent(mContext, "Z16");
            SetPhoneNumActivity.startMe(this, REQUEST_CODE_REGISTER);
        }
    }

    /***
     * 点击登录按钮
     */
    @OnClick(R.id.more_btn_login)
    void onClickLogin(View view) {
        // The login button is hidden while logged in, and this check also ignores taps in that
        // state.
        if (!AccountManager.getInstance().isLoggedIn()) {
            LoginActivity.startMe(getActivity());
        }
    }

    @OnClick(R.id.item_setting)
    void onClickSetting(View view) {
        MobclickAgent.onEvent(mContext, "W01");
        UserInfoActivity.startMe(mContext);
    }

    @OnClick(R.id.item_notice)
    void onClickNotice(View view) {
        MobclickAgent.onEvent(mContext, "W07");
        NoticeActivity.startMe(mContext);
    }

    @OnClick(R.id.item_report)
    void onClickReport(View view) {
        MobclickAgent.onEvent(mContext, "W08");
        ReportActivity.startMe(mContext);
    }

    @OnClick(R.id.dual_icon_text_help)
    void onClickHelp(View view) {
        MobclickAgent.onEvent(mContext, "W09");
        // If no config has arrived yet, the tap only asks for it again and returns. Help opens on
        // a later tap, after processConfig has set mWebUrl.
        if (TextUtils.isEmpty(mWebUrl)) {
            initConfigData();
            return;
        }
        // The help address is mWebUrl followed by helpIndexUrl, with an empty title.
        HelpActivity.startMe(mContext, "", mWebUrl + ServerUrls.WebPageUrls.helpIndexUrl);

    }

    @OnClick(R.id.dual_icon_text_about)
    void onClickAbout(View view) {
        MobclickAgent.onEvent(mContext, "W10");
        AboutActivity.startMe(mContext);
    }

    @OnClick({R.id.item_realname, R.id.item_bank})
    void onClickRealname(View view) {
        if (!AccountManager.getInstance().isLoggedIn()) { //跳转到登陆页面
            LoginActivity.startMe(getActivity());
            return;
        }

        if (!AccountManager.getInstance().getUserBasicInfo().isRealNameAuth) { //未绑定 ,请绑定跳转到绑定页面
            if (view.getId() == R.id.item_realname) {
                MobclickAgent.onEvent(mContext, "R21");
            } else {
                MobclickAgent.onEvent(mContext, "R22");
            }
            AuthPayActivity.startMe(mContext, 102);
            return;
        }

        if (view.getId() == R.id.item_realname) {    //已认证
            MobclickAgent.onEvent(mContext, "W03");
        } else { //已绑定
            MobclickAgent.onEvent(mContext, "W04");
        }
        UserInfoActivity.startMe(mContext);
    }

    @OnClick(R.id.item_pass)
    void onClickPass(View view) {
        if (!AccountManager.getInstance().isLoggedIn()) { //跳转到登陆页面
            LoginActivity.startMe(getActivity());
            return;
        }

        MobclickAgent.onEvent(mContext, "W05");
        if (! AccountManager.getInstance().getUserBasicInfo().isPaymentPwdSet) {    //未设置交易密码
            DealPwdSettingActivity.startMe(mContext);
        } else {
            UserInfoActivity.startMe(mContext);
        }
    }

    /**
     * Handles the result of an upgrade check on the handler's thread and dismisses any loading
     * dialog first. Timeouts, errors and message errors give toasts. A current version gets a
     * one-button notice with no listener. A newer server version gets a two-button dialog built
     * from the remark, and nothing appears when its data is null.
     */
    private UpgradeRequestController.UpgradeRequestListener mOnUpgradeRequestListener = new UpgradeRequestController.UpgradeRequestListener() {
        @Override
        public void onUpgradeRequest(final UpgradeRequestController.UpgradeRequestState requestState, final Response response) {
            mHandler.post(new PostUiRunnable(getActivity()) {
                @Override
                public void postRun() {

                    mLoadingDialogHandler.dissMissDialog();
                    if (requestState == UpgradeRequestController.UpgradeRequestState.STATE_TIME_OUT) {
                        ToastUtils.showShort(getActivity(), getString(R.string.err_net_timeout));
                    } else if (requestState == UpgradeRequestController.UpgradeRequestState.STATE_ERROR) {
                        ToastUtils.showShort(getActivity(), getString(R.string.err_other));
                    } else if (requestState == UpgradeRequestController.UpgradeRequestState.STATE_MESSAGE_ERROR) {
                        // Shows the server's message, or a generic unknown-error text when that
                        // message is empty.
                        ToastUtils.showShort(getActivity(), TextUtils.isEmpty(response.message) ? getString(R.string.common_unknow_error) : response.message);
                    } else if (requestState == UpgradeRequestController.UpgradeRequestState.STATE_NO_NET_NEW_VERSION) {
                        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
                        builder.setDismissOnClick(true).setLeftButtonTag(LEFT_BTN).
                                setLeftButtonText(getString(R.string.common_sure)).
                                setMessage(getString(R.string.more_already_new_version)).
                                setButtonListener(null);
                        DialogHelper.buildDialog(getActivity(), builder);
                    } else if (requestState == UpgradeRequestController.UpgradeRequestState.STATE_HAVE_NET_NEW_VERSION) { //有新版本
                        CheckVersion checkVersion = (CheckVersion) response.data;
                        if (checkVersion != null) {
                            DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
                            builder.setDismissOnClick(true).setLeftButtonTag(LEFT_BTN).setTitle(getString(R.string.more_update_title)).setRightButtonTag(RIGHT_BTN)
                                    .setLeftButtonText(getString(R.string.common_cancel)).setRightButtonText(getString(R.string.more_update)).setMessage(checkVersion.remark).
                                    setButtonListener(new UpgradeDialogClickListener(response.data));
                            DialogHelper.buildDialog(getActivity(), builder);
                        }
                    } else if (requestState == UpgradeRequestController.UpgradeRequestState.STATE_EXIST_LOACAL_NEW_VERSION) {
                        CheckVersion checkVersion = (CheckVersion) response.data;
                    }
                }
            });
        }
    };

    /**
     * Holds response.data until the user picks a button. Only the right button starts the
     * download, and it dismisses the dialog after that.
     */
    class UpgradeDialogClickListener implements DialogInterface.OnClickListener{
        private Object obj;

        public UpgradeDialogClickListener(Object object) {
            this.obj = object;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == RIGHT_BTN) {
                doDownloadApp(obj);
                dialog.dismiss();
            }
        }
    }

    /**
     * The flag changes 500 ms after the call, and only through a PostUiRunnable posted on
     * mHandler.
     */
    private void setRequestData(final boolean request) {
        mHandler.postDelayed(new PostUiRunnable(getActivity()) {
            @Override
            public void postRun() {
                isRequestData = request;
                LogUtils.debug(TAG, "setRequestData:" + request);
            }
        }, 500);

    }

    /**
     * Toasts and returns when the data is null. Otherwise it downloads only if latestVersion is
     * above the installed version code: with 42 against 40 it starts, with 40 against 40 it does
     * nothing.
     */
    private void doDownloadApp(Object o) {
        CheckVersion checkVersion = (CheckVersion) o;
        if (checkVersion == null) {
            ToastUtils.showShort(getActivity(), getString(R.string.err_data_null));
            return;
        }
        if (checkVersion.latestVersion > AppInfoUtils.getVersionCode(getActivity())) {
            // The local file is the last name taken from the download URL, placed in the app's
            // download directory; the md5 goes along to the controller.
            String fileName = FileUtils.getFileName(checkVersion.downloadUrl);
            String localUrl = AppStorage.getDownloadDir() + "/" + fileName;
            UpgradeNotificationController notificationController = new UpgradeNotificationController(getActivity());
            notificationController.startUpgrade(checkVersion.downloadUrl, fileName, localUrl, checkVersion.md5);
            notificationController.setStateListener(mOnDownLoadListener);
        }
    }

    /**
     * Download states arrive through mHandler. They are ignored once the activity is finishing or
     * gone, or while the fragment is being removed.
     */
    private UpgradeNotificationController.UpgradeStateListener mOnDownLoadListener = new UpgradeNotificationController.UpgradeStateListener() {
        @Override
        public void onDownLoad(final int state) {
            mHandler.post(new PostUiRunnable(getActivity()) {
                @Override
                public void postRun() {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (isRemoving()) {
                        return;
                    }
                    // States 1, 2, 4 and 5 each show a long toast; any other state shows nothing.
                    if (state == 1) {
                        ToastUtils.showLong(getActivity(), getString(R.string.more_download_check_md5));
                    } else if (state == 2) {
                        ToastUtils.showLong(getActivity(), getString(R.string.more_download_error));
                    } else if (state == 4) {
                        ToastUtils.showLong(getActivity(), getString(R.string.update_sdcard_no_enouch));
                    } else if (state == 5) {
                        ToastUtils.showLong(getActivity(), getString(R.string.update_sdcard_no_exists));
                    }
                }
            });
        }
    };

    @OnClick(R.id.dual_icon_text_refresh)
    void onClickRefresh(View view){
        // Each tap builds a new controller, and its result comes back through
        // mOnUpgradeRequestListener.
        UpgradeRequestController upgradeRequestController = new UpgradeRequestController(getActivity());
        upgradeRequestController.requestUpgrade(mOnUpgradeRequestListener);
    }
}
