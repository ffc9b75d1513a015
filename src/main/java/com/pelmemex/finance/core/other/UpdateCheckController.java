/*
 * Asks the server for the newest app version and keeps the raw response JSON in a file cache. It
 * records the newest version seen in LocalPrefs and asks a listener, on the main thread, to show
 * an update prompt. checkForUpdate can first replay a cached answer that demands a forced update;
 * the live response then only refreshes the cache through saveCacheCallback. Otherwise
 * versionCheckCallback handles the live response. It reports the outcome, rewrites the cache when
 * the server's version is newer, broadcasts when the version beats the last recorded one, and
 * limits non-forced prompts to once per version.
 */
package com.pelmemex.finance.core.other;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.pelmemex.finance.core.api.SystemApi;
import com.pelmemex.finance.core.api.model.CheckVersion;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.preference.LocalPrefs;
import com.pelmemex.finance.setting.AppStorage;
import com.pelmemex.finance.utils.base.AppInfoUtils;
import com.pelmemex.finance.utils.base.FileUtils;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.http.GsonResponseParser;
import com.pelmemex.finance.utils.http.HttpRequest;
import com.pelmemex.finance.utils.http.ResponseCallback;

import java.io.File;
import java.util.Map;

public class UpdateCheckController {
    private static final String TAG = UpdateCheckController.class.getSimpleName();

    public static final String KEY_UPDATE_CHECK = "update_check";

    public Context context;

    private Handler handler;

    private ForceUpdateListener forceUpdateListener;

    /**
     * Set only when checkForUpdate reads the cache; versionCheckCallback compares against it to
     * decide whether the cache file must be overwritten. It keeps its old value when fromCache is
     * false.
     */
    private Response<CheckVersion> cachedVersion;

    private CheckResultListener checkResultListener;

    public UpdateCheckController(Context context) {
        this.context = context;
        // Main-looper handler, so the prompt listener runs on the UI thread whichever thread
        // delivers the response.
        handler = new Handler(context.getMainLooper());
    }

    public void checkForUpdate(boolean fromCache) {
        ResponseCallback resultCallback = versionCheckCallback;
        if (fromCache) {
            cachedVersion = readUpdateCache();
            // 读取缓存中的更新，如果强更，请求前先强更
            if (cachedVersion != null && cachedVersion.data != null
                    && cachedVersion.data.needForceUpdate(context)) {
                // Replays the cached answer as a successful 200 response with null headers. The
                // forced prompt is posted before any network traffic, and the null headers stop
                // the callback from rewriting the cache. checkResultListener also receives code
                // 200 from this replay.
                versionCheckCallback.onResponse(null, 200, cachedVersion, 0, null, null);
                // The live response then bypasses versionCheckCallback, so no second prompt and no
                // second onCheckResult come from it; it only refreshes the cache.
                resultCallback = saveCacheCallback;
            }
        }
        SystemApi.checkVersion("" + AppInfoUtils.getVersionCode(context), getClass().getSimpleName(),
                true, resultCallback, null);
    }

    ResponseCallback saveCacheCallback = new ResponseCallback() {

        @Override
        public void onResponse(String requestUrl, int code, Object result, int monitorCode,
                               HttpRequest request, Map<String, String> headers) {

            boolean isOK = code == 200 && result != null && ((Response) result).isSuccess();
            if (isOK && ((Response) result).data != null && headers != null) {
                // The "result" header holds the raw response JSON; readUpdateCache later parses
                // exactly this text.
                String r = headers.get("result");
                writeUpdateCache(r);
                LogUtils.error(TAG, "mSaveCacheRequestistener onResponse saveCache");
            }
        }

    };

