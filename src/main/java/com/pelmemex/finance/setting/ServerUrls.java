/*
 * Holds the app's server addresses as mutable static strings. setEnvironment picks an http base,
 * an https base and a site root for the chosen AppServerEnv, records that environment, and then
 * calls initUrls. initUrls rebuilds every endpoint field by appending a fixed relative path to one
 * of the two bases. The endpoint fields start out null, so setEnvironment, or initUrls once the
 * bases are set, must run before any of them is read. Calling setEnvironment again rewrites them
 * all for the new environment. The nested WebPageUrls holds web page paths that neither method
 * rebuilds.
 */
package com.pelmemex.finance.setting;

public class ServerUrls {

	/**
	 * Null until setEnvironment runs. After that it holds the environment actually used, including
	 * the fallback chosen for a null argument, and it is set even when the switch matched no case.
	 */
	public static AppServerEnv currentEnv;

	// http服务器根路径
	public static String httpBaseUrl;
	// https服务器根路径
	public static String httpsBaseUrl;
	// 服务器数据回退页面根路径
	public static String siteUrl;

	/**
	 * 首页
	 */
	public static String homeUrl;

	/**
	 * 产品列表
	 */
	public static String productListingUrl;

	/**
	 * 登录
	 */
	public static String loginUrl;
	/**
	 * 用户信息(个人中心)
	 */
	public static String userInfoUrl;
	/**
	 * 自动登录
	 */
	public static String autoLoginUrl;
	/**
	 * 登出
	 */
	public static String logoutUrl;
	/**
	 * 手势密码校验
	 */
	public static String passwordVerificationUrl;
	/**
	 * 协议
	 */
	public static String agreementUrl;
	/**
	 * 发送手机验证码
	 */
	public static String sendPhoneCodeUrl;
	/**
	 * 注册
	 */
	public static String registerUrl;
	/**
	 * 获取http basic auth的token
	 */
	public static String getTokenUrl;

	/**
	 * 活期产品详情
	 */
	public static String currentDetailUrl;

	/**
	 * 理财明细
	 */
	public static String journalUrl;

	/**
	 * 我的可用优惠券
	 */
	public static String couponRecordsUrl;

	/**
	 * 定期计划
	 */
	public static String regularInvestListUrl;

	/**
	 * 提现
	 */
	public static String withdrawIndexUrl;

	/**
	 * 充值
	 */
	public static String rechargeIndexUrl;
	/**
	 * 申请提现
	 */
	public static String applyWithdrawUrl;
	/**
	 * 确认提现
	 */
	public static String confirmWithdrawUrl;
	/**
	 * 个人中心->卡充值
	 */
	public static String cardRechargeUrl;
	/**
	 * 个人中心->充值
	 */
	public static String unifiedOrderUrl;
	/**
	 * 收益详情
	 */
	public static String profitDetailUrl;
	/**
	 * 更新登入密码
	 */
	public static String modifyLoginPwdUrl;
	/**
	 * 修改支付密码
	 */
	public static String modifyPaymentPwdUrl;

	/**
	 * 发送找回支付密码验证码
	 *
	 */
	public static String findPaymentPwdCodeUrl;

	/**
	 * 支付验证码
	 */
	public static String paymentVcodeUrl;

	/**
	 * 检测验证码是否重复
	 * 
	 */
	public static String vcodeVerificationUrl;

	/**
	 * 设置支付密码
	 * 
	 * 
	 */
	public static String setPaymentPwdUrl;

	/**
	 * 验证登录密码
	 * 
	 * 
	 */
	public static String validatePasswordUrl;

	/**
	 * 重置支付密码
	 * 
	 * 
	 */
	public static String findPaymentPwdResetUrl;

	/**
	 * 交易成功后确认
	 * 
	 * 
	 */
	public static String transPasswordConfirmUrl;

	/**
	 * 查换卡
	 * 
	 *
	 */
	public static String cardListUrl;

	/**
	 * 开户申请协议
	 * 
	 * 
	 */
	public static String cardApplyTreatyUrl;

	/**
	 * 开户协议确认
	 * 
	 * 
	 */
	public static String cardConfirmTreatyUrl;

	/**
	 * 现金活期-我的资产
	 */
	public static String assetsUrl;

	/**
	 * 更新检查
	 */
	public static String upgradeConfigUrl;

	/**
	 * 配置
	 */
	public static String configUrl;
	/**
	 * 现金活期详情
	 */
	public static String currentDetailsUrl;

	/**
	 * 散标详情
	 */
	public static String planDetailUrl;

