/*
 * Drives an update download through UpgradeController and shows its progress in a single
 * status-bar notification. It also turns download statuses into the integer states of
 * UpgradeStateListener. startUpgrade stores the title, path and hash that the download listener
 * later reads. Status 3 shows the start, 5 shows progress, 0 shows completion and runs a second
 * MD5 check, and -1 picks a failure state from the speed field.
 */
package com.pelmemex.finance.core.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pelmemex.finance.R;
import com.pelmemex.finance.utils.download.DownloadListener;
import com.pelmemex.finance.utils.download.DownloadTask;
import com.pelmemex.finance.utils.base.FileUtils;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.widgets.NotificationTool;

public class UpgradeNotificationController {
    private static final String TAG = UpgradeNotificationController.class.getSimpleName();

    /**
     * One fixed id for all notifications, so each new one replaces the one before it.
     */
    private static final int NOTIFICATION_ID = 16;
    private NotificationManager notificationManager;
    private UpgradeController upgradeController;
    private String savePath;
    private String title;
    private UpgradeStateListener stateListener;
    private String md5;

    public UpgradeNotificationController(Context context) {
        // context is declared below the constructor but assigned here; showNotification depends on
        // it.
        this.context = context;
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        upgradeController = new UpgradeController(context);
    }

    private Context context;

    public void startUpgrade(String downLoadUrl, String fileName,
                             String filePath, String md5) {
        savePath = filePath;
        title = fileName;
        this.md5 = md5;
        upgradeController.download(downLoadUrl, fileName, filePath, md5,
                downloadListener);
    }

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public boolean onDownloadStateChanged(DownloadTask state) {
            int curState = state.getStatus();
            LogUtils.debug(TAG,
                    "curState:" + curState);
            if (curState == 3) {
                LogUtils.debug(TAG,
                        "curState:" + "start");
                // Start of download: max 100, progress 0.
                showNotification(title, R.string.more_download_start, title,
                        100, 0);
            } else if (curState == 5) {
                LogUtils.debug(TAG,
                        "" + state.getProgress());
                // Progress is shown against a maximum of 100, so getProgress is read as a
                // percentage.
                showNotification(title, R.string.more_downloading, title, 100,
                        state.getProgress());
            } else if (curState == 0) {
                // Success is reported before the hash check, so a listener can receive
                // STATE_DOWNLOAD_SUCCESS followed by STATE_VERIFY_FAILED for the same download.
                notifyState(UpgradeStateListener.STATE_DOWNLOAD_SUCCESS);
                showNotification(title, R.string.more_download_end, title, 0,
                        100);
                // Separate from UpgradeController's own status-0 check, which decides the install;
                // this one only informs the state listener.
                boolean result = FileUtils.verifyMd5(savePath, md5);
                if (!result) {
                    notifyState(UpgradeStateListener.STATE_VERIFY_FAILED);
                }
            } else if (curState == -1) {
                LogUtils.debug(TAG, "下载失败");
                // On failure the speed field carries an error code: -3 gives STATE_FILE_ERROR (5),
                // -4 gives STATE_NETWORK_ERROR (4), and anything else gives STATE_DOWNLOAD_FAILED
                // (2).
                notifyState(state.getSpeed() == -3 ? UpgradeStateListener.STATE_FILE_ERROR
                        : (state.getSpeed() == -4 ? UpgradeStateListener.STATE_NETWORK_ERROR
                        : UpgradeStateListener.STATE_DOWNLOAD_FAILED));
            }
            return false;
        }

    };

    public void showNotification(String title, int downloadStatus,
                                 String tickerText, int maxProgress, int uploadProgress) {
        // Without a context there are no resources to read, so nothing is shown.
        if (context == null) {
            return;
        }
        String text = context.getResources().getString(downloadStatus);
        // A PendingIntent over an empty Intent gives the notification a content action that opens
        // no particular screen; FLAG_IMMUTABLE prevents the receiver from changing the Intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new NotificationTool(context)
                .setAutoCancel(true).setTitle(title).setText(text).setTicker(tickerText)
                .setContentIntent(contentIntent).setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis()).setOnlyAlertOnce(true)
                .setProgress(maxProgress, uploadProgress, false).build();

        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    public void setStateListener(UpgradeStateListener stateListener) {
        this.stateListener = stateListener;
    }

    private void notifyState(int state) {
        if (stateListener != null) {
            stateListener.onDownLoad(state);
        }
    }

    /**
     * Integer states delivered to onDownLoad: 1 failed hash, 2 generic download failure, 3
     * download finished, 4 network error, 5 file error.
     */
    public interface UpgradeStateListener {
        public static final int STATE_VERIFY_FAILED = 1;
        public static final int STATE_DOWNLOAD_FAILED = 2;
        public static final int STATE_DOWNLOAD_SUCCESS = 3;

        public static final int STATE_NETWORK_ERROR = 4;
        public static final int STATE_FILE_ERROR = 5;

        public void onDownLoad(int state);

    }

}
