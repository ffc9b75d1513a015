/*
 * Singleton that runs core startup when the application calls init. It creates the app
 * directories, registers the server config reload callback and initialises the startup helper,
 * then starts a version check against the application instance.
 */
package com.pelmemex.finance.core;

import com.pelmemex.finance.MTApplication;
import com.pelmemex.finance.core.api.ConfigApi;
import com.pelmemex.finance.core.helper.StartupHelper;
import com.pelmemex.finance.core.other.VersionCheckRunner;
import com.pelmemex.finance.setting.AppStorage;

public class AppCore {

    private final static String TAG = AppCore.class.getSimpleName();

    private static AppCore INSTANCE = new AppCore();

    private AppCore() {
    }

    public static AppCore getInstance() {
        return INSTANCE;
    }

    /**
     * Steps run in this order: directories first, then services, then the version check.
     */
    public void init() {
        //配置目录
        AppStorage.createAppDirs();

        //初始化组件
        initServices();

        //启动版本检测
        VersionCheckRunner versionCheckRunner = new VersionCheckRunner();
        versionCheckRunner.startCheck(MTApplication.getInstance());
    }

    private void initServices() {
        //注册服务器配置下发回调
        ConfigApi.ConfigReloadCallback.register();

        StartupHelper.getInstance().init();

    }
}