	/**
	 * 出借记录
	 */
	public static String investRecordUrl;

	/**
	 * 立即投资
	 */
	public static String investUrl;

	/**
	 * 现金活期产品详情
	 */
	public static String productCurrentDetailUrl;

	/**
	 * 现金活期投资详情（未签约的用户）
	 */
	public static String assetInvestCurrentUrl;

	/**
	 * 现金活期用户操作日志
	 */
	public static String currentJournalUrl;

	/**
	 * 现金活期-利息信息
	 */
	public static String currentInterestUrl;

	/**
	 * 现金活期-我的投资（已签约的用户）
	 */
	public static String currentUrl;

	/**
	 * 现金活期-赎回申请
	 */
	public static String currentRedeemUrl;

	/**
	 * 找回登入密码验证码校验
	 */
	public static String findPwdVerifyStepUrl;
	/**
	 * 找回登入密码验证码
	 */
	public static String captchaFindPwdUrl;

	/**
	 * 忘记登入-->图片验证码校验
	 */
	public static String findPwdVerifyUrl;

	/**
	 * 找回支付密码验证码校验
	 * 
	 */
	public static String findPaymentPwdVerifyCodeUrl;
	/**
	 * 安全中心通告
	 */
	public static String noticeListingUrl;
	/**
	 * 运营报告
	 */
	public static String reportListingUrl;

	/**
	 * 找回登入密码
	 */
	public static String findPwdResetUrl;

	/**
	 * 忘记登入密码--> 发送手机验证码
	 */
	public static String findPwdCodeUrl;

	/**
	 * 意见反馈
	 */
	public static String feedbackUrl;

	/**
	 * 开机页面
	 */
	public static String startPageUrl;

	/**
	 * 理财记录
	 */
	public static String plannerUrl;

	/**
	 * 管家与好友关系
	 */
	public static String plannerFriendsUrl;

	/**
	 * Most fields here are paths with no scheme or host, so they are not complete addresses on
	 * their own. currentContractUrl is the exception. It is evaluated once, when this nested class
	 * is first initialised, from whatever httpBaseUrl holds at that moment. A later setEnvironment
	 * call does not update it, and if httpBaseUrl is still null then, the string begins with the
	 * text null.
	 */
	public static class WebPageUrls {

		/**
		 * 关于我们
		 */
		public static String aboutUsUrl = "webchat/cms/aboutus/detail/aboutus.html";
		/**
		 * 安全保障
		 */
		public static String securityUrl = "webchat/cms/security/security.html";
		/**
		 * 投资准备
		 */
		public static String contractRegistUrl = "webchat/cms/contract/regist.html";
		/**
		 * 新手入门
		 */
		public static String noviceUrl = "webchat/cms/novice/novice.html";
		/**
		 * 风险提示
		 */
		public static String explainUrl = "webchat/product/detail/explain.html";
		/**
		 * 常见问题
		 */
		public static String currentQaUrl = "webchat/cms/help/currentQa.html";

		// -----服务协议-----

		/**
		 * 现金活期借款协议
		 */
		public static String planContractUrl = "webchat/cms/contract/plan.html";
		/**
		 * 定期产品借款协议
		 */
		public static String loanContractUrl = "webchat/cms/contract/loan.html";

		/**
		 * 现金活期协议
		 */
		public static String currentContractUrl = ServerUrls.httpBaseUrl + "contract/invest/current";
		// ----------------------------------------------

		/**
		 * 现金活期产品详情
		 */
		public static String currentDetailHtmlUrl = "webchat/product/detail/current.html";
		/**
		 * 定期产品详情
		 */
		public static String planDetailHtmlUrl = "webchat/product/detail/plan.html?productId=%s";

		/**
		 * The %s placeholder is meant for String.format. For example,
		 * String.format(sporadicDetailHtmlUrl, "42") gives
		 * webchat/product/detail/sporadic.html?productId=42; the string used directly leaves %s in
		 * the query.
		 */
		public static String sporadicDetailHtmlUrl = "webchat/product/detail/sporadic.html?productId=%s";
		/**
		 * 帮助中心
		 */
		public static String helpIndexUrl = "webchat/cms/help/index.html";
		/**
		 * 运营报告详情
		 */
		public static String reportHtmlUrl = "webchat/cms/report/report.html?id=%s";

		/**
		 * Filled the same way as reportHtmlUrl, with the id substituted for %s through
		 * String.format.
		 */
		public static String noticeHtmlUrl = "webchat/cms/report/notice.html?id=%s";

