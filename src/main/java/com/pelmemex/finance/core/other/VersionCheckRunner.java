/*
 * Runs update checks through UpdateCheckController on a background executor and retries them after
 * network failures. startCheck must run first: it builds the controller, wires both listeners and
 * starts a check that may use the cache. checkRunning stops overlapping checks and is cleared when
 * the controller reports a result. A non-200 result registers a monitor on the shared HTTP client;
 * the next successful request to another URL then triggers a fresh check without the cache. A 200
 * result removes the monitor.
 */
package com.pelmemex.finance.core.other;

import android.content.Context;
import android.os.Handler;

import com.pelmemex.finance.core.api.SystemApi;
import com.pelmemex.finance.core.api.model.CheckVersion;
import com.pelmemex.finance.ui.other.UpdateCheckActivity;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.executor.TaskExecutorFactory;
import com.pelmemex.finance.utils.http.HttpClient2;
import com.pelmemex.finance.utils.http.HttpRequest;
import com.pelmemex.finance.utils.http.ResponseHandler;

import java.util.Map;

public class VersionCheckRunner {

    private static final String TAG = VersionCheckRunner.class.getSimpleName();
    private Context context;
    private UpdateCheckController updateController;
    /**
     * Set by requestCheck before work is queued and cleared only in onCheckResult, so until the
     * controller reports, further requests return early.
     */
    private boolean checkRunning;
    private ResponseMonitor monitor;
    private Handler handler;

    public void startCheck(Context context) {
        LogUtils.error(TAG, "runCheck");
        this.context = context;
        // Main-looper handler; the monitor posts retries here so the checkRunning test and
        // requestCheck run on the main thread.
        handler = new Handler(context.getMainLooper());
        updateController = new UpdateCheckController(this.context);
        updateController.setCheckResultListener(checkResultListener);
        updateController.setForceUpdateListener(forceUpdateListener);
        requestCheck(true);
    }

    private UpdateCheckController.ForceUpdateListener forceUpdateListener = new UpdateCheckController.ForceUpdateListener() {

        @Override
        public void onForceUpdate(CheckVersion version) {
            UpdateCheckActivity.startMe(context, version);
        }
    };

    UpdateCheckController.CheckResultListener checkResultListener = new UpdateCheckController.CheckResultListener() {

        @Override
        public void onCheckResult(int code, boolean isOK) {
            checkRunning = false;
            // Only the HTTP code matters here: a 200 response with a failed body still counts as
            // reaching the server and removes the monitor.
            if (code != 200) {
                LogUtils.error(TAG, "requestVersionCheck onResponse 网络请求失败");
                registerMonitor();
            } else {
                unregisterMonitor();
            }
        }
    };

    public void requestCheck(final boolean fromCache) {
        LogUtils.debug(TAG, "doRequestCheck");
        if (checkRunning) {
            LogUtils.error(TAG, "requestVersionCheck 请求正在执行中...");
            return;
        }

        LogUtils.error(TAG, "requestVersionCheck 请求");
        checkRunning = true;

        // Executor 0 runs checkForUpdate, including its cache file read, away from the caller's
        // thread.
        TaskExecutorFactory.getExecutor(0).execute(new Runnable() {

            @Override
            public void run() {
                updateController.checkForUpdate(fromCache);
            }
        });
    }

    private void registerMonitor() {
        // At most one monitor is registered at a time, however many failures occur.
        if (monitor == null) {
            monitor = new ResponseMonitor();
            HttpClient2.getInstance().registerMonitor(monitor);
            LogUtils.error(TAG, "registHttpMonitor");
        }
    }

    private void unregisterMonitor() {
        if (monitor != null) {
            HttpClient2.getInstance().unregisterMonitor(monitor);
            monitor = null;
            LogUtils.error(TAG, "unRegistHttpMonitor");
        }
    }

    class ResponseMonitor implements ResponseHandler {

        @Override
        public void onResult(final String requestUrl, int code, Object result, int monitorCode, HttpRequest request, Map<String, String> headers) {
            // Failed responses and the version endpoint's own responses are ignored, so only other
            // successful traffic, a sign the network is back, triggers a retry, and retries cannot
            // feed themselves.
            if (code != 200 || SystemApi.isVersionUrl(requestUrl)) {
                return;
            }
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // A check already under way, from a retry or startCheck, makes this retry a
                    // no-op.
                    if (checkRunning) {
                        LogUtils.error(TAG, "onMonitorResponse 检查更新接口正在请求中... " + ("监听到请求：" + requestUrl));
                        return;
                    }
                    LogUtils.error(TAG, "onMonitorResponse 重试更新请求,  " + ("监听到请求：" + requestUrl));
                    requestCheck(false);
                }
            });
        }
    }

}
