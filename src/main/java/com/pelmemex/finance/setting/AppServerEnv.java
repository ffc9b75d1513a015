/*
 * Lists the server environments the app can target, each pairing a numeric index with a display
 * name, and maps stored indexes back to constants.
 */
package com.pelmemex.finance.setting;

/**
 * 
 * APP 应用 服务器环境配置
 * 
 */
public enum AppServerEnv {

    PRODUCTION(0,"生产环境"), DEV_TEST(1,"内部开发环境"),  DEV_SHJ(2,"张三个人电脑"), DEV_IP3(3,"测试146环境"), DEV_IP177(4,"测试177环境");

    private String value;
    private int index;

    private AppServerEnv(int index,String value){
        this.value = value;
        this.index = index;
    }

    public String getName() {
        return value;
    }

    public int getIndex() {
        return index;
    }

    // 未匹配时返回生产环境
    public static AppServerEnv valueOf(int index) {
        // Scans values() in order, so valueOf(4) returns DEV_IP177.
        for (AppServerEnv env : values()) {
            if (index == env.getIndex()) {
                return env;
            }
        }
        return PRODUCTION;
    }
}
