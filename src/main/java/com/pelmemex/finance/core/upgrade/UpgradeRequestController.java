/*
 * Runs a version check started by the user and reports each outcome to one listener as an
 * UpgradeRequestState. The response callback tests, in order, for cancel, timeout (code 2),
 * transport error and body error. On success it reports STATE_SUCCESS and then exactly one more
 * state: no new version, a verified local package (which is then installed), or a new version to
 * download. When a newer version exists it caches the response JSON and records the version under
 * the same LocalPrefs keys UpdateCheckController uses. requestUpgrade sets the listener, and each
 * call replaces it.
 */
package com.pelmemex.finance.core.upgrade;

import android.content.Context;

import com.pelmemex.finance.core.api.SystemApi;
import com.pelmemex.finance.core.api.model.CheckVersion;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.preference.LocalPrefs;
import com.pelmemex.finance.setting.AppStorage;
import com.pelmemex.finance.utils.base.AppInfoUtils;
import com.pelmemex.finance.utils.base.FileUtils;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.http.HttpRequest;
import com.pelmemex.finance.utils.http.ResponseCallback;

import java.io.File;
import java.util.Map;

public class UpgradeRequestController {
    public static final String TAG = UpgradeRequestController.class.getSimpleName();

    /**
     * Outcomes passed to the listener; a successful check produces STATE_SUCCESS plus one of the
     * last three values.
     */
    public static enum UpgradeRequestState {
        STATE_CANCEL, STATE_SUCCESS, STATE_ERROR, STATE_MESSAGE_ERROR, STATE_TIME_OUT, STATE_NO_NET_NEW_VERSION, STATE_HAVE_NET_NEW_VERSION, STATE_EXIST_LOACAL_NEW_VERSION
    }

    private Context context;
    private UpgradeRequestListener listener;

    public UpgradeRequestController(Context context) {
        this.context = context;
    }

    private ResponseCallback responseCallback = new ResponseCallback() {
        @Override
        public void onResponse(String requestUrl, int code, Object result,
                               int monitorCode, HttpRequest requestHandle, Map<String, String> headers) {
            // 取消
            if (requestHandle.isCancelled()) {
                // A cancelled request is reported as cancel before its code or result is examined.
                UpgradeRequestController.this.notifyState(
                        UpgradeRequestState.STATE_CANCEL, null);
                return;
            } else if (code == 2) {// 超时
                // Code 2 is tested before the 200 check, so a timeout is not reported as a generic
                // error.
                UpgradeRequestController.this.notifyState(
                        UpgradeRequestState.STATE_TIME_OUT, null);
                return;
            }
            if (code != 200 || result == null) {// 网络连接错误
                UpgradeRequestController.this.notifyState(
                        UpgradeRequestState.STATE_ERROR, null);
                return;
            }

            Response<CheckVersion> mResult = (Response<CheckVersion>) result;

            if (!mResult.isSuccess() || mResult.data == null) {// 消息错误
                // The failed response is passed along so the listener can read what the server
                // returned.
                UpgradeRequestController.this.notifyState(
                        UpgradeRequestState.STATE_MESSAGE_ERROR, mResult);
                return;
            }
            // Without a context, no state at all is reported for a successful response.
            if (UpgradeRequestController.this.context != null) {
                UpgradeRequestController.this.notifyState(
                        UpgradeRequestState.STATE_SUCCESS, mResult);
                CheckVersion version = (CheckVersion) mResult.data;
                int mVerCode = AppInfoUtils.getVersionCode(context);
                // Example: installed code 205 and server 205 gives STATE_NO_NET_NEW_VERSION, while
                // server 206 continues to caching and the local file check.
                if (version.latestVersion <= mVerCode) {
                    UpgradeRequestController.this.notifyState(
                            UpgradeRequestState.STATE_NO_NET_NEW_VERSION,
                            mResult);
                } else {
                    if (headers != null) {// 保存更新信息
                        String json = headers.get("result");
                        // This is the same file that UpdateCheckController.readUpdateCache parses,
                        // so a manual check also refreshes the cached answer the automatic check
                        // replays.
                        FileUtils.deleteFile(AppStorage.getNewVersionDir());
                        FileUtils.writeFile(json, AppStorage.getNewVersionDir(),
                                false);
                    }

                    LocalPrefs prefs = new LocalPrefs();
                    // Writes keys 0 and 1 as UpdateCheckController does, so its "newer than
                    // recorded" broadcast will not fire again for this version.
                    prefs.putInt(context, 0, version.latestVersion);
                    prefs.putString(context, 1, version.versionName);

                    // Expected location of the package: the download directory plus the file name
                    // taken from the download URL.
                    String path = AppStorage.getDownloadDir() + "/"
                            + FileUtils.getFileName(version.downloadUrl);
                    // Only a file whose MD5 matches counts as present; any other case leads to the
                    // state that asks for a network download.
                    boolean isFileExists = FileUtils.verifyMd5(path, version.md5);
                    if (isFileExists) {
                        UpgradeRequestController.this.notifyState(
                                UpgradeRequestState.STATE_EXIST_LOACAL_NEW_VERSION,
                                mResult);
                        AppInfoUtils.installApk(context,
                                new File(path));
                    } else {
                        UpgradeRequestController.this.notifyState(
                                UpgradeRequestState.STATE_HAVE_NET_NEW_VERSION,
                                mResult);
                    }
                }
            }
        }
    };

    /**
     * Only logs; the listener learns of a cancel through the isCancelled check in the response
     * callback.
     */
    private HttpRequest.CancelListener cancelCallback = new HttpRequest.CancelListener() {

        @Override
        public void onRequestCancel(HttpRequest request) {
            LogUtils.debug(TAG, "onRequestCancel");
        }
    };

    public void requestUpgrade(UpgradeRequestListener l) {
        this.listener = l;
        SystemApi.checkVersion(String.valueOf(AppInfoUtils.getVersionCode(context)), TAG,
                false, responseCallback, cancelCallback);
    }

    private void notifyState(UpgradeRequestState state, Response response) {
        if (listener != null) {
            listener.onUpgradeRequest(state, response);
        }
    }

    public interface UpgradeRequestListener {
        public void onUpgradeRequest(UpgradeRequestState state, Response result);
    }

}