		/**
		 * Has no placeholder, so it is used as written.
		 */
		public static String recInstructionsUrl = "webchat/rec_instructions/index.html";

	}

	/**
	 * Each environment pairs an http and an https base, both ending in /mobile/. initUrls appends
	 * paths that have no leading slash, so that trailing slash is what separates the base from the
	 * path.
	 */
	public static final String devTestHttpBaseUrl = "http://172.20.21.101:8077/mobile/";
	public static final String devTestHttpsBaseUrl = "https://172.20.21.101:8477/mobile/";

	public static final String devShjHttpBaseUrl = "http://172.16.0.4:8085/mobile/";
	public static final String devShjHttpsBaseUrl = "https://172.16.0.4:8085/mobile/";

	public static final String dev177HttpBaseUrl = "http://192.168.1.177:8080/mobile/";
	public static final String dev177HttpsBaseUrl = "https://192.168.1.177:8080/mobile/";

	public static final String dev3HttpBaseUrl = "http://172.16.0.3:8080/mobile/";
	public static final String dev3HttpsBaseUrl = "https://172.16.0.3:8080/mobile/";

	public static final String prodHttpBaseUrl = "http://www.p2p-service.example/mobile/";
	public static final String prodHttpsBaseUrl = "https://www.p2p-service.example/mobile/";

	/**
	 * Unlike the bases, this root has no /mobile/ suffix and no trailing slash. That matches the
	 * shape of the siteUrl values the development cases derive.
	 */
	public static final String prodSiteRootUrl = "http://www.p2p-service.example";

	// 按服务器环境设置根路径，并重新生成所有接口地址
	public static void setEnvironment(AppServerEnv env) {
		// A null argument falls back to ServerCertificateConfig.SERVER_ENVIRONMENT. If that is
		// also null, the switch below throws a NullPointerException, and nothing has been changed
		// at that point.
		if (env == null) {
			env = ServerCertificateConfig.SERVER_ENVIRONMENT;
		}
		switch (env) {
		case DEV_TEST:
			httpBaseUrl = devTestHttpBaseUrl;
			httpsBaseUrl = devTestHttpsBaseUrl;
			siteUrl = httpBaseUrl.replace("/mobile/", "");
			break;
		case DEV_SHJ:
			httpBaseUrl = devShjHttpBaseUrl;
			httpsBaseUrl = devShjHttpsBaseUrl;
			siteUrl = httpBaseUrl.replace("/mobile/", "");
			break;
		case DEV_IP177:
			httpBaseUrl = dev177HttpBaseUrl;
			httpsBaseUrl = dev177HttpsBaseUrl;
			siteUrl = httpBaseUrl.replace("/mobile/", "");
			break;
		case DEV_IP3:
			httpBaseUrl = dev3HttpBaseUrl;
			httpsBaseUrl = dev3HttpsBaseUrl;
			siteUrl = httpBaseUrl.replace("/mobile/", "");
			break;
		// Production is the only case that takes its site root from a separate constant instead of
		// deriving it from the http base.
		case PRODUCTION:
			httpBaseUrl = prodHttpBaseUrl;
			httpsBaseUrl = prodHttpsBaseUrl;
			siteUrl = prodSiteRootUrl;
			break;
		// Any other enum constant leaves the three base fields exactly as they were. currentEnv
		// still takes the new value, and initUrls rebuilds every endpoint from the old bases.
		default:
			break;
		}

		currentEnv = env;

		// This runs after the bases are assigned, so every endpoint is rebuilt from the newly
		// chosen environment. Before the first call the endpoint fields are still null.
		initUrls();
	}

