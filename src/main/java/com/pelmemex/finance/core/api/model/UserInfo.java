/*
 * Bundles what the app knows about a signed-in user: profile and bank card details, asset and
 * referral figures, login token and status, and an authorization string. getParseType reads it
 * inside a Response envelope, getOrgType reads it bare, and setBasicInfo lets the profile part be
 * replaced on its own.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class UserInfo implements Serializable {


    private static final long serialVersionUID = 351767256031981091L;

    public UserBasicInfo userBasicInfo; // 用户基本信息
    public UserAssetsInfo assetsInfo; // 用户资金信息
    public UserLoginInfo userLoginInfo; // 用户登录信息
    public String authorization; // token

    public static Type getParseType() {
        Type type = new TypeToken<Response<UserInfo>>() {

        }.getType();
        return type;
    }

    /**
     * Returns the bare UserInfo type with no Response wrapper, for JSON that is already the object
     * itself.
     */
    public static Type getOrgType() {
        Type type = new TypeToken<UserInfo>() {

        }.getType();
        return type;
    }

    public static class UserBasicInfo implements Serializable { // 用户基本信息

        public String mobile;
        public String idCardNo;
        public String realName;

        public String bankCardNo;
        public String bankCode;
        public String bankName;
        public String bankLogo;

        public boolean isPaymentPwdSet;		//是否设置支付密码
        public boolean isLoginPwdSet;		//是否设置登陆密码
        public boolean isRealNameAuth; //是否实名认证
        public boolean isNewUser; //是否新用户
        public String strMaxAmount; // 银行卡限额描述


    }

    public static class UserAssetsInfo implements Serializable { //用户资金信息

        public double accountBalance; // 账户余额
        public double accountFreeze; // 账户冻结金额
        public double accountTotalAmount; // 账户总金额
        public double currentTotalAmount; // 钱多多总资产
        public double planTotalAmount; // 钱多计划总金额
        public double investTotalAmount; // 散标持有金额

        // 参数
        public double receivePrincipal; // 钱多多待收本金
        public double receiveInterest; // 钱多多待收收益
        public double accumulatedIncome; // 钱多多累计收益

        public double hasInterest;			//已获收益（流动资产）
        public double currentPrincipal;		//流动资产本金
        public double currentYesterdayIncome; // 昨日收益

        //邀请
        public String shareLink;
        public int friendsCount;			//推荐人数
        public int friendsInvestCount;		//投资人数
        public double sumProfitsAmount;		//为好友赚取
        public int couponCount;

        /**
         * Lets the asset block be read on its own from a Response envelope, without the
         * surrounding UserInfo.
         */
        public static Type getParseType() {
            Type type = new TypeToken<Response<UserAssetsInfo>>() {

            }.getType();
            return type;
        }
    }

    /**
     * Its token name and value mirror the header pair found on PhoneSms and Token.
     */
    public static class UserLoginInfo implements Serializable {

        public String tokenName; // 手机端请求报文认证头名称
        public String tokenValue; // 手机端请求报文认证头取值

        public int status; //0=成功，1=验证码错误，2=验证码过期 3.手机号未注册  4 .密码不正确
        public String summary; //成功或者失败时的描述

    }

    /**
     * Replaces the whole profile block and shares the passed object rather than copying it;
     * passing null clears it.
     */
    public void setBasicInfo(UserBasicInfo basicInfo) {
        this.userBasicInfo = basicInfo;
    }
}
