/*
 * Reloads a remote configuration on each heartbeat and reports back to HeartBeatManager. The
 * manager runs the registered task's execute, which asks SystemApi for the config through a
 * ConfigFileRequestListener. That listener finishes the task under the same key and, when a body
 * arrived for the config URL, sends a local broadcast so the rest of the app can react.
 */
package com.pelmemex.finance.core.api;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pelmemex.finance.MTApplication;
import com.pelmemex.finance.core.helper.HeartBeatManager;
import com.pelmemex.finance.setting.ServerUrls;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.http.HttpRequest;
import com.pelmemex.finance.utils.http.ResponseCallback;

import java.util.Map;

public class ConfigApi {
    /**
     * Logs under the heartbeat manager's tag so config messages appear beside heartbeat ones.
     */
    private static final String CONFIG_TAG = HeartBeatManager.TAG;

    /**
     * The heartbeat task is keyed by ServerUrls.configUrl. The listener receives the same string
     * as fileName, so onTaskFinished reports under the key the task was registered with.
     */
    public static class ConfigReloadCallback implements HeartBeatManager.HeartBeatTask {

        public static void register() {
            HeartBeatManager.getInstance().register(ServerUrls.configUrl, new ConfigReloadCallback());
        }

        @Override
        public boolean execute() {
            SystemApi.getAppTipConfig(new ConfigFileRequestListener(ServerUrls.configUrl));
            // Returns true whatever the request outcome; completion is reported separately through
            // onTaskFinished in the listener.
            return true;
        }
    }

    public static class ConfigFileRequestListener implements ResponseCallback {

        String fileName;

        public ConfigFileRequestListener(String fileName) {
            this.fileName = fileName;
        }

        @Override
        public void onResponse(String url, int state, Object data, int resultCode, HttpRequest request, Map<String, String> requestHeader) {

            LogUtils.debug(CONFIG_TAG, "ConfigFileRequestListener onResponse state:" + state);
            // States 2 and 3 return before anything else, so onTaskFinished is not called for
            // them.
            if (state == 3 || state == 2) {
                return;
            }

            // 文件本身没有更新，所以不需要通知委托方
            if (data == null) {
                // A null body with state 200 leaves the task unfinished here; a null body with any
                // other state still finishes it.
                if (state != 200) {
                    HeartBeatManager.getInstance().onTaskFinished(fileName);
                }
                return;
            }

            // With a body, the task is finished before the broadcast, whatever the state.
            HeartBeatManager.getInstance().onTaskFinished(fileName);

            // Only responses for the config URL broadcast; the action is a fixed string, so a
            // receiver's filter must carry exactly the same one.
            if (url.equals(ServerUrls.configUrl)) {
                LocalBroadcastManager.getInstance(MTApplication.getInstance()).sendBroadcast(new Intent("com.xiaoniu.finance.remote.config"));
            }
        }
    }

}
