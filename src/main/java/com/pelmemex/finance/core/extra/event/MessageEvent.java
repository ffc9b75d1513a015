/*
 * Gathers the app's event types as nested classes. Most are empty subclasses of ResponseEvent
 * whose only job is to give each API call its own class, so EventBus delivers a response only to
 * subscribers of that class. The response publishers fill ResponseEvent's public fields by
 * reflection. BankCardEvent stands apart as a plain data holder that is not tied to an HTTP
 * response.
 */
package com.pelmemex.finance.core.extra.event;

import com.pelmemex.finance.utils.http.HttpRequest;

import java.util.Map;

/**
 *  定义应用消息事件
 */
public final class MessageEvent {

    /**
     * The generic tag lets a sender attach context of its choosing. ResponseEvent extends this
     * class raw, so tag is an Object in every response event.
     */
    public static class BaseResponseEvent<C> {
        public C tag;
    }

    /**
     * These fields must stay public and keep their names, because ResponseEventDispatcher and
     * ResponseEventPublisher find them with Class.getField. A renamed field is simply left unset.
     */
    public static class ResponseEvent extends BaseResponseEvent {
        public String url;
        public int state;
        public Object result;
        public int type;
        public HttpRequest request;
        public Map<String, String> headMap;
        /**
         * This field holds the object passed to withExtraData, not anything from the HTTP
         * response.
         */
        public Object data;
    }

    /**
     * Under EventBus's default event inheritance, a subscriber to ListResponseEvent also receives
     * every subclass, such as ProjectListEvent.
     */
    public static class ListResponseEvent extends ResponseEvent{

    }

    /**
     * This is an empty marker type, so that splash subscribers receive only splash responses.
     */
    public static class SplashEvent extends ResponseEvent {}
    //个人中心 反馈
    public static class FeedBackEvent extends ResponseEvent {}
    //个人中心 找回交易密码 第二步
    public static class FindTransPwdTwoEvent extends ResponseEvent {}

    /**
     * As a ListResponseEvent subclass, it is also delivered to subscribers of ListResponseEvent.
     */
    public static class ReportResponseEvent extends ListResponseEvent {}

    //公告
    public static class NoticeResponseEvent extends ListResponseEvent {}
    //个人中心 输入密码 验证验证码验证后 响应
    public static class CaptchaCodeEvent extends ResponseEvent {}
    //个人中心 获取验证码
    public static class CaptchaEvent extends ResponseEvent {}
    //个人中心 绑定手机 获取手机验证码
    public static class PhoneSmsEvent extends ResponseEvent{}
    //获取流动宝提现记录
    public static class CurrentWithDrawEvent extends ResponseEvent {}
    //流动宝加息券推荐
    public static class RecommendEvent extends ListResponseEvent {}
    //邀请好友详情
    public static class CallFriendDetailEvent extends ListResponseEvent {}
    //流动宝 项目收益列表
    public static class ProfitInfoEvent extends ListResponseEvent {}
    //流动宝 交易记录列表
    public static class TradeRecordEvent extends ListResponseEvent {}
    //流动宝 列表
    public static class CurrentInfoEvent extends ListResponseEvent {}
    //流动宝 提交支付 响应
    public static class SubmitCurrentEvent extends ResponseEvent {}
    //流动宝 用户额度
    public static class UserCurrentProductEvent extends ResponseEvent {}
    //流动宝 产品额度
    public static class ProductCurrentEvent extends ResponseEvent {}

    //流动宝回款返回类
    public static class SelectCouponResponseEvent extends ResponseEvent {
    }

    //定期项目投资返回类
    public static class ProjectInvestEvent extends ResponseEvent {
    }

    //交易记录返回类
    public static class ProjectTansRecordEvent extends ListResponseEvent {
    }

    //定期项目投资详情返回类
    public static class ProjectDetailEvent extends ResponseEvent {
    }

    //流动宝项目详情
    public static class CurrentProjectDetailEvent extends ResponseEvent {
    }

    //用户基本信息
    public static class UserInfoEvent extends ResponseEvent {
    }
    //用户额度
    public static class UserAmountEvent extends ResponseEvent {
    }

