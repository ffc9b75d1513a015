/*
 * Shows the about screen. The base activity gets its content through mViewCallback, which inflates
 * the layout, injects the views, shows the app name and version, and posts a tip-config request
 * tagged with this class's name. The answer comes back on the event bus to processConfig, which
 * accepts only matching events and then fills the contact strings, the base URL and the
 * service-hours caption. The click handlers read those fields, so each returns silently until the
 * config has arrived. Phone, Weixin and QQ clicks open dialogs built by instanceDialog, whose
 * right button dials the number or launches another app.
 */
package com.pelmemex.finance.ui.more;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.model.MTAppTipConfigBean;
import com.pelmemex.finance.core.extra.event.AppTipEvents;
import com.pelmemex.finance.setting.ServerUrls;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.ui.base.SimpleBaseViewCallback;
import com.pelmemex.finance.ui.base.WebActivity;
import com.pelmemex.finance.utils.base.AppInfoUtils;
import com.pelmemex.finance.utils.base.RegexUtils;
import com.pelmemex.finance.utils.base.ToastUtils;
import com.pelmemex.finance.widgets.dialog.DialogHelper;
import com.pelmemex.finance.widgets.iconText.DualIconTxtView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关于我们
 */
public class AboutActivity extends MTBaseActivity {

    /**
     * Serves as the request tag in initConfigData and as the match key in processConfig, so both
     * sides see the same value; because it uses getClass(), a subclass gets its own tag.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * Assigned in onCreateContentView; analytics calls, dialog callbacks and WebActivity launches
     * read it.
     */
    private Context mContext;

    public static void startMe(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @InjectView(R.id.item_phone)
    DualIconTxtView mItemPhone;
    @InjectView(R.id.item_weixin)
    DualIconTxtView mItemWeixin;
    @InjectView(R.id.item_qq)
    DualIconTxtView mItemQQ;
    @InjectView(R.id.item_about_version)
    TextView mItemVersion;
    /**
     * Along with the three contact strings and mWebUrl below, this is filled only by
     * onProcessConfig; while a value is null or empty, the click handler that needs it returns
     * without doing anything.
     */
    private String mServiceTimeCaption;
    private String mQQ;
    private String mWeixin;
    private String mPhone;
    private String mWebUrl;

    SimpleBaseViewCallback mViewCallback = new SimpleBaseViewCallback() {
        @Override
        public View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            getBaseViewContainer().setSupportPullToRefresh(false);
            getBaseViewContainer().setTitle(getResources().getString(R.string.about_us_title));
            mContext = AboutActivity.this;
            return inflater.inflate(R.layout.activity_about, null);
        }

        @Override
        public void onInit(View contentView) {
            // Injection must run before mItemVersion is used and before any config event arrives,
            // because onProcessConfig writes to the injected items.
            ButterKnife.inject(AboutActivity.this, contentView);
            // Shows the app name, a literal V, then the version name; a version name of 2.1 gives
            // the app name followed by V2.1.
            mItemVersion.setText(getResources().getString(R.string.app_name) + "V" + AppInfoUtils.getVersionName(mContext));

            initConfigData();
        }

        @Override
        public boolean needParentPullScrollView() {
            return true;
        }
    };

    @Override
    protected boolean isNeedLogin() {
        // The screen can be opened without a logged-in user.
        return false;
    }

    @Override
    protected boolean isUseEventBus() {
        // Turning on the event bus is what lets processConfig receive the tip-config answer.
        return true;
    }

    @Override
    public SimpleBaseViewCallback createBaseViewCallback() {
        return mViewCallback;
    }

    private void initConfigData() {
        AppTipEvents.postTipConfig(TAG);
    }

