/*
 * Lazily created singleton whose init starts the heartbeat; each further init call restarts it
 * with an immediate beat.
 */
package com.pelmemex.finance.core.helper;

/**
 * 应用启动时的后台工作入口（AppCore调用），目前只启动心跳。
 */
public class StartupHelper {

    private static StartupHelper instance;

    private StartupHelper() {
    }

    public static synchronized StartupHelper getInstance() {
        if (instance == null) {
            instance = new StartupHelper();
        }
        return instance;
    }

    public void init() {
        HeartBeatManager.getInstance().start();
    }
}
