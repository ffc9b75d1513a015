/*
 * Gets an update package onto disk and starts its install, reusing a file that is already there
 * when its MD5 matches. download stores the listener and expected hash in fields and starts a
 * DownloadThread. The thread first checks the existing file: on a match it installs and reports
 * status 0; otherwise it starts a download whose UpgradeDownloadListener checks the hash again on
 * completion before installing. Each hash check result goes to checkListener. Each download call
 * overwrites the shared fields.
 */
package com.pelmemex.finance.core.upgrade;

import android.content.Context;

import com.pelmemex.finance.utils.download.DownloadConfig;
import com.pelmemex.finance.utils.download.DownloadListener;
import com.pelmemex.finance.utils.download.DownloadRequest;
import com.pelmemex.finance.utils.download.DownloadTask;
import com.pelmemex.finance.utils.base.AppInfoUtils;
import com.pelmemex.finance.utils.base.FileUtils;
import com.pelmemex.finance.utils.base.LogUtils;

import java.io.File;

public class UpgradeController {
    private static final String TAG = UpgradeController.class.getSimpleName();

    /**
     * 30 seconds, used for both the connect and the read timeout of the package download.
     */
    private static final int TIMEOUT_MS = 30 * 1000;

    private DownloadListener downloadListener;
    private String expectedMd5;
    private Context context;
    private UpgradeCheckListener checkListener;

    public void setCheckListener(UpgradeCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public UpgradeController(Context context) {
        this.context = context;
    }

    public void download(String downLoadUrl, String fileName,
                         String filePath, String md5, DownloadListener downloadListener) {
        LogUtils.debug(TAG, "downLoadUrl:" + downLoadUrl);
        this.downloadListener = downloadListener;
        this.expectedMd5 = md5;
        DownloadThread thread = new DownloadThread(downLoadUrl, filePath);
        thread.start();
    }

    private void notifyCheck(boolean result) {
        if (checkListener != null) {
            checkListener.onCheck(result);
        }
    }

    class DownloadThread extends Thread {
        private String url;
        private String savePath;

        public DownloadThread(String downLoadUrl, String filePathString) {
            url = downLoadUrl;
            savePath = filePathString;
        }

        @Override
        public void run() {
            // Checked before any network work, so a matching file from an earlier download is
            // installed without downloading again.
            boolean result = FileUtils.verifyMd5(savePath, expectedMd5);
            notifyCheck(result);

            if (result) {
                AppInfoUtils.installApk(context, new File(savePath));
                DownloadTask state = new DownloadTask();
                // A made-up task with status 0, the same status the download listener treats as
                // finished, so the caller sees completion on both paths.
                state.setStatus(0);
                if (downloadListener != null) {
                    downloadListener.onDownloadStateChanged(state);
                }
            } else {
                // This local name hides the field; the outer listener is still reached from inside
                // UpgradeDownloadListener through the field.
                UpgradeDownloadListener downloadListener = new UpgradeDownloadListener(savePath);

                DownloadRequest request = new DownloadRequest();
                request.url = url;
                request.path = savePath;
                request.connectTimeout = TIMEOUT_MS;
                request.readTimeout = TIMEOUT_MS;


                DownloadConfig downloadConfig = new DownloadConfig(request);

                downloadConfig.setListener(downloadListener);
                downloadConfig.start();
            }
        }
    }

    class UpgradeDownloadListener implements DownloadListener {
        private String filePath;

        public UpgradeDownloadListener(String filePathString) {
            filePath = filePathString;
        }

        @Override
        public boolean onDownloadStateChanged(DownloadTask state) {
            // Status 0 means the download finished; the file's hash must match before install, and
            // a mismatch is reported as false with no install.
            if (state.getStatus() == 0) {
                boolean result = FileUtils.verifyMd5(filePath, expectedMd5);
                notifyCheck(result);
                if (result) {
                    AppInfoUtils.installApk(context, new File(filePath));
                }

            }
            // Every state is passed on to the caller, including status 0 after the install has
            // started.
            if (downloadListener != null) {
                downloadListener.onDownloadStateChanged(state);
            }
            return false;
        }

    }

    public interface UpgradeCheckListener {
        public void onCheck(boolean result);
    }

}