	// 根据当前http/https根路径拼接各接口地址
	public static void initUrls() {
		// This reads httpBaseUrl and httpsBaseUrl as they stand and does not check them. If a base
		// is still null, string concatenation does not throw; it yields values such as
		// nullhome.json instead.
		homeUrl = httpBaseUrl + "home.json";
		productListingUrl = httpBaseUrl + "product/listing.json";
		// Each endpoint is tied to one of the two bases, so http and https addresses are mixed.
		// Moving an endpoint to the other scheme means changing which base it is appended to here.
		loginUrl = httpsBaseUrl + "user/login.json";
		userInfoUrl = httpsBaseUrl + "my/userInfo.json";
		autoLoginUrl = httpsBaseUrl + "user/autologin.json";
		logoutUrl = httpBaseUrl + "logout.json";
		passwordVerificationUrl = httpsBaseUrl + "password/verification.json";
		agreementUrl = httpBaseUrl + "s/html/xy_zc.html";
		sendPhoneCodeUrl = httpsBaseUrl + "user/sendPhoneCode.json";
		registerUrl = httpsBaseUrl + "user/register.json";
		currentDetailUrl = httpBaseUrl + "product/currentDetail.json";
		journalUrl = httpsBaseUrl + "my/journal.json";
		couponRecordsUrl = httpBaseUrl + "my/couponRecords.json";
		regularInvestListUrl = httpBaseUrl + "my/regularInvest/list.json";
		withdrawIndexUrl = httpsBaseUrl + "my/withdraw/index.json";
		rechargeIndexUrl = httpsBaseUrl + "my/recharge/index.json";
		applyWithdrawUrl = httpsBaseUrl + "payment/card/apply/withdraw.json";
		confirmWithdrawUrl = httpsBaseUrl + "payment/card/confirm/withdraw.json";
		cardRechargeUrl = httpsBaseUrl + "card/recharge.json";
		unifiedOrderUrl = httpsBaseUrl + "payment/unified/order.json";
		profitDetailUrl = httpBaseUrl + "my/profit/200/detail.json";
		modifyLoginPwdUrl = httpsBaseUrl + "my/modifyLoginPwd.json";
		modifyPaymentPwdUrl = httpsBaseUrl + "my/modifyPaymentPwd.json";
		findPaymentPwdCodeUrl = httpsBaseUrl + "my/findPaymentPwd/code.json";
		paymentVcodeUrl = httpsBaseUrl + "my/payment/vcode.json";
		vcodeVerificationUrl = httpsBaseUrl + "vcode/verification.json";
		setPaymentPwdUrl = httpsBaseUrl + "my/setPaymentPwd.json";
		findPaymentPwdResetUrl = httpsBaseUrl + "my/findPaymentPwd/reset.json";
		transPasswordConfirmUrl = httpsBaseUrl + "my/transpassword/confirm.json";
		cardListUrl = httpsBaseUrl + "card/cardList.json";
		cardApplyTreatyUrl = httpsBaseUrl + "card/apply/treaty.json";
		cardConfirmTreatyUrl = httpsBaseUrl + "card/confirm/treaty.json";
		assetsUrl = httpsBaseUrl + "my/assets.json";
		upgradeConfigUrl = httpBaseUrl + "upgradeConfig.json";
		configUrl = httpBaseUrl + "config.json";

		// 散标投资接口
		currentDetailsUrl = httpBaseUrl + "current/details.json";
		planDetailUrl = httpBaseUrl + "product/planDetail.json";
		investRecordUrl = httpBaseUrl + "product/invest/investRecord.json";
		investUrl = httpsBaseUrl + "product/invest.json";
		getTokenUrl = httpsBaseUrl + "user/getToken.json";
		// 现金活期投资
		productCurrentDetailUrl = httpBaseUrl + "product/current/detail.json";
		currentUrl = httpBaseUrl + "my/current.json";
		assetInvestCurrentUrl = httpBaseUrl + "my/assetinvestcurrent.json";
		currentJournalUrl = httpBaseUrl + "my/currentjournal.json";
		currentInterestUrl = httpBaseUrl + "my/currentinterest.json";
		currentRedeemUrl = httpsBaseUrl + "my/currentredeem.json";
		// findPwdVerifyStepUrl and findPwdVerifyUrl, assigned two lines below, are built from the
		// same base and path, so both fields always hold the same address.
		findPwdVerifyStepUrl = httpsBaseUrl + "user/findPwd/verify.json";
		captchaFindPwdUrl = httpsBaseUrl + "user/captcha.findPwd.json";
		findPwdVerifyUrl = httpsBaseUrl + "user/findPwd/verify.json";
		noticeListingUrl = httpBaseUrl + "cms/notice/listing.json";
		reportListingUrl = httpBaseUrl + "cms/report/listing.json";
		findPwdResetUrl = httpsBaseUrl + "user/findPwd/reset.json";
		findPwdCodeUrl = httpsBaseUrl + "user/findPwd/code.json";
		findPaymentPwdVerifyCodeUrl = httpsBaseUrl + "my/findPaymentPwd/verifyCode.json";
		feedbackUrl = httpBaseUrl + "others/feedback.json";
        validatePasswordUrl = httpsBaseUrl + "user/validatePassword.json";
		startPageUrl = httpBaseUrl + "cms/startPage.json";

		// Both planner endpoints use the http base. Like every other assignment in this method,
		// they are overwritten on each call.
		plannerUrl = httpBaseUrl + "my/planner.json";
		plannerFriendsUrl = httpBaseUrl + "my/planner/friends.json";
		
	}

}