    /**
     * Runs on the main thread because onProcessConfig updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processConfig(MTAppTipConfigBean bean) {
        if (AppTipEvents.isTipMatch(TAG, bean)) {
            onProcessConfig(bean);
        }
    }


    /**
     * The contact values are fixed literals; only the base URL comes from the bean. A row shows
     * its right title only when its value is non-empty, so with mQQ empty the QQ row keeps its
     * layout state and onClickQQ returns early.
     */
    private void onProcessConfig(MTAppTipConfigBean bean) {
        mPhone = "400-000-0000";
        mWeixin = "example_service";
        mQQ = "";

        mWebUrl = bean.staticUrl;

        mServiceTimeCaption = getString(R.string.server_time);

        if (!TextUtils.isEmpty(mPhone)) {
            mItemPhone.setRightTitleVisibility(View.VISIBLE).setText(mPhone);
        }
        if (!TextUtils.isEmpty(mWeixin)) {
            mItemWeixin.setRightTitleVisibility(View.VISIBLE).setText(mWeixin);
        }
        if (!TextUtils.isEmpty(mQQ)) {
            mItemQQ.setRightTitleVisibility(View.VISIBLE).setText(mQQ);
        }

    }

    /**
     * Returns while the call dialog is already up, and also when the phone or service caption is
     * missing, since the caption becomes the dialog message.
     */
    @OnClick(R.id.item_phone)
    void onClickPhone(View v) {
        if (mCallDialog != null && mCallDialog.isShowing()) {
            return;
        }
        if (TextUtils.isEmpty(mPhone) || TextUtils.isEmpty(mServiceTimeCaption)) {
            return;
        }
        MobclickAgent.onEvent(mContext, "W22");
        showCallDialog();
    }

    @OnClick(R.id.item_weixin)
    void onClickWeixin(View v) {
        if (mWxServiceDialog != null && mWxServiceDialog.isShowing()) {
            return;
        }
        if (TextUtils.isEmpty(mWeixin)) {
            return;
        }

        MobclickAgent.onEvent(mContext, "W23");
        // Copies the Weixin id to the clipboard before the dialog opens, so the id is available
        // whichever button is pressed.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(mWeixin);
        showWXDialog();
    }

    @OnClick(R.id.item_qq)
    void onClickQQ(View v) {
        // Same flow as onClickWeixin but without an analytics event: guard on the open dialog,
        // require a non-empty id, copy it, then show the dialog.
        if (mQQServiceDialog != null && mQQServiceDialog.isShowing()) {
            return;
        }
        if (TextUtils.isEmpty(mQQ)) {
            return;
        }
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(mQQ);
        showQQDialog();
    }

    @OnClick(R.id.item_about_us)
    void onClickAbout(View v) {
        // Nothing opens until processConfig has set mWebUrl; the page URL is the config base URL
        // followed by the about-us path from ServerUrls.
        if (TextUtils.isEmpty(mWebUrl)) {
            return;
        }
        MobclickAgent.onEvent(mContext, "W20");
        WebActivity.startMe(mContext, "平台简介", mWebUrl + ServerUrls.WebPageUrls.aboutUsUrl);
    }

    @OnClick(R.id.item_safe)
    void onClickSafe(View v) {
        // Same as onClickAbout but appends the security path.
        if (TextUtils.isEmpty(mWebUrl)) {
            return;
        }
        MobclickAgent.onEvent(mContext, "W21");
        WebActivity.startMe(mContext, "安全保障", mWebUrl + ServerUrls.WebPageUrls.securityUrl);
    }

    /**
     * Kept so onClickWeixin can check isShowing and avoid stacking a second dialog.
     */
    private Dialog mWxServiceDialog;