    //第4步 提交绑卡信息
    public static class AuthPayResponseEvent extends ResponseEvent {
    }

    //第3步 获取验证码
    public static class AuthPayVCodeResponseEvent extends ResponseEvent {
    }

    //绑卡第1步
    public static class AuthResponseEvent extends ResponseEvent {
    }

    //绑卡第2步
    public static class AuthBanksResponseEvent extends ResponseEvent {
    }

    //绑卡首页事件
    public static class BankCardEvent {
        /**
         * All four strings stay null until they are assigned.
         */
        public String bankName;
        public String bankCode;
        public String cardNum;
        public String cardType;

        /**
         * Each call returns a new instance with all fields null.
         */
        public static BankCardEvent emptyInstance() {
            return new BankCardEvent();
        }

        @Override
        public String toString() {
            // Null fields print as 'null' inside the quotes.
            return "BankCardEvent{" +
                    "bankName='" + bankName + '\'' +
                    ", bankCode='" + bankCode + '\'' +
                    ", cardNum='" + cardNum + '\'' +
                    ", cardType='" + cardType + '\'' +
                    '}';
        }
    }

    /**
     * 修改登陆密码
     */
    public static class VerfyLoginPasswordEvent extends ResponseEvent {
    }

    /**
     * 忘记交易密码
     */
    public static class FindTradePasswordEvent extends ResponseEvent {
    }

    /**
     * 设置交易密码
     */
    public static class SettingTradePasswordEvent extends ResponseEvent {
    }
    /**
     * 验证验证码
     */
    public static class VerfyVCodeEvent extends ResponseEvent {
    }
    /**
     * 获取定期提现验证码
     */
    public static class WithdrawVCodeEvent extends ResponseEvent {
    }
    /**
     * 获取充值验证码
     */
    public static class MoneyVCodeEvent extends ResponseEvent {
    }
    /**
     * 获取注册验证码
     */
    public static class RegistVCodeEvent extends ResponseEvent {
    }
    /**
     * 获取忘记密码验证码
     */
    public static class FindTransVCodeEvent extends ResponseEvent {
    }
    /**
     * 获取验证码
     */
    public static class VCodeEvent extends ResponseEvent {
    }

    /**
     * The types for changing the trade password and the login password are kept separate, so each
     * screen receives only its own result.
     */
    public static class ModifyTradePwdEvent extends ResponseEvent{
    }
    public static class ModifyLoginPwdEvent extends ResponseEvent{
    }

    /**
     * The order, commit and general recharge responses each get a distinct type.
     */
    public static class RechargeOrderEvent extends ResponseEvent {

    }

    public static class RechargeCommitEvent extends ResponseEvent {

    }

    public static class RechargeEvent extends ResponseEvent {

    }

    /**
     * 充值 没有绑卡时返回的类
     */
    public static class RechargeCheckBankResponseEvent extends ResponseEvent {
    }

    /**
     * The withdraw commit and withdraw responses are distinct types, so their subscribers do not
     * cross.
     */
    public static class WithDrawCommitEvent extends ResponseEvent {
    }

    public static class WithDrawEvent extends ResponseEvent {
    }

    /**
     * The bank card check response is a plain ResponseEvent.
     */
    public static class CheckBankEvent extends ResponseEvent {
    }

    /**
     * The user record lists below all extend ListResponseEvent.
     */
    public static class UserInvestRecordResponseEvent extends ListResponseEvent {
    }

    public static class UserCouponResponseEvent extends ListResponseEvent {
    }

    public static class ProfitListResponseEvent extends ListResponseEvent {
    }

    public static class FundRecordListResponseEvent extends ListResponseEvent {
    }

    /**
     * The current project, register, login and home info responses are plain single-object
     * ResponseEvent types.
     */
    public static class CurrentProjectEvent extends ResponseEvent {
    }

    public static class RegistEvent extends ResponseEvent {
    }

    public static class LoginEvent extends ResponseEvent {
    }

    public static class HomeInfoEvent extends ResponseEvent {
    }

    /**
     * The project list response is a list-style event.
     */
    public static class ProjectListEvent extends ListResponseEvent {
    }
}
