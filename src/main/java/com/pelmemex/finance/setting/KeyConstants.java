/*
 * Holds shared constants as static fields, grouped into nested static classes and enums: action
 * names with their extra keys, HTTP header names, keys grouped under ShareKeys, string error
 * codes, fixed client identity strings and integer codes. The enums store integer codes for
 * verification-code types, verification purposes and project states apart from ordinal(), and
 * ProjectStatus also offers a reverse lookup. Final String and int fields are compile-time
 * constants that Java inlines into the classes using them, so changing a literal here needs those
 * classes recompiled.
 */
package com.pelmemex.finance.setting;

public class KeyConstants {
	
    public final static String USER_AGENT_HEADER = "User-Agent";
    /**
     * This prefix is spelled "App-" while HttpHeaders.APP_ANDROID_PREFIX_HEADER is "APP-", so the
     * two do not match in case-sensitive string comparisons.
     */
    public final static String APP_ANDROID_PREFIX ="App-Android-";
    public final static String PRODUCT_ID_KEY = "productId";
    public final static String PRODUCT_NAME_KEY = "productName";
    public final static String PRODUCT_TYPE_KEY = "productType";
    public final static String PERMISSION_CANNOT_USE = "com.pelmemex.finance.permission.cannotUse";

    /**
     * These int codes are distinct from the String codes with the same digits in ErrorCodes, and
     * the int 1005 never equals the String "1005", so compare each value against the constant of
     * the matching type.
     */
    public final static int CODE_10001 = 10001;
    public final static int CODE_10002 = 10002;
    public final static int CODE_10003 = 10003;
    public final static int CODE_10004 = 10004;
    public final static int CODE_10005 = 10005;

    public final static int CODE_1002 = 1002;
    public final static int CODE_1003 = 1003;
    public final static int CODE_1004 = 1004;
    public final static int CODE_1005 = 1005;
	
    public static class ShareKeys {
        public final static String TYPE_KEY = "type";
        /**
         * These two alias the outer constants, so both names always hold the same string.
         */
        public final static String PRODUCT_NAME_KEY = KeyConstants.PRODUCT_NAME_KEY;
        public final static String PRODUCT_ID_KEY = KeyConstants.PRODUCT_ID_KEY;
        public final static String TITLE_KEY = "title";
        public final static String DESC_KEY = "desc";
        public final static String URL_KEY = "url";
        public final static String IMG_KEY = "img";
        public final static String SHORT_FLAG_KEY = "s";
        public final static String CLOSE_KEY = "close";
        public final static String TZBD_ID_KEY = "tzbdId";
    }
    
    public static class RequestType {
		public static int TYPE_THREE = 3;
		public static int TYPE_ONE = 1;
	}
    
    public static class StateCodes {
		public static int STATE_ZERO = 0;
		public static int STATE_ONE = 1;
		public static int STATE_TWO = 2;
	}

    public enum VerifyCodeType {
        /**
         * Each constant stores its own code, so SMS gives getType() 1 while its ordinal() is 0;
         * use getType(), not ordinal().
         */
        SMS(1), VOICE(2);

        private int type;

