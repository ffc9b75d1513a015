/*
 * Runs the app-upgrade prompt as a dialog over a title-less activity. The dialog shows the version
 * remark with cancel and update buttons; update downloads the new package through
 * UpgradeController, and the same dialog then reports progress, success or failure. Download and
 * file-check callbacks are posted to mHandler so that UI changes run on the main thread.
 * downloadState and isDownloading track the download, and the dialog's button and message views
 * are cached on the first build and reused afterwards. If no version is available, the update
 * button starts a fresh check, and its result comes back into initView.
 */
package com.pelmemex.finance.ui.other;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.model.CheckVersion;
import com.pelmemex.finance.core.other.UpdateCheckController;
import com.pelmemex.finance.core.upgrade.UpgradeController;
import com.pelmemex.finance.setting.AppStorage;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.utils.download.DownloadListener;
import com.pelmemex.finance.utils.download.DownloadTask;
import com.pelmemex.finance.utils.base.AppInfoUtils;
import com.pelmemex.finance.utils.base.FileUtils;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.base.PostUiRunnable;
import com.pelmemex.finance.widgets.dialog.DialogHelper;

import java.util.List;

/**
 * 版本升级弹框
 * 
 * 
 */
public class UpdateCheckActivity extends MTBaseActivity {

    private static final String TAG = UpdateCheckActivity.class.getSimpleName();

    private static final int LEFT_BTN = 1;
    private static final int RIGHT_BTN = 2;

    /**
     * Caps how many running tasks processTopActivy asks the system for.
     */
    private static final int MAX_RUNNINGT_ACTIVITYS = 10;

    /* 下载失败 */
    private static final int DOWNLOAD_ERROR = 3;
    /* 下载成功 */
    private static final int DOWNLOAD_SUCCESS = 2;
    /* 下载中 */
    private static final int DOWNLOAD_PROGRESS = 1;
    /**
     * State before any download; showProgressDialog, downloadSuccess and downloadError move it to
     * the other values.
     */
    private static final int DOWNLOAD_INIT = 0;

    private Context mContext;
    private Dialog mDialog;
    private UpgradeController mUpgradeController;
    private CheckVersion mVersion;
    private String mSavePath;
    /**
     * Set in processData and cleared on success or error, so repeated taps on update while a
     * download runs start only one download.
     */
    private boolean isDownloading;
    private int downloadState = DOWNLOAD_INIT;
    private TextView mBtnLeft;
    private TextView mBtnRight;
    private TextView mTextMsgView;
    private Handler mHandler = new Handler();
    /**
     * Never reset, so requestVersionCheck makes at most one check per activity instance.
     */
    private boolean isRequested;

    /**
     * cancelable is false for a forced update, and then the left button exits the whole app
     * instead of just closing this screen.
     */
    class DialogClickListener implements DialogInterface.OnClickListener {

        private CheckVersion version;

        private boolean cancelable;