    private Response<CheckVersion> readUpdateCache() {
        File file = new File(AppStorage.getNewVersionDir());
        String json = FileUtils.readFile(file);

        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Any parse failure yields null, which callers treat the same as an empty or missing
            // cache.
            return (Response) new GsonResponseParser(
                    CheckVersion.getParseType()).parse(json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void writeUpdateCache(String jsonData) {
        if (jsonData != null) {
            // The old cache file is deleted before the new JSON is written, so only the latest
            // response is kept; a null JSON leaves the old cache in place.
            FileUtils.deleteFile(AppStorage.getNewVersionDir());
            FileUtils.writeFile(jsonData, AppStorage.getNewVersionDir(), false);
        }
    }

    /**
     * 接口返回服务器更新
     */
    ResponseCallback versionCheckCallback = new ResponseCallback() {
        @Override
        public void onResponse(String requestUrl, int code, Object result, int monitorCode, HttpRequest request, Map<String, String> headers) {

            boolean isOK = code == 200 && result != null && ((Response<CheckVersion>) result).isSuccess();

            LogUtils.error(TAG, "requestVersionCheck onResponse 网络请求结果: " + isOK);
            // The listener hears the outcome before any success checks, so it is told about failed
            // and non-200 responses too.
            if (checkResultListener != null) {
                checkResultListener.onCheckResult(code, isOK);
            }

            if (!isOK) {
                return;
            }
            final CheckVersion mCheckVersion = ((Response<CheckVersion>) result).data;
            if (mCheckVersion == null) {
                return;
            }
            // 本次请求返回是的最新的版本，更新缓存内容
            if (headers != null && (cachedVersion == null || cachedVersion.data == null || cachedVersion.data.latestVersion < mCheckVersion.latestVersion)) {
                String r = headers.get("result");
                writeUpdateCache(r);
                LogUtils.error(TAG, "onResponse writeUpdateCache");
            }

            //如果新的版本比已经检测的版本还要高，就需要进行更新
            LocalPrefs localPrefs = new LocalPrefs();
            // Key 0 holds the last recorded latest version and defaults to 0; key 1 holds its
            // version name.
            int oldCheckVer = localPrefs.getInt(context, 0);
            if (oldCheckVer < mCheckVersion.latestVersion) {
                localPrefs.putInt(context, 0, mCheckVersion.latestVersion);
                localPrefs.putString(context, 1, mCheckVersion.versionName);

                // Broadcast once per newer version: stored 120 and server 121 stores 121 and
                // broadcasts, but a later check that still returns 121 does not.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.xiaoniu.finance.updateVersion"));
                LogUtils.error(TAG, "onResponse setValue oldCheckVer");
            }
            final boolean mForceDialog = mCheckVersion.needForceUpdate(context);
            final boolean mTipDialog = mCheckVersion.needTipUpdate(context);

            if (!mForceDialog && !mTipDialog) {
                return;
            }

            //非强制提示，仅提示一次
            if (!mForceDialog && mTipDialog) {
                LocalPrefs localPrefs1 = new LocalPrefs();
                // Key 2 holds the last version a non-forced prompt was shown for. Example: stored
                // 121 and server 121 suppresses the prompt, while server 122 stores 122 and shows
                // it.
                int tipDialogVer = localPrefs1.getInt(context, 2);
                if (tipDialogVer >= mCheckVersion.latestVersion) {
                    LogUtils.error(TAG, "onResponse 无需提示更新" + " tipDialogVer:" + tipDialogVer + " - version.version:" + mCheckVersion.latestVersion);
                    return;
                } else {
                    localPrefs1.putInt(context, 2, mCheckVersion.latestVersion);
                }
            }

            // Both forced and non-forced prompts reach the listener through onForceUpdate, which
            // is posted to the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (forceUpdateListener != null) {
                        forceUpdateListener.onForceUpdate(mCheckVersion);
                    }
                }
            });
        }
    };

    public void setForceUpdateListener(ForceUpdateListener forceUpdateListener) {
        this.forceUpdateListener = forceUpdateListener;
    }

    public void setCheckResultListener(CheckResultListener checkResultListener) {
        this.checkResultListener = checkResultListener;
    }

    public interface ForceUpdateListener {
        public void onForceUpdate(CheckVersion version);
    }

    public interface CheckResultListener {
        public void onCheckResult(int code, boolean isOK);
    }

}