    private void showWXDialog() {

        DialogInterface.OnClickListener onclickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is compared with the tag instanceDialog gave the right button; any other
                // value does nothing here.
                if (which == RIGHT_BTN) {
                    doStartApplicationWithPackageName("com.tencent.mm"
                            , getResources().getString(R.string.about_wx_install_tip));
                }
            }
        };
        mWxServiceDialog = instanceDialog(onclickListener, getString(R.string.about_wx_account_copy_tip)
                , getString(R.string.common_cancel), getString(R.string.about_go_wx_ui)
                , getString(R.string.about_copy_success), true, Gravity.LEFT);
    }

    /**
     * Kept so onClickQQ can check isShowing before building another dialog.
     */
    private Dialog mQQServiceDialog;

    private void showQQDialog() {
        DialogInterface.OnClickListener onclickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == RIGHT_BTN) {
                    doStartApplicationWithPackageName("com.tencent.mobileqq"
                            , getResources().getString(R.string.about_qq_install_tip));
                }
            }
        };
        mQQServiceDialog = instanceDialog(onclickListener, getString(R.string.about_qq_account_copy_tip)
                , getString(R.string.common_cancel), getString(R.string.about_go_qq_ui)
                , getString(R.string.about_copy_success), true, Gravity.LEFT);
    }

    /**
     * Tags handed to the dialog buttons in instanceDialog and compared with which in each
     * listener.
     */
    private static final int LEFT_BTN = 1;
    private static final int RIGHT_BTN = 2;
    /**
     * Kept so onClickPhone can check isShowing.
     */
    private Dialog mCallDialog;

    private void showCallDialog() {
        String callTip = getString(R.string.about_call_service_phone);

        DialogInterface.OnClickListener onclickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == RIGHT_BTN) {
                    // Reads the number from the row's right title rather than mPhone and strips
                    // dashes, so 400-000-0000 becomes 4000000000; it is dialed only if
                    // RegexUtils.isPhoneNumber accepts it.
                    String numberStr = mItemPhone.getRightTitleView().getText().toString().replaceAll("-", "");
                    if (!TextUtils.isEmpty(numberStr) && RegexUtils.isPhoneNumber(numberStr)) {
                        String uri = "tel:" + numberStr;
                        callPhone(mContext, uri);
                    }

                }
            }
        };
        // The service-hours caption is the message and callTip is the title; the left button
        // cancels and the right button dials.
        mCallDialog = instanceDialog(onclickListener, mServiceTimeCaption, getString(R.string.common_cancel), getString(R.string.about_call_tip), callTip, true, Gravity.CENTER);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call; if no
     * activity can take the intent, the exception is caught and a toast is shown.
     */
    public void callPhone(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(uri));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(mContext, "无法拨打电话");
        }
    }

    /**
     * Buttons with empty text are left out, so an empty left text gives a single-button dialog,
     * and the title is set only when non-empty. Every dialog built here dismisses on button click.
     */
    private Dialog instanceDialog(DialogInterface.OnClickListener buttonListener, String message, String leftBtnTxt, String rightBtnTxt, String title, boolean cancelable, int gravity) {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
        builder.setCancelable(cancelable).setDismissOnClick(true).
                setMessage(message).setGravity(gravity).setTitleSingleLine(false).
                setButtonListener(buttonListener);
        if (!TextUtils.isEmpty(leftBtnTxt)) {
            builder.setLeftButtonTag(LEFT_BTN);
            builder.setLeftButtonText(leftBtnTxt);
        }
        if (!TextUtils.isEmpty(rightBtnTxt)) {
            builder.setRightButtonTag(RIGHT_BTN);
            builder.setRightButtonText(rightBtnTxt);
        }
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        Dialog dialog = DialogHelper.buildDialog(this, builder);

        return dialog;
    }

    //packagename是你要跳转的app的包名
    private void doStartApplicationWithPackageName(String packagename, String tipMsg) {
        PackageInfo packageinfo = null;
        try {
            packageinfo = getPackageManager().getPackageInfo(
                    packagename, 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo == null) {
            ToastUtils.showLong(this, tipMsg);
            return;
        }

        // Builds a launcher query limited to that package so the package manager returns only its
        // entry activities.
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);


        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = getPackageManager()
                .queryIntentActivities(resolveIntent, 0);

        // Takes the first launcher entry returned and starts it in a new task by explicit
        // component.
        ResolveInfo resolveinfo = resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            // packagename = 参数packname
            String packageName = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            // LAUNCHER Intent
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            startActivity(intent);
        }


    }
}