        public DialogClickListener(CheckVersion version, boolean cancelable) {
            this.version = version;
            this.cancelable = cancelable;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == LEFT_BTN) {
                if(!cancelable){
                    AppInfoUtils.exitApp(mContext);
                }else{
                    dialog.dismiss();
                    finish();
                }
            } else if (which == RIGHT_BTN) {
                // A null version falls back to a new version check instead of a download.
                if (version != null) {
                    processData(version);
                } else {
                    requestVersionCheck();
                }
            }
        }

    }

    /**
     * Handles the package check reported by UpgradeController. An invalid result counts as an
     * error only after a successful download, and its message then replaces the success text.
     */
    private UpgradeController.UpgradeCheckListener mOnUpgradeCheckFileListener = new UpgradeController.UpgradeCheckListener() {

        @Override
        public void onCheck(final boolean isValid) {
            mHandler.post(new PostUiRunnable(UpdateCheckActivity.this) {

                @Override
                public void postRun() {
                    if (!isValid && downloadState == DOWNLOAD_SUCCESS) {
                        downloadError(mContext.getString(R.string.main_downloading_error_tip));
                    }

                }

            });

        }

    };
    private DownloadListener mOnDownLoadListener = new DownloadListener() {

        @Override
        public boolean onDownloadStateChanged(final DownloadTask state) {

            // The Handler was created with the activity on the main thread, so posting here moves
            // each state change onto the UI thread whatever thread reports it.
            mHandler.post(new PostUiRunnable(UpdateCheckActivity.this) {

                @Override
                public void postRun() {
                    int curState = state.getStatus();
                    LogUtils.debug(TAG, "curState:" + curState);
                    // 3: 开始, 5: 下载中, 0: 完成, -1: 失败
                    if (curState == 3) {
                        LogUtils.debug(TAG, "curState:start");
                        showProgressDialog();

                    } else if (curState == 5) {
                        LogUtils.debug(TAG, state.getProgress() + "");
                        // For example, progress 37 fills the more_downloading_progress string with
                        // "37" and then appends "%".
                        updateTextMsg(mContext.getString(R.string.more_downloading_progress, state.getProgress()
                                + "")
                                + "%");

                    } else if (curState == 0) {
                        // downloadSuccess records the state first, then setBtnVisible brings the
                        // buttons back with cancel and confirm labels.
                        downloadSuccess();
                        setBtnVisible();
                    } else if (curState == -1) {
                        LogUtils.debug(TAG, "下载失败");
                        // The values -3 and -4 in the speed field select two dedicated messages;
                        // any other value shows the generic download error.
                        if (state.getSpeed() == -3) {
                            downloadError(mContext.getString(R.string.update_sdcard_no_exists));
                        } else if (state.getSpeed() == -4) {
                            downloadError(mContext.getString(R.string.update_sdcard_no_enouch));
                        } else {
                            downloadError(mContext.getString(R.string.main_downloading_error_tip));
                        }
                        setBtnVisible();
                    }

                }

            });

            return false;
        }

    };

    /**
     * The result of requestVersionCheck lands here. initView then reuses the cached dialog, resets
     * its labels and message, and creates a fresh UpgradeController.
     */
    private UpdateCheckController.ForceUpdateListener mOnForceUpdateListener = new UpdateCheckController.ForceUpdateListener() {

        @Override
        public void onForceUpdate(CheckVersion version) {
            initView(version);
        }

    };

    public static void startMe(Context mContext, CheckVersion version) {
        Intent inent = new Intent(mContext, UpdateCheckActivity.class);
        // The CheckVersion travels as a Serializable extra under "update_check", which onCreate
        // reads back with the same key.
        inent.putExtra("update_check", version);
        inent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(inent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mContext = this;

        Intent intent = getIntent();
        // Without a version extra, initView is never called and no dialog or controller is
        // created.
        if (intent != null && intent.getSerializableExtra("update_check") != null) {
            initView((CheckVersion) intent.getSerializableExtra("update_check"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismisses without checking isShowing, because dismissing a dialog that is not showing
        // does nothing.
        if (mDialog != null)
            mDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Scans the running tasks for the first one whose top activity belongs to this package but is
     * not this class. It sends a local broadcast carrying that class name and stops at the first
     * match.
     */
    public void processTopActivy() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(MAX_RUNNINGT_ACTIVITYS);

        // Math.min keeps the loop inside the returned list, which may hold fewer entries than
        // requested.
        int size = Math.min(taskInfo.size(), MAX_RUNNINGT_ACTIVITYS);
        for (int i = 0; i < size; i++) {
            ActivityManager.RunningTaskInfo curActivity = taskInfo.get(i);
            if (curActivity == null) {
                break;
            }

            ComponentName cn = curActivity.topActivity;
            if (cn.getPackageName().equals(getPackageName())
                    && !cn.getClassName().equals(getClass().getName())) {
                // Only receivers registered with LocalBroadcastManager in this process receive
                // this broadcast.
                Intent intent = new Intent("com.xiaoniu.finance.shutdown");
                intent.putExtra("shutdownClassName", cn.getClassName());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                break;
            }
        }
    }

    private void initView(CheckVersion version) {
        if (version == null) {
            return;
        }

        if (isFinishing()) {
            return;
        }

        // needForceUpdate decides both whether the dialog can be cancelled and whether the left
        // button closes this screen or exits the app.
        boolean cancelable = !version.needForceUpdate(this);

        DialogClickListener mOnDialogClickListener = new DialogClickListener(version, cancelable);
        instanceDialog(mOnDialogClickListener, version.remark, cancelable);

        // A new controller is created on every initView call, including the one after a repeated
        // version check, and it receives the file-check listener.
        mUpgradeController = new UpgradeController(mContext);
        mUpgradeController.setCheckListener(mOnUpgradeCheckFileListener);
    }

    private Dialog instanceDialog(DialogInterface.OnClickListener listener, String msg, boolean cancelable) {
        // The first call builds the dialog and caches its views. Later calls keep the same dialog
        // and only reset texts, so the listener and cancelable values passed later are not
        // applied.
        if (mDialog == null) {
            DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
            builder.setCancelable(cancelable).setLeftButtonTag(LEFT_BTN)
                    .setRightButtonTag(RIGHT_BTN)
                    .setTitle(getString(R.string.more_update_title))
                    .setLeftButtonText(mContext.getString(R.string.common_cancel))
                    .setRightButtonText(mContext.getString(R.string.more_update))
                    .setMessage(msg).setSystemOverlay(false).setButtonListener(listener);

            mDialog = DialogHelper.buildDialog(mContext, builder);
            // Set on the built dialog, so cancelling it, when allowed, finishes the activity.
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }

            });
            // The other UI methods use these three views without null checks, so the dialog layout
            // must contain btn_left, btn_right and dialog_message.
            mBtnLeft = (TextView) mDialog.findViewById(R.id.btn_left);
            mBtnRight = (TextView) mDialog.findViewById(R.id.btn_right);
            mTextMsgView = (TextView) mDialog.findViewById(R.id.dialog_message);
        } else {
            mBtnLeft.setText(mContext.getString(R.string.common_cancel));
            mBtnRight.setText(mContext.getString(R.string.more_update));
            mTextMsgView.setText(msg);
            // setBtnVisible relabels the right button with common_sure, so after this branch it no
            // longer shows the more_update text set just above.
            setBtnVisible();
            DialogHelper.updateDividerVisibility(mDialog);
        }
        return mDialog;
    }

    private void updateTextMsg(String msg) {
        mTextMsgView.setText(msg);
    }

    private void showProgressDialog() {
        // Both buttons stay hidden until downloadSuccess or downloadError calls setBtnVisible, and
        // the message starts at 0%.
        downloadState = DOWNLOAD_PROGRESS;
        mBtnLeft.setVisibility(View.GONE);
        mBtnRight.setVisibility(View.GONE);
        DialogHelper.updateDividerVisibility(mDialog);

        mTextMsgView.setText(mContext.getString(R.string.more_downloading_progress, 0 + "") + "%");
    }

    private void processData(CheckVersion version) {
        // Stops a second tap from starting another download while one is still running.
        if (!isDownloading) {
            isDownloading = true;
            mSavePath = getDownloadCacheFile(version.downloadUrl);
            // The version's md5 is passed along with the URL, the file name and the save path, and
            // state changes arrive at mOnDownLoadListener.
            mUpgradeController.download(version.downloadUrl, FileUtils.getFileName(version.downloadUrl),
                    mSavePath, version.md5, mOnDownLoadListener);
        }
    }

    private String getDownloadCacheFile(String downloadUrl) {
        String ext = AppStorage.getDownloadDir();
        // The save path is AppStorage.getDownloadDir(), a slash, and the name
        // FileUtils.getFileName extracts from the URL.
        return ext + "/" + FileUtils.getFileName(downloadUrl);
    }

    private void downloadSuccess() {
        isDownloading = false;
        downloadState = DOWNLOAD_SUCCESS;
        updateTextMsg(mContext.getString(R.string.main_downloading_success_tip));
    }

    /**
     * Restores both buttons with cancel and confirm labels, and reruns the divider update because
     * button visibility changed.
     */
    private void setBtnVisible() {
        mBtnLeft.setVisibility(View.VISIBLE);
        mBtnLeft.setText(mContext.getString(R.string.common_cancel));
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setText(mContext.getString(R.string.common_sure));
        DialogHelper.updateDividerVisibility(mDialog);
    }

    /**
     * Clears isDownloading so the right button can start a new download attempt.
     */
    private void downloadError(String msg) {
        isDownloading = false;
        downloadState = DOWNLOAD_ERROR;
        updateTextMsg(msg);
        setBtnVisible();
    }

    /**
     * Calls checkForUpdate(false); a forced-update result arrives through mOnForceUpdateListener
     * and goes back into initView.
     */
    public void requestVersionCheck() {
        if (!isRequested) {
            isRequested = true;
            UpdateCheckController controller = new UpdateCheckController(mContext);
            controller.setForceUpdateListener(mOnForceUpdateListener);
            controller.checkForUpdate(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses that reach the activity are consumed and never finish it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isNeedLogin() {
        return false;
    }
}
