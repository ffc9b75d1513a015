/*
 * Gives EventBus a prebuilt table of which UI classes handle which event types, so handler methods
 * can be looked up here instead of found by scanning each class reflectively. A static initializer
 * fills one class-level map once, calling register for every subscriber class with a
 * SimpleSubscriberInfo. Each SimpleSubscriberInfo lists handler method names, event classes and
 * delivery modes. After that the map is only read: getSubscriberInfo answers an exact-class lookup
 * when an instance registers on a bus built with this index. Every entry delivers on the Android
 * main thread, and only the two AuthBanksResponseEvent handlers set an explicit priority.
 */
package com.pelmemex.finance.eventbus;

import com.pelmemex.finance.core.api.model.MTAppTipConfigBean;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.ui.LoadingFragment;
import com.pelmemex.finance.ui.finance.CouponSelectFragment;
import com.pelmemex.finance.ui.finance.ProjectDetailActivity;
import com.pelmemex.finance.ui.finance.ProjectFragment;
import com.pelmemex.finance.ui.finance.ProjectInvestCommitActivity;
import com.pelmemex.finance.ui.finance.TransactionRecordFragment;
import com.pelmemex.finance.ui.finance.current.CurrentPageFragment;
import com.pelmemex.finance.ui.home.HomePageFragment;
import com.pelmemex.finance.ui.more.AboutActivity;
import com.pelmemex.finance.ui.more.CallFriendDetailFragment;
import com.pelmemex.finance.ui.more.CallFriendFragment;
import com.pelmemex.finance.ui.more.FeedBackActivity;
import com.pelmemex.finance.ui.more.MorePageFragment;
import com.pelmemex.finance.ui.more.WebCallFriendFragment;
import com.pelmemex.finance.ui.more.notice.NoticeFragment;
import com.pelmemex.finance.ui.more.notice.ReportFragment;
import com.pelmemex.finance.ui.user.AccountPageFragment;
import com.pelmemex.finance.ui.user.amount.AccountAmountActivity;
import com.pelmemex.finance.ui.user.auth.AuthPayActivity;
import com.pelmemex.finance.ui.user.auth.AuthPayBanksFragment;
import com.pelmemex.finance.ui.user.auth.AuthPayValidateActivity;
import com.pelmemex.finance.ui.user.coupon.UserCouponFragment;
import com.pelmemex.finance.ui.user.current.CurrentInfoFragment;
import com.pelmemex.finance.ui.user.current.CurrentProjectInvestActivity;
import com.pelmemex.finance.ui.user.current.CurrentProjectWithdrawActivity;
import com.pelmemex.finance.ui.user.current.ProfitInfoFragment;
import com.pelmemex.finance.ui.user.current.TradeRecordFragment;
import com.pelmemex.finance.ui.user.current.UserCurrentProjectActivity;
import com.pelmemex.finance.ui.user.fundRecord.FundRecordFragment;
import com.pelmemex.finance.ui.user.gestureLock.GestureLockActivity;
import com.pelmemex.finance.ui.user.login.LoginActivity;
import com.pelmemex.finance.ui.user.myinvest.UserInvestRecordFragment;
import com.pelmemex.finance.ui.user.profit.UserProfitFragment;
import com.pelmemex.finance.ui.user.recharge.RechargeActivity;
import com.pelmemex.finance.ui.user.recharge.RechargeCommitActivity;
import com.pelmemex.finance.ui.user.recommend.RecommendActivity;
import com.pelmemex.finance.ui.user.recommend.RecommendFragment;
import com.pelmemex.finance.ui.user.recommend.RecommendWebActivity;
import com.pelmemex.finance.ui.user.register.RegisterSuccessActivity;
import com.pelmemex.finance.ui.user.register.SetLoginPwdActivity;
import com.pelmemex.finance.ui.user.register.SetPhoneNumActivity;
import com.pelmemex.finance.ui.user.register.verifycode.VerifyCodeFragment;
import com.pelmemex.finance.ui.user.setting.DealPwdSettingActivity;
import com.pelmemex.finance.ui.user.setting.DealPwdVerifyActivity;
import com.pelmemex.finance.ui.user.setting.FindTransPwdActivity;
import com.pelmemex.finance.ui.user.setting.FindTransPwdTwoActivity;
import com.pelmemex.finance.ui.user.setting.ModifyLoginPassActivity;
import com.pelmemex.finance.ui.user.setting.ModifyLoginPassResetActivity;
import com.pelmemex.finance.ui.user.setting.ModifyLoginPassResetedActivity;
import com.pelmemex.finance.ui.user.setting.ModifyTradePassActivity;
import com.pelmemex.finance.ui.user.withdraw.WithdrawActivity;
import com.pelmemex.finance.ui.user.withdraw.WithdrawCommitActivity;
import com.pelmemex.finance.widgets.dialog.SetPasswordDialog;
import com.pelmemex.finance.widgets.dialog.VerfyLoginPwdDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