        private VerifyCodeType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }
    }

    public enum VerifyCodeUseFlag {
        /**
         * Codes are not in declaration order, since FINDLOGIN 21 follows FINDTRANS 22, and this
         * enum has no reverse lookup, so mapping a code to a constant means scanning values() by
         * getUseFlag().
         */
        REG(11), FINDTRANS(22), FINDLOGIN(21), RECHARGE(31), WITHDRAW(41);

        private int useFlag;

        private VerifyCodeUseFlag(int useFlag) {
            this.useFlag = useFlag;
        }

        public int getUseFlag() {
            return this.useFlag;
        }
    }

    // 产品分类
    public static class ProductTypes {
        /**
         * TYPE_ID_TWO and the two type strings are independent constants, and nothing here links
         * the value 2 to either string.
         */
        public final static int TYPE_ID_TWO = 2;
        public final static String PLAN_TYPE = "jihua";
        public final static String BOND_TYPE = "sanbiao";
    }

    /**
     * 项目状态
     * <ul>
     * <li>INIT 初始状态</li>
     * <li>VERFY_SUCCESS 审核通过</li>
     * <li>INVESTING 投资开始</li>
     * <li>FINISHED_INVESTING 投资满标</li>
     * <li>REPAYING 回款中</li>
     * </ul>
     * 
     */
    public enum ProjectStatus {
        /**
         * Indexes run 0 to 4 in declaration order, so index currently equals ordinal();
         * valueOf(int) compares getIndex() and would still work if that changed.
         */
        INIT(0), VERFY_SUCCESS(1), INVESTING(2), FINISHED_INVESTING(3), REPAYING(4);

        // 定义私有变量
        private int index;

        // 构造函数，枚举类型只能为私有
        private ProjectStatus(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        // 未匹配时返回 null
        public static ProjectStatus valueOf(int i) {
            // Linear scan: valueOf(3) returns FINISHED_INVESTING, while valueOf(INVALID_VALUE),
            // that is -1, finds nothing and yields null, so callers must null-check.
            for (ProjectStatus status : values()) {
                if (i == status.getIndex()) {
                    return status;
                }
            }
            return null;
        }
    }

    /**
     * -1 lies outside the 0 to 4 range of ProjectStatus indexes, so it never matches a status.
     */
    public final static int INVALID_VALUE = -1;
    public final static int VALUE_ONE = 1;

    public static class ErrorCodes {
        /**
         * Some codes are purely numeric and some carry letter prefixes; compare them with equals,
         * since a string built at run time is generally a different object from these literals.
         */
        public final static String CODE_1 = "1";
        /**
         * Inside ErrorCodes this String CODE_1005 shadows the outer int KeyConstants.CODE_1005, so
         * the simple name here means "1005"; CODE_1002_STR uses a suffix instead and does not
         * shadow.
         */
        public final static String CODE_1005 = "1005";
        public final static String CODE_MB1002 = "MB1002";
        public final static String CODE_MF9999 = "MF9999";
        public final static String CODE_MB1030 = "MB1030";
        public final static String CODE_MB1032 = "MB1032";
        public final static String CODE_MB1003 = "MB1003";
        public final static String CODE_1008 = "1008";
        public final static String CODE_1019 = "1019";
        public final static String CODE_1020 = "1020";

        public final static String CODE_1002_STR = "1002";

        public final static String CODE_MFT001 = "MFT001";
        public final static String CODE_MF9998 = "MF9998";
        
        public final static String CODE_MB6500 = "MB6500";
        public final static String CODE_MB6001 = "MB6001";
        public final static String CODE_MB6002 = "MB6002";
        public final static String CODE_MB1007 = "MB1007";
        public final static String CODE_MB1008 = "MB1008";
    }

    public static class ClientInfo {
        /**
         * These are fixed literals: CLIENT_VERSION_HEADER embeds its version text directly and is
         * not derived from the installed package version.
         */
        public final static String APP_NAME = "APP";
        public final static String PLATFORM = "android";
        public final static String CLIENT_VERSION_HEADER = "APP-Android-1.0";
        public final static String OS_NAME = "ANDROID";
        public final static String CHANNEL_NAME = "MTONLINE";
    }

    public static class HttpHeaders {
        public final static String COOKIE_HEADER = "Cookie";
        public final static String SESSION_HEADER = "Session";
        public final static String CONTENT_LENGTH_HEADER = "Content-Length";
        public final static String DATA_KEY = "data";
        public final static String USER_AGENT_HEADER = KeyConstants.USER_AGENT_HEADER;
        public final static String APP_ANDROID_PREFIX_HEADER = "APP-Android-";
    }
    
    public static class ActionKeys {
    	
    	 /**
    	  * Action strings take two forms, dotted names and bare words such as BuyProjectSuccess; a
    	  * receiver matches only the exact string, so both ends should refer to these constants.
    	  */
    	 public final static String ENABLE_KEY = "enable"; 
        // 推送消息token刷新
        public final static String ACTION_PUSH_MESSAGE_TOKEN = "com.xiaoniu.finance.action.PUSH_MESSAGE_TOKEN";
        public final static String TOKEN_KEY = "token";
        public final static String TOKEN_WEB_ACCESS_KEY = "token_web_access";

        // 已投标
        public final static String ACTION_BUY_PROJECT_SUCCESS = "BuyProjectSuccess";
        // 刷新账号信息
        public final static String ACTION_REFRESH_ACCOUNT_INFO = "RefreshAccountInfo";

        // 退出应用
        public final static String ACTION_SHUTDOWN = "com.xiaoniu.finance.shutdown";
        public final static String SHUTDOWN_CLASS_NAME_KEY = "shutdownClassName";
        public final static String SHUTDOWN_REMAIN_CLASS_NAME_KEY = "shtdownRemainClassName";

        //更新版本
        public static final String ACTION_UPDATE_VERSION = "com.xiaoniu.finance.updateVersion";

        //用户注册
        public static final String ACTION_USER_REGISTER = "com.xiaoniu.finance.user.register";

        //设置交易密码
        public static final String ACTION_SET_DEAL_PWD = "com.xiaoniu.finance.user.setdealpwd";

        //webview 刷新
        public static final String ACTION_WEBVIEW_RELOAD = "com.xiaoniu.finance.webview.reload";

        //originalinfo
        public static final String ACTION_WEBVIEW_ORIGINAL_INFO = "com.xiaoniu.finance.webview.originalinfo";

        //邀请好友通讯录
        public static final String ACTION_WEBVIEW_INVITE_CONTACT = "com.xiaoniu.finance.webview.invitefriend.contact";

        //红包分享
        public static final String ACTION_WEBVIEW_SHARE_REDPACKET = "com.xiaoniu.finance.webview.share.redpacket";

        //服务器配置
        public static final String ACTION_REMOTE_CONFIG = "com.xiaoniu.finance.remote.config";

        //投资记录-更新总额
        public static final String ACTION_FUND_RECORD_TOTAL_AMOUNT = "com.xiaoniu.finance.fund.record.total.amount";

        //投资记录-请求数据完成
        public static final String ACTION_FUND_RECORD_REQUEST_COMPLETE = "com.xiaoniu.finance.fund.record.request.complete";

        //回退自刷新
        public static final String ACTION_BACK_SELF_REFRESH = "com.xiaoniu.finance.back.self.refresh";
        //消息提示
        public static final String ACTION_MSG_PROMPT_REFRESH = "com.xiaoniu.finance.msg.prompt.refresh";

        //退出登录
        public static final String ACTION_LOGOUT = "com.xiaoniu.finance.logout";

        //登录
        public static final String ACTION_LOGIN = "com.xiaoniu.finance.login";

        //token 失效
        public static final String ACTION_TOKEN_INVALID = "com.xiaoniu.finance.tokenInvalid";

        //web resum
        public static final String ACTION_WEB_RESUME = "com.xiaoniu.finance.web.resum";

        //web pause
        public static final String ACTION_WEB_PAUSE = "com.xiaoniu.finance.web.pause";

        //当前投资
        public static final String ACTION_CURRENT_INVEST = "com.xiaoniu.finance.current.invest";
        /**
         * AMOUNT_KEY is a key name rather than an action, placed beside the current-invest action.
         */
        public static final String AMOUNT_KEY = "amount";

        /**
         * Action values must stay unique, since two constants with equal strings could not be told
         * apart by a receiver.
         */
        public static final String ACTION_KILL_PROCESS = "com.xiaoniu.finance.killprocess";

        //悬浮窗
        public static final String ACTION_OVERFLOAT = "com.xiaoniu.finance.overfloat";
    }
}