// Maps each subscriber class to its subscriber methods for EventBus.
public class EventBusSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber Class, so a subclass of a listed class gets no entry through
     * its parent's key. The map is written only during static initialization and is read-only
     * afterwards. Class initialization completes before any instance can be created and queried,
     * so lookups see the fully filled table.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfoMap = new HashMap<>();

    static {
        // Each SubscriberMethodInfo pairs a handler name with its single parameter type and thread
        // mode. When an instance registers, EventBus resolves the name with getDeclaredMethod on
        // the listed class. The string must therefore exactly match a method declared on that
        // class itself, not inherited, whose only parameter is the listed event type; otherwise
        // registration throws an EventBusException. Renaming a handler means changing its string
        // here too. The three-argument form leaves priority at 0 and sticky off, so sticky events
        // posted earlier are not replayed to this subscriber when it registers.
        register(new SimpleSubscriberInfo(LoadingFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processSplashResponse", MessageEvent.SplashEvent.class, ThreadMode.MAIN),
        }));

        // A class may list several handlers; each becomes its own subscription keyed by its event
        // type. AuthPayVCodeResponseEvent and AuthPayResponseEvent therefore reach different
        // methods of the same instance.
        register(new SimpleSubscriberInfo(AuthPayValidateActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processAuthVCode", MessageEvent.AuthPayVCodeResponseEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("processAuthPay", MessageEvent.AuthPayResponseEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(CurrentProjectWithdrawActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processCurrentWithdrawe", MessageEvent.CurrentWithDrawEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(SetLoginPwdActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("proccessLoginRequest", MessageEvent.RegistEvent.class, ThreadMode.MAIN),
        }));

        // MTAppTipConfigBean is used directly as an event type rather than a MessageEvent inner
        // class. It is listed on many classes here, so one posted instance reaches every currently
        // registered instance of all those classes, each on the main thread.
        register(new SimpleSubscriberInfo(ProjectDetailActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processConfig", MTAppTipConfigBean.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("processDetailResponse", MessageEvent.ProjectDetailEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(ModifyLoginPassActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processLoginRequest", MessageEvent.ModifyLoginPwdEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(HomePageFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processConfig", MTAppTipConfigBean.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("proccessMainRequest", MessageEvent.HomeInfoEvent.class, ThreadMode.MAIN),
        }));

        // processProjectRequest also appears on ProfitInfoFragment, TradeRecordFragment,
        // CurrentInfoFragment and ProjectFragment, each time with a different event class.
        // Resolution is per class and dispatch is per event type, so the shared name causes no
        // cross-delivery.
        register(new SimpleSubscriberInfo(TransactionRecordFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processProjectRequest", MessageEvent.ProjectTansRecordEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(UserCurrentProjectActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processUserCurrentResponse", MessageEvent.UserCurrentProductEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(ProjectInvestCommitActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processInvestResponse", MessageEvent.ProjectInvestEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(AccountAmountActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processUserAmount", MessageEvent.UserAmountEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(ModifyLoginPassResetActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processCaptchaCodeRequest", MessageEvent.CaptchaCodeEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(FeedBackActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processFeedBack", MessageEvent.FeedBackEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(WebCallFriendFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processConfig", MTAppTipConfigBean.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(WithdrawCommitActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processWithDrawCommitRequest", MessageEvent.WithDrawCommitEvent.class, ThreadMode.MAIN),
        }));

        // SettingTradePasswordEvent is also handled by DealPwdSettingActivity. If both are
        // registered, one post runs both handlers, in the order they registered, since both keep
        // priority 0.
        register(new SimpleSubscriberInfo(SetPasswordDialog.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processTransPassword", MessageEvent.SettingTradePasswordEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(CallFriendDetailFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processCallFriendDetailRequest", MessageEvent.CallFriendDetailEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(RegisterSuccessActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processConfig", MTAppTipConfigBean.class, ThreadMode.MAIN),
        }));

        // Four distinct event classes map to four methods of the same fragment. A posted
        // WithdrawVCodeEvent, for example, invokes only processWithdrawVCodeResponse and none of
        // the other three.
        register(new SimpleSubscriberInfo(VerifyCodeFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processVCodeResponse", MessageEvent.RegistVCodeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("processMoneyVCodeResponse", MessageEvent.MoneyVCodeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("processWithdrawVCodeResponse", MessageEvent.WithdrawVCodeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("processFindTransVCodeResponse", MessageEvent.FindTransVCodeEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(ProfitInfoFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processProjectRequest", MessageEvent.ProfitInfoEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(GestureLockActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processConfig", MTAppTipConfigBean.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(WithdrawActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processWithDrawRequest", MessageEvent.WithDrawEvent.class, ThreadMode.MAIN),
        }));

        // UserInfoEvent is shared with AccountPageFragment; a single post updates whichever of the
        // two are registered at that moment.
        register(new SimpleSubscriberInfo(MorePageFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processConfig", MTAppTipConfigBean.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("processUserInfo", MessageEvent.UserInfoEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(RechargeCommitActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processRechargeResponse", MessageEvent.RechargeCommitEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(FindTransPwdTwoActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processTransPassword", MessageEvent.FindTradePasswordEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(UserInvestRecordFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processUserInvestRecordResponseEvent", MessageEvent.UserInvestRecordResponseEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(NoticeFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processConfig", MTAppTipConfigBean.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("proccessNewsResponse", MessageEvent.NoticeResponseEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(DealPwdVerifyActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processVerfyVCodeResponse", MessageEvent.VerfyVCodeEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(ModifyTradePassActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processModifyTradePass", MessageEvent.ModifyTradePwdEvent.class, ThreadMode.MAIN),
        }));

        // ModifyLoginPassActivity declares the same processLoginRequest handler for
        // ModifyLoginPwdEvent. Method names only need to be unique within a class, because each
        // entry resolves against its own class.
        register(new SimpleSubscriberInfo(ModifyLoginPassResetedActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processPhoneSmsRequest", MessageEvent.PhoneSmsEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("processLoginRequest", MessageEvent.ModifyLoginPwdEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(AboutActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processConfig", MTAppTipConfigBean.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(ReportFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processConfig", MTAppTipConfigBean.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("proccessNewsResponse", MessageEvent.ReportResponseEvent.class, ThreadMode.MAIN)
        }));

        register(new SimpleSubscriberInfo(RecommendActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processConfig", MTAppTipConfigBean.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(FundRecordFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("proccessListResponse", MessageEvent.FundRecordListResponseEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(AccountPageFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processConfig", MTAppTipConfigBean.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("processUserInfo", MessageEvent.UserInfoEvent.class, ThreadMode.MAIN),
        }));

        // Explicit priority 100 with sticky off. AuthPayActivity lists the same event type with
        // priority 101, and EventBus keeps each event type's subscriptions sorted by descending
        // priority. Example: one AuthBanksResponseEvent post while both are registered goes first
        // to AuthPayActivity (101), then to this fragment (100), then to any priority-0 subscriber
        // of that type. Changing either number can reverse that order.
        register(new SimpleSubscriberInfo(AuthPayBanksFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processAuthBanksRequest", MessageEvent.AuthBanksResponseEvent.class, ThreadMode.MAIN, 100, false),
        }));

        register(new SimpleSubscriberInfo(FindTransPwdActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processFindTransPwdRequest", MessageEvent.FindTransPwdTwoEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(TradeRecordFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processProjectRequest", MessageEvent.TradeRecordEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(RechargeActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processRechargeRequest", MessageEvent.RechargeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("processOrderRequest", MessageEvent.RechargeOrderEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(RecommendFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processConfig", MTAppTipConfigBean.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("processRecommendRequest", MessageEvent.RecommendEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(DealPwdSettingActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processTransPassword", MessageEvent.SettingTradePasswordEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(CurrentProjectInvestActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processCurrentDetailResponse", MessageEvent.ProductCurrentEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("processSubmitCurrentResponse", MessageEvent.SubmitCurrentEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(RecommendWebActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processConfig", MTAppTipConfigBean.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(ProjectFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processProjectRequest", MessageEvent.ProjectListEvent.class, ThreadMode.MAIN),
        }));

        // UserCouponResponseEvent also reaches UserCouponFragment with a same-named handler. Each
        // class still needs its own entry, because lookup is by exact class.
        register(new SimpleSubscriberInfo(CouponSelectFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processUserCouponResponseEvent", MessageEvent.UserCouponResponseEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(UserCouponFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processUserCouponResponseEvent", MessageEvent.UserCouponResponseEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(SetPhoneNumActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processConfig", MTAppTipConfigBean.class, ThreadMode.MAIN),
        }));

        // CurrentProjectEvent is shared with CurrentPageFragment, so one post reaches both
        // classes' handlers when both are registered.
        register(new SimpleSubscriberInfo(CallFriendFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("proccessCallResponse", MessageEvent.CurrentProjectEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(CurrentPageFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processConfig", MTAppTipConfigBean.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("proccessCurentProjectResponse", MessageEvent.CurrentProjectEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(UserProfitFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("proccessListResponse", MessageEvent.ProfitListResponseEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(VerfyLoginPwdDialog.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processLoginPassword", MessageEvent.VerfyLoginPasswordEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(CurrentInfoFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processProjectRequest", MessageEvent.CurrentInfoEvent.class, ThreadMode.MAIN),
        }));

        // Priority 101 puts this handler ahead of AuthPayBanksFragment's 100 for
        // AuthBanksResponseEvent. The other two entries keep the default 0 and take different
        // event types. Their priority only matters against other subscribers of BankCardEvent and
        // AuthResponseEvent.
        register(new SimpleSubscriberInfo(AuthPayActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("processAuthBanksRequest", MessageEvent.AuthBanksResponseEvent.class, ThreadMode.MAIN, 101, false),
                new SubscriberMethodInfo("processBankType", MessageEvent.BankCardEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("processAuth", MessageEvent.AuthResponseEvent.class, ThreadMode.MAIN),
        }));

        // The name matches SetLoginPwdActivity's handler but is bound to LoginEvent rather than
        // RegistEvent. Neither class receives the other's event.
        register(new SimpleSubscriberInfo(LoginActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("proccessLoginRequest", MessageEvent.LoginEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Indexes one SubscriberInfo under the class it describes. HashMap.put replaces any earlier
     * entry for the same class, so listing a class twice in the static block would keep only the
     * last handler list. All handlers for one class belong in a single SimpleSubscriberInfo.
     */
    private static void register(SubscriberInfo info) {
        subscriberInfoMap.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this with a subscriber's class and, as it walks up the hierarchy, with each
     * superclass. It returns the stored info on an exact class match and null for any class not
     * registered above, including subclasses of listed classes. On null, EventBus finds that
     * class's annotated subscriber methods by reflection, so an unlisted subscriber still works
     * but pays for the scan.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // No locking is used; the map is not written after the static block.
        SubscriberInfo info = subscriberInfoMap.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
