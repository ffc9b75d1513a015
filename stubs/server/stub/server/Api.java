/*
 * 代替应用的后台服务（stand-in for the app's backend）：接口表。键为 ServerUrls.initUrls 里 "mobile/"
 * 之后的路径，值返回 Response 的 data（失败抛 Fail，带业务码与提示文字）。
 */
package stub.server;

import static stub.server.Store.*;

import stub.server.StandInServer.Req;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Holds every request handler the backend serves. Each handler takes the parsed request (Req) and
 * returns the response's data object; it either sets r.message or r.status, or throws Fail with a
 * business code and a tip. Handlers read and change the shared state imported from Store: users,
 * products, the current product, tokens, one-time tokens, orders and investments.
 */
final class Api {

	interface Handler {
		Object handle(Req r);
	}

	/**
	 * Filled once in the static block below; no shown code changes it later. A handler replies
	 * with null data when it has no payload.
	 */
	static final Map<String, Handler> TABLE = new HashMap<>();

	static {
		// 公开接口
		TABLE.put("home.json", Api::home);
		TABLE.put("config.json", Api::config);
		// The request is not read: every caller gets the same latestVersion and forcedUpgrade
		// values from Store.
		TABLE.put("upgradeConfig.json", r -> upgrade());
		TABLE.put("cms/startPage.json", r -> m("imgPath", BASE + "img/start.png", "url", ""));
		// Both lists are reversed by notices, so the last entry added comes first, and then paged.
		// Only reports get an image path.
		TABLE.put("cms/notice/listing.json", r -> Api.page(r, "cmsNoticeDTO", notices(notices, false)));
		TABLE.put("cms/report/listing.json", r -> Api.page(r, "cmsNoticeDTO", notices(reports, true)));
		TABLE.put("others/feedback.json", Api::feedback);
		// A missing productType defaults to -1, which listed treats as "every type".
		TABLE.put("product/listing.json", r -> Api.page(r, "productList",
				listed((int) r.integer("productType", -1)).stream().map(Api::project).collect(Collectors.toList())));
		TABLE.put("product/planDetail.json", r -> project(product(r)));
		TABLE.put("product/invest/investRecord.json", Api::investRecords);
		TABLE.put("product/currentDetail.json", r -> currentProject());
		TABLE.put("product/current/detail.json", Api::currentQuota);
		TABLE.put("current/details.json", Api::currentDetails);
		TABLE.put("card/cardList.json", r -> cardList());
		// 登录、注册、找回登录密码
		TABLE.put("user/login.json", Api::login);
		TABLE.put("user/autologin.json", Api::autoLogin);
		// The caller's own Authorization header is echoed back as the token; no new session token
		// is made here.
		TABLE.put("my/userInfo.json", r -> userInfo(r.user(), r.header("Authorization")));
		TABLE.put("my/assets.json", r -> assets(r.user()));
		TABLE.put("logout.json", r -> {
			// Returns null data whether or not the header matched a stored token.
			tokens.remove(r.header("Authorization"));
			return null;
		});
		TABLE.put("password/verification.json", Api::passwordVerification);
		// The decrypted password is checked against the logged-in user. Success is null data; a
		// mismatch throws 1003.
		TABLE.put("user/validatePassword.json", r -> checkLogin(r.user(), Media.decrypt(r.p("password"))));
		TABLE.put("user/sendPhoneCode.json", Api::sendPhoneCode);
		TABLE.put("user/register.json", Api::register);
		TABLE.put("user/captcha.findPwd.json", Api::captcha);
		TABLE.put("user/findPwd/verify.json", Api::findPwdVerify);
		TABLE.put("user/findPwd/code.json", Api::findPwdCode);
		TABLE.put("user/findPwd/reset.json", Api::findPwdReset);
		TABLE.put("my/modifyLoginPwd.json", Api::modifyLoginPwd);
		TABLE.put("vcode/verification.json", Api::vcodeVerification);
		// 交易密码
		TABLE.put("my/setPaymentPwd.json", Api::setPaymentPwd);
		TABLE.put("my/modifyPaymentPwd.json", Api::modifyPaymentPwd);
		// Sends a code with purpose "findTrade" to the logged-in user's own phone;
		// findPaymentPwdVerify later checks that code.
		TABLE.put("my/findPaymentPwd/code.json", r -> sms(r.user().phone, "findTrade"));
		TABLE.put("my/findPaymentPwd/verifyCode.json", Api::findPaymentPwdVerify);
		TABLE.put("my/findPaymentPwd/reset.json", Api::findPaymentPwdReset);
		TABLE.put("my/transpassword/confirm.json", r -> checkTrade(r.user(), Media.decrypt(r.p("password"))));
		TABLE.put("my/payment/vcode.json", Api::paymentVcode);
		// 投资
		TABLE.put("user/getToken.json", r -> m("tokenName", "investToken", "tokenValue", oneTime("invest", r.user().phone)));
		TABLE.put("product/invest.json", Api::invest);
		TABLE.put("my/couponRecords.json", Api::coupons);
		TABLE.put("my/regularInvest/list.json", Api::myInvestments);
		TABLE.put("my/profit/200/detail.json", Api::profits);
		TABLE.put("my/journal.json", Api::journal);
		// 活期
		TABLE.put("my/current.json", Api::myCurrent);
		// Both endpoints use the same current-product trade list; the boolean picks purchases only
		// (true) or all trades (false).
		TABLE.put("my/assetinvestcurrent.json", r -> Api.page(r, "assetInvestDTOList", trades(r.user(), true)));
		TABLE.put("my/currentjournal.json", r -> Api.page(r, "ProductCurrentJournalList", trades(r.user(), false)));
		TABLE.put("my/currentinterest.json", Api::currentInterest);
		TABLE.put("my/currentredeem.json", Api::redeem);
		// 充值、提现、绑卡
		TABLE.put("my/recharge/index.json", r -> bankInfo(r.user()));
		// Recharge and withdraw pages share one payload, and both require a bound card.
		TABLE.put("my/withdraw/index.json", r -> bankInfo(r.user()));
		TABLE.put("payment/unified/order.json", Api::unifiedOrder);
		TABLE.put("card/recharge.json", Api::cardRecharge);
		TABLE.put("payment/card/apply/withdraw.json", Api::applyWithdraw);
		TABLE.put("payment/card/confirm/withdraw.json", Api::confirmWithdraw);
		TABLE.put("card/apply/treaty.json", Api::applyBind);
		TABLE.put("card/confirm/treaty.json", Api::confirmBind);
		// 邀请
		TABLE.put("my/planner.json", Api::planner);
		TABLE.put("my/planner/friends.json", Api::friends);
	}

	/**
	 * Used with matches(), so the whole string must be 11 digits: 1, then one of 3, 4, 5, 7 or 8,
	 * then nine digits. For example 13800000000 passes and 16000000000 fails.
	 */
	private static final Pattern PHONE = Pattern.compile("1[34578]\\d{9}");
	/**
	 * The same limits appear as numbers in bankInfo, and the 50000 single-payment cap is enforced
	 * in unifiedOrder.
	 */
	private static final String LIMIT_TIP = "单笔5万元，单日20万元";

	private Api() {
	}

	// ---------- 通用 ----------

	/** 0 起的页码分页，附 count。 */
	static Map<String, Object> page(Req r, String key, List<?> rows) {
		// pageNum is zero-based and pageSize is at least 1. With 25 rows, size 10 and pageNum 2:
		// from = 20, end = min(25, 30), so 5 rows. pageNum 5 clamps from to 25 and gives an empty
		// page. The slice is copied so the result is not a view of rows.
		int size = (int) Math.max(1, r.integer("pageSize", 10));
		int from = (int) Math.min(rows.size(), Math.max(0, r.integer("pageNum", 0)) * size);
		return m("count", rows.size(), "totalNum", rows.size(), key, new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
	}

	static double amount(Req r, String name) {
		try {
			double v = Double.parseDouble(r.p(name).trim());
			// Accepts only positive, finite values with at most two decimals, within a 1e-6
			// tolerance. "12.34" gives 1234 cents and passes; "12.345" gives 1234.5, which is off
			// from 1235, so it fails. NaN fails v > 0.
			if (v > 0 && !Double.isInfinite(v) && Math.abs(v * 100 - Math.round(v * 100)) < 1e-6) {
				return v;
			}
		} catch (NumberFormatException e) {
			// 下面统一报错
		}
		// Unparseable and out-of-rule input both end here with the same code and message.
		throw new Fail("1001", "请输入正确的金额");
	}

	static boolean passwordOk(String s) {
		// 8 to 20 characters, no whitespace, and not made only of digits, only of letters or only
		// of symbols. "abc12345" and "abc!@#$%" pass; "12345678" and "abcdefgh" fail.
		return s.length() >= 8 && s.length() <= 20 && !s.matches("\\d+") && !s.matches("[a-zA-Z]+")
				&& !s.matches("[^0-9a-zA-Z]+") && !s.matches(".*\\s.*");
	}

	static Object checkLogin(User u, String password) {
		// Compares plain text after decryption.
		if (!u.loginPwd.equals(password)) {
			throw new Fail("1003", "登录密码错误");
		}
		return null;
	}

	static Object checkTrade(User u, String password) {
		// A user with no trade password gets 1010 rather than a wrong-password error, so the
		// client can route to setup.
		if (u.tradePwd == null) {
			throw new Fail("1010", "请先设置交易密码");
		}
		if (!u.tradePwd.equals(password)) {
			throw new Fail("1003", "交易密码错误");
		}
		return null;
	}

	static void checkBound(User u) {
		// bankCardNo is assigned only in confirmBind, so this also means real-name authentication
		// is not finished.
		if (u.bankCardNo == null) {
			throw new Fail("1011", "请先完成实名认证并绑定银行卡");
		}
	}

	static Object sms(String phone, String purpose) {
		sendSms(phone, purpose);
		// The code is sent first, then a one-time token tagged with the same purpose is issued.
		// The token name is the purpose plus "Token", e.g. "registerToken".
		return m("tokenName", purpose + "Token", "tokenValue", oneTime(purpose, phone));
	}

	static String newToken(User u) {
		String token = random(32);
		// Each entry keeps the phone and the issue time. Entries are dropped by logout and, for
		// all of a user's tokens, by findPwdReset.
		tokens.put(token, new Object[] {u.phone, now()});
		return token;
	}

	static String shareLink(User u) {
		return SITE + "webchat/invite/index.html?planner=" + u.phone;
	}

	// ---------- 首页与产品 ----------

	static List<Product> listed(int type) {
		// Only statuses 2 to 4 are listed, sorted by status ascending and then by id descending,
		// so products on sale (status 2) come first, newest first. A negative type means any type.
		return products.values().stream().filter(p -> p.status >= 2 && p.status <= 4 && (type < 0 || p.type == type))
				.sorted(Comparator.comparingInt((Product p) -> p.status).thenComparing(p -> -p.id)).collect(Collectors.toList());
	}

	static Map<String, Object> project(Product p) {
		// investSchedule is the sold percentage, floored to two decimals. With amount 100000 and
		// surplus 33333: 66667 * 10000 / 100000 = 6666.7, floored to 6666, divided by 100 gives
		// 66.66. A valueDay of 0 means no value date yet and gives "".
		return m("id", p.id, "productName", p.name, "productType", p.type, "productArea", p.area, "minAmount", p.min,
				"maxAmount", p.max, "increAmount", p.incre, "amount", p.amount, "surplusAmount", p.surplus,
				"investSchedule", Math.floor((p.amount - p.surplus) * 10000 / p.amount) / 100, "annualRate", p.rate,
				"addAnnualRate", p.addRate, "deadline", p.deadline, "status", p.status, "repayType", 0,
				"valueDate", p.valueDay == 0 ? "" : day(p.valueDay), "securityTip", "本息保障",
				"investTotalAmount", round2(p.amount - p.surplus));
	}

	static Product product(Req r) {
		// An unknown or missing productId (default 0) throws 1001.
		Product p = products.get(r.integer("productId", 0));
		if (p == null) {
			throw new Fail("1001", "产品不存在");
		}
		return p;
	}

	static Object home(Req r) {
		// Banner ids and sortIndex are 1-based and match the banner image file numbers.
		String[][] banners = {{"新手入门", "webchat/cms/novice/novice.html"}, {"安全保障", "webchat/cms/security/security.html"},
				{"邀请好友", "webchat/rec_instructions/index.html"}};
		List<Object> bannerList = new ArrayList<>();
		for (int i = 0; i < banners.length; i++) {
			bannerList.add(m("id", i + 1, "type", 1, "title", banners[i][0], "sortIndex", i + 1,
					"imgPath", BASE + "img/banner" + (i + 1) + ".png", "url", SITE + banners[i][1]));
		}
		// Area 2 products are the beginner products (invest restricts them to users with no
		// investment yet). Everything else counts as regular.
		List<Product> regular = listed(-1).stream().filter(p -> p.area != 2).collect(Collectors.toList());
		// planCount counts only on-sale regular products. planProductList takes the first three in
		// listed order, so on-sale products come first.
		return m("bannerList", bannerList,
				"planCount", (int) regular.stream().filter(p -> p.status == 2).count(),
				"planProductList", regular.stream().limit(3).map(Api::project).collect(Collectors.toList()),
				"beginnerProductList", listed(-1).stream().filter(p -> p.area == 2).map(Api::project).collect(Collectors.toList()),
				"currentProduct", m("id", current.id, "productName", current.name, "productType", 0, "minAmount", current.min,
						"maxAmount", CURRENT_LIMIT, "surplusAmount", current.surplus, "amount", current.amount,
						"annualRate", current.rate, "addAnnualRate", current.addRate, "status", current.status,
						"investSchedule", Math.floor((current.amount - current.surplus) * 10000 / current.amount) / 100));
	}

	static Object investRecords(Req r) {
		// The current product has no Investment rows, so its records are built from every user's
		// current-product trades. Each trade is [time, amount, type]; type 1 is a purchase.
		if (r.integer("productId", 0) == current.id) {
			// 活期的投资记录：各用户的转入
			List<Object[]> buys = new ArrayList<>();
			for (User u : users.values()) {
				u.curTrades.stream().filter(t -> (int) t[2] == 1).forEach(t -> buys.add(new Object[] {t[0], t[1], maskPhone(u.phone)}));
			}
			// Newest first, by descending time.
			buys.sort(Comparator.comparingLong(t -> -(long) t[0]));
			return page(r, "InvestRecords", buys.stream().map(t -> m("userName", t[2], "investAmount", t[1],
					"investDate", fmt((long) t[0], "yyyy-MM-dd HH:mm:ss"))).collect(Collectors.toList()));
		}
		Product p = product(r);
		// Products are matched by object identity, which works because product(r) returns the
		// instance stored in products.
		List<Object> rows = investments.stream().filter(i -> i.product == p).sorted(Comparator.comparingLong(i -> -i.time))
				.map(i -> m("userName", i.name, "investAmount", i.amount, "investDate", fmt(i.time, "yyyy-MM-dd HH:mm:ss")))
				.collect(Collectors.toList());
		return page(r, "InvestRecords", rows);
	}

	static Object currentProject() {
		return m("id", current.id, "productNo", "HQB001", "amount", current.amount, "productType", 1, "name", current.name,
				"annualRate", current.rate, "addAnnualRate", current.addRate, "maxAmount", CURRENT_LIMIT,
				"surplusAmount", current.surplus, "repayType", 0, "status", current.status, "productArea", 0,
				"minInvest", current.min, "investSchedule", Math.floor((current.amount - current.surplus) * 10000 / current.amount) / 100);
	}

	/** 活期可购额度：个人剩余额度与产品剩余额度取小。 */
	static Object currentQuota(Req r) {
		User u = r.userOrNull();
		// The personal quota is CURRENT_LIMIT minus the principal already held. A caller who is
		// not logged in sees the full limit and a balance of 0.0.
		double personal = u == null ? CURRENT_LIMIT : round2(CURRENT_LIMIT - u.curPrincipal);
		return m("id", current.id, "balanceAccount", u == null ? 0.0 : u.balance, "maxAmount", personal,
				"productSurplusAmount", current.surplus, "surplusAmount", Math.min(personal, current.surplus));
	}

	static Object currentDetails(Req r) {
		User u = r.userOrNull();
		double personal = u == null ? CURRENT_LIMIT : round2(CURRENT_LIMIT - u.curPrincipal);
		return m("productId", String.valueOf(current.id), "annualRate", current.rate + current.addRate,
				"earningsPerUnit", round2(10000 * (current.rate + current.addRate) / 36500), "ableBuyAmount", Math.min(personal, current.surplus),
				"maxInvestAmount", CURRENT_LIMIT, "remainingAmount", current.surplus, "minInvestAmount", (int) current.min,
				"minAdviceInvestAmount", 100.0, "earningsType", "0", "earningsStartDate", day(today() + 1), "earningsDate", day(today() + 2),
				"introduceUrl", SITE + "webchat/product/detail/current.html", "detailInfoUrl", SITE + "webchat/cms/help/currentQa.html",
				"ttnTip", "T+1日起息，随时赎回");
	}

	static Object config(Req r) {
		// Last-Modified is always set. If-Modified-Since must match the formatted string exactly;
		// any other value gets the full body.
		String modified = fmtHttp(configTime);
		r.ex.getResponseHeaders().set("Last-Modified", modified);
		if (modified.equals(r.header("If-Modified-Since"))) {
			// 304 with null data and no body content.
			r.status = 304;
			return null;
		}
		Map<String, String> sayings = new HashMap<>();
		sayings.put("1", "不积跬步，无以至千里。");
		sayings.put("2", "你不理财，财不理你。");
		sayings.put("3", "复利是世界第八大奇迹。");
		Map<String, Object> data = m("staticUrl", SITE, "noviceCount", 1, "couponAmount", 100.0, "currentSign", "随存随取",
				"shareTitle", "邀请你一起来理财", "shareContent", "新手专享年化12%，注册即送100元红包。",
				"shareImg", BASE + "img/share.png", "famousMapping", sayings);
		// Added last, so entries in configChanges override the defaults above with the same key.
		data.putAll(configChanges);
		return data;
	}

	static String fmtHttp(long time) {
		// Formats in RFC 1123 at UTC, the form HTTP date headers use.
		return DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(time).atZone(ZoneOffset.UTC));
	}

	static Object upgrade() {
		int v = latestVersion;
		// The version is split into digits: 112 gives "1.1.2". 1203 gives "12.0.3", because v /
		// 100 keeps every higher digit. The md5 is computed over the bytes Media.apk returns for
		// that version.
		return m("latestVersion", v, "versionName", v / 100 + "." + v / 10 % 10 + "." + v % 10, "isForcedUpgrade", forcedUpgrade,
				"remark", v > 110 ? "1. 优化了投资流程\n2. 修复了已知问题" : "当前已是最新版本",
				"downloadUrl", BASE + "download/finance-" + v + ".apk", "md5", Media.md5(Media.apk(v)));
	}

	static List<Object> notices(List<Object[]> list, boolean report) {
		List<Object> rows = new ArrayList<>();
		// Walks backwards so the last entry added is listed first. Each entry is [id, title,
		// publishTime, source].
		for (int i = list.size() - 1; i >= 0; i--) {
			Object[] n = list.get(i);
			rows.add(m("id", n[0], "title", n[1], "publishTime", n[2], "source", n[3],
					"imgPath", report ? BASE + "img/report-" + n[0] + ".png" : null,
					"href", SITE + "webchat/cms/report/" + (report ? "report" : "notice") + ".html?id=" + n[0]));
		}
		return rows;
	}

	static Object feedback(Req r) {
		// Blank content is rejected before anything is stored.
		if (r.p("content").trim().isEmpty()) {
			throw new Fail("1001", "请输入反馈内容");
		}
		User u = r.userOrNull();
		// A logged-in user is recorded by phone; otherwise the userName parameter is stored as
		// sent.
		feedback.add(new String[] {fmt(now(), "yyyy-MM-dd HH:mm:ss"), u != null ? u.phone : r.p("userName"), r.p("identifier"),
				r.p("version"), r.p("browser"), r.p("systemVersion"), r.p("content")});
		r.message = "提交成功，感谢您的反馈";
		return null;
	}

	static Object cardList() {
		List<Object> rows = new ArrayList<>();
		// Each BANKS row is [code, name, card-number prefix]; applyBind matches on the prefix.
		for (String[] b : BANKS) {
			rows.add(m("bankCode", b[0], "bankName", b[1], "bankLogo", BASE + "img/bank-" + b[0] + ".png", "maxAmount", LIMIT_TIP, "payType", 1));
		}
		// totalNum is sent as a string here, unlike the numeric count in page.
		return m("totalNum", String.valueOf(rows.size()), "cardList", rows);
	}

	// ---------- 用户 ----------

	static Object userInfo(User u, String token) {
		// The userLoginInfo token is a fresh random value on each call and is not stored anywhere
		// in the shown code.
		return m("authorization", token, "userBasicInfo", basic(u), "assetsInfo", assets(u),
				"userLoginInfo", m("tokenName", "userToken", "tokenValue", random(16), "status", 0, "summary", "登录成功"));
	}

	static Object basic(User u) {
		// bankOf gives null while no bank code is set, so all bank fields come back null for an
		// unbound user.
		String[] bank = bankOf(u.bankCode);
		return m("mobile", u.phone, "realName", u.realName, "idCardNo", mask(u.idCardNo, 2), "bankCardNo", mask(u.bankCardNo, 4),
				"bankCode", u.bankCode, "bankName", bank == null ? null : bank[1], "bankLogo", bank == null ? null : BASE + "img/bank-" + bank[0] + ".png",
				"strMaxAmount", bank == null ? null : LIMIT_TIP, "isPaymentPwdSet", u.tradePwd != null, "isLoginPwdSet", true,
				"isRealNameAuth", u.bankCardNo != null, "isNewUser", isNewUser(u));
	}

	static Object assets(User u) {
		// plan and expected cover only unrepaid investments; received sums paid regular profits;
		// interest sums current-product interest. Each curInterests entry is [day, amount,
		// principal].
		double plan = 0, expected = 0, received = 0, interest = 0, yesterday = 0;
		for (Investment i : investments) {
			if (i.user == u && !i.repaid) {
				plan += i.amount;
				expected += interestOf(i.amount, i.product);
			}
		}
		for (Object[] p : u.profits) {
			received += (double) p[1];
		}
		for (Object[] i : u.curInterests) {
			interest += (double) i[1];
			// Picks the entry dated yesterday; if several match, the last one wins. Otherwise
			// yesterday stays 0.
			yesterday = (long) i[0] == today() - 1 ? (double) i[1] : yesterday;
		}
		List<User> friends = friendsOf(u);
		// The total is balance plus unrepaid regular principal plus current principal: 100 + 5000
		// + 200 = 5300.
		return m("accountBalance", u.balance, "accountFreeze", 0.0, "accountTotalAmount", round2(u.balance + plan + u.curPrincipal),
				"currentTotalAmount", u.curPrincipal, "planTotalAmount", round2(plan), "investTotalAmount", round2(plan),
				"receivePrincipal", round2(plan), "receiveInterest", round2(expected), "accumulatedIncome", round2(received + interest),
				"hasInterest", round2(interest), "currentPrincipal", u.curPrincipal, "currentYesterdayIncome", yesterday,
				"shareLink", shareLink(u), "friendsCount", friends.size(),
				"friendsInvestCount", (int) friends.stream().filter(f -> !isNewUser(f)).count(),
				"sumProfitsAmount", friendsProfit(friends), "couponCount", (int) u.coupons.stream().filter(c -> c.status == 0).count());
	}

	static Object login(Req r) {
		// Spaces are stripped, so "138 0000 0000" finds the user keyed by 13800000000.
		User u = users.get(r.p("loginId").replace(" ", ""));
		if (u == null) {
			throw new Fail("1005", "该手机号尚未注册");
		}
		// Same code 1005 as an unknown phone, but a different message.
		if (!u.loginPwd.equals(Media.decrypt(r.p("password")))) {
			throw new Fail("1005", "手机号或密码错误");
		}
		// A new session token is stored and returned as authorization.
		return userInfo(u, newToken(u));
	}

	static Object autoLogin(Req r) {
		User u;
		try {
			u = r.user();
		} catch (Fail f) {
			throw new Fail("1008", "登录已过期，请重新登录");
		}
		return userInfo(u, r.header("Authorization"));
	}

	static Object passwordVerification(Req r) {
		User u = users.get(r.p("userName"));
		// An unknown user and a wrong password give the same error.
		if (u == null || !u.loginPwd.equals(Media.decrypt(r.p("password")))) {
			throw new Fail("1005", "手机号或密码错误");
		}
		return m("autoToken", newToken(u));
	}

	static Object sendPhoneCode(Req r) {
		// The phone arrives encrypted here, unlike register, which takes it in plain text.
		String phone = Media.decrypt(r.p("mobile"));
		if (!PHONE.matcher(phone).matches()) {
			throw new Fail("1001", "手机号码格式不正确");
		}
		if (users.containsKey(phone)) {
			throw new Fail("1006", "该手机号已注册，请直接登录");
		}
		return sms(phone, "register");
	}

	static Object register(Req r) {
		// Checks run in this order: duplicate phone, SMS code, password rule, referrer. A failed
		// code therefore stops before the password is decrypted.
		String phone = r.p("mobile").replace(" ", "");
		if (users.containsKey(phone)) {
			throw new Fail("1006", "该手机号已注册，请直接登录");
		}
		checkSms(phone, "register", r.p("mobileCode"));
		String password = Media.decrypt(r.p("password"));
		if (!passwordOk(password)) {
			throw new Fail("1001", "登录密码须为8-20位，且不能全为数字、字母或符号");
		}
		String planner = r.p("plannerMobile");
		// An empty plannerMobile means no referrer; a non-empty one must be a registered phone.
		if (!planner.isEmpty() && !users.containsKey(planner)) {
			throw new Fail("1001", "推荐人手机号未注册");
		}
		// The user is created before the registration coupon is added and a session token is
		// returned, so registration also logs the user in.
		User u = user(phone, password, planner.isEmpty() ? null : planner, 0);
		coupon(u, "注册红包", 100, 10000, 30, 30);
		r.message = "注册成功";
		return userInfo(u, newToken(u));
	}

	static Object captcha(Req r) {
		// Four digits, zero-padded: 42 becomes "0042". The code is kept in the session for
		// findPwdVerify and also in lastCaptcha.
		String code = String.format("%04d", RND.nextInt(10000));
		r.session().captcha = code;
		lastCaptcha = code;
		return Media.captcha(code);
	}

	static Object findPwdVerify(Req r) {
		Session s = r.session();
		String captcha = s.captcha;
		// Cleared before the comparison, so each captcha allows one attempt; after a wrong answer
		// the client must fetch a new image.
		s.captcha = null;
		if (captcha == null || !captcha.equals(r.p("captchaCode").trim())) {
			throw new Fail("1009", "图形验证码错误");
		}
		String phone = r.p("mobile");
		if (!users.containsKey(phone)) {
			throw new Fail("1007", "该手机号尚未注册");
		}
		// Remembers which phone passed the captcha step so findPwdCode can resend to it without
		// asking again.
		s.findPhone = phone;
		return sms(phone, "findPwd");
	}

	static Object findPwdCode(Req r) {
		String phone = r.session().findPhone;
		if (phone == null) {
			// The error carries an empty findPwdToken pair as data, in the same shape as a
			// success.
			throw new Fail("1001", "请先验证手机号").data(m("tokenName", "findPwdToken", "tokenValue", ""));
		}
		return sms(phone, "findPwd");
	}

	static Object findPwdReset(Req r) {
		Object pair = m("tokenName", "findPwdToken", "tokenValue", r.p("tokenValue"));
		String[] t = oneTime.get(r.p("tokenValue"));
		// Only a one-time token issued with purpose "findPwd" is accepted; t[1] is the phone it
		// was issued for.
		if (t == null || !t[0].equals("findPwd")) {
			throw new Fail("1014", "操作已过期，请重新获取验证码").data(pair);
		}
		User u = users.get(t[1]);
		String password;
		try {
			checkSms(u.phone, "findPwd", r.p("mobileCode"));
			password = Media.decrypt(r.p("password"));
			if (!passwordOk(password)) {
				throw new Fail("1001", "登录密码须为8-20位，且不能全为数字、字母或符号");
			}
		} catch (Fail f) {
			// Every failure after the token check carries the token pair back. The token is only
			// removed after success, so the client can retry with the same token.
			throw f.data(pair);
		}
		oneTime.remove(r.p("tokenValue"));
		u.loginPwd = password;
		// Every login session of this user ends once the password changes.
		tokens.values().removeIf(e -> e[0].equals(u.phone));
		r.message = "登录密码已重置";
		return pair;
	}

	static Object modifyLoginPwd(Req r) {
		User u = r.user();
		// The old password is checked before the new pair is validated. Existing session tokens
		// are kept here, unlike findPwdReset.
		if (!u.loginPwd.equals(Media.decrypt(r.p("oldPassword")))) {
			throw new Fail("1003", "原登录密码错误");
		}
		u.loginPwd = newPassword(r, "confirmPassword", "登录密码");
		return null;
	}

	static String newPassword(Req r, String confirmKey, String what) {
		String password = Media.decrypt(r.p("password"));
		// Both fields are decrypted and compared before the strength rule, so a mismatch is
		// reported first.
		if (!password.equals(Media.decrypt(r.p(confirmKey)))) {
			throw new Fail("1001", "两次输入的" + what + "不一致");
		}
		if (!passwordOk(password)) {
			throw new Fail("1001", what + "须为8-20位，且不能全为数字、字母或符号");
		}
		return password;
	}

	static Object vcodeVerification(Req r) {
		// useFlag builds the purpose: useFlag 31 gives "vcode31", the purpose cardRecharge checks.
		// The returned transToken is a one-time token with the same purpose.
		String purpose = "vcode" + r.p("useFlag");
		checkSms(r.p("mobile"), purpose, r.p("vcode"));
		return m("transToken", oneTime(purpose, r.p("mobile")));
	}

	static Object setPaymentPwd(Req r) {
		User u = r.user();
		// Setting is allowed only once; changes go through modifyPaymentPwd or the find flow.
		if (u.tradePwd != null) {
			throw new Fail("1001", "交易密码已设置");
		}
		u.tradePwd = newPassword(r, "confirmPassword", "交易密码");
		return null;
	}

	static Object modifyPaymentPwd(Req r) {
		User u = r.user();
		checkTrade(u, Media.decrypt(r.p("oldPassword")));
		u.tradePwd = newPassword(r, "confirmPassword", "交易密码");
		return null;
	}

	static Object findPaymentPwdVerify(Req r) {
		User u = r.user();
		checkSms(u.phone, "findTrade", r.p("mobileCode"));
		// Issues a token with purpose "findTradeReset", which findPaymentPwdReset consumes.
		return m("status", 0, "summary", "验证成功", "tokenName", "findTradeToken", "tokenValue", oneTime("findTradeReset", u.phone));
	}

	static Object findPaymentPwdReset(Req r) {
		User u = r.user();
		// The new password pair is validated before the token is used, so a bad pair fails before
		// useOneTime runs.
		String password = newPassword(r, "checkPassword", "交易密码");
		useOneTime("findTradeReset", u.phone, r.p("tokenValue"));
		u.tradePwd = password;
		return null;
	}

	static Object paymentVcode(Req r) {
		User u = r.user();
		Order o = orders.get(r.p("txnId"));
		// pendingPayTxn is set only for an order of this user, yet the SMS is sent either way. The
		// securityCode branch of cardRecharge reads that field.
		if (o != null && o.user == u) {
			u.pendingPayTxn = o.txnId;
		}
		sendSms(u.phone, "vcode" + r.p("useFlag"));
		return m("txnId", r.p("txnId"));
	}

	// ---------- 投资 ----------

	static Object invest(Req r) {
		User u = r.user();
		double amount = amount(r, "investAmount");
		// Current-product purchases need no investment token. They are capped by the smaller of
		// the personal quota and the product's surplus, then by the balance.
		if (r.integer("productId", 0) == current.id) {
			if (amount > Math.min(CURRENT_LIMIT - u.curPrincipal, current.surplus)) {
				throw new Fail("1017", "转入金额超过可购额度");
			}
			if (amount > u.balance) {
				throw new Fail("1018", "账户余额不足，请先充值");
			}
			buyCurrent(u, amount);
			r.message = "转入成功";
			return null;
		}
		// The investment token is used before any product check, so later failures still cost the
		// client that token.
		useOneTime("invest", u.phone, r.p("tokenValue"));
		Product p = product(r);
		if (p.status != 2 || p.surplus <= 0) {
			throw new Fail("1016", "该产品已售罄");
		}
		if (p.area == 2 && !isNewUser(u)) {
			throw new Fail("1001", "新手专享产品仅限首次投资的用户");
		}
		if (amount > p.surplus) {
			throw new Fail("1001", "投资金额超过剩余可投金额" + money(p.surplus) + "元");
		}
		if (amount > p.max) {
			throw new Fail("1001", "单笔投资上限为" + money(p.max) + "元");
		}
		// Off-step amounts pass only when they take exactly the remaining surplus. With min 100
		// and increment 100: 250 fails, because (250 - 100) % 100 = 50; 300 passes; with a surplus
		// of 50, investing 50 passes.
		if (amount != p.surplus && (amount < p.min || Math.abs((amount - p.min) % p.incre) > 1e-6)) {
			throw new Fail("1001", money(p.min) + "元起投，按" + money(p.incre) + "元递增");
		}
		Coupon coupon = null;
		if (!r.p("couponIdentifier").isEmpty()) {
			coupon = u.coupons.stream().filter(c -> c.id.equals(r.p("couponIdentifier"))).findFirst().orElse(null);
			// A coupon must be unused (status 0), have an investQuota no higher than the amount
			// and a daysQuota no longer than the product's deadline.
			if (coupon == null || coupon.status != 0 || coupon.investQuota > amount || coupon.daysQuota > p.deadline) {
				throw new Fail("1001", "该红包不可用于本次投资");
			}
		}
		// The coupon value lowers the cash needed: investing 1000 with a 100 coupon needs a
		// balance of 900.
		if (amount - (coupon == null ? 0 : coupon.amount) > u.balance) {
			throw new Fail("1017", "账户余额不足");
		}
		Store.invest(u, p, amount, coupon);
		r.message = "投资成功";
		return null;
	}

	static Object coupons(Req r) {
		// status 1 lists unused coupons only; any other value lists all. Sorted by status, then
		// newest issue first.
		List<Object> rows = r.user().coupons.stream().filter(c -> r.integer("status", 0) != 1 || c.status == 0)
				.sorted(Comparator.comparingInt((Coupon c) -> c.status).thenComparing(c -> -c.issued))
				.map(c -> m("identifier", c.id, "name", c.name, "amount", c.amount, "investQuota", c.investQuota,
						"daysQuota", c.daysQuota, "status", c.status, "expireTimeDesc", fmt(c.expireAt, "yyyy-MM-dd"),
						"receivingTimeDesc", fmt(c.issued, "yyyy-MM-dd"), "introduction", "投资满" + money(c.investQuota) + "元可用"))
				.collect(Collectors.toList());
		return page(r, "couponRecordList", rows);
	}

	/** investStatus 2 募集中、3 持有中、4 已回款。 */
	static Object myInvestments(Req r) {
		User u = r.user();
		long state = r.integer("investStatus", 0);
		// investStatus follows from the product's status: 2 stays 2 (raising), 5 maps to 4
		// (repaid), every other status maps to 3 (holding).
		List<Object> rows = investments.stream()
				.filter(i -> i.user == u && state == (i.product.status == 2 ? 2 : i.product.status == 5 ? 4 : 3))
				.sorted(Comparator.comparingLong(i -> -i.time))
				.map(i -> m("productName", i.product.name, "annualRate", i.product.rate + i.product.addRate, "deadline", i.product.deadline,
						"investDate", fmt(i.time, "yyyy-MM-dd"), "investAmount", i.amount, "hasInterest", interestOf(i.amount, i.product),
						"recievedInterest", i.repaid ? i.interest : interestOf(i.amount, i.product), "repaymentType", 0,
						"valueDate", i.product.valueDay == 0 ? "" : day(i.product.valueDay),
						"expireDate", i.product.valueDay == 0 ? "" : day(i.product.valueDay + i.product.deadline)))
				.collect(Collectors.toList());
		return page(r, "InvestRecords", rows);
	}

	static Object profits(Req r) {
		User u = r.user();
		List<Object[]> all = new ArrayList<>(u.profits);
		for (Object[] i : u.curInterests) {
			// Current-product interest is stored by day; ms converts the day to milliseconds so it
			// sorts with the regular profits, newest first.
			all.add(new Object[] {ms((long) i[0]), i[1], current.name + "收益"});
		}
		all.sort(Comparator.comparingLong(p -> -(long) p[0]));
		return page(r, "list", all.stream().map(p -> m("date", fmt((long) p[0], "yyyy-MM-dd"), "amount", p[1], "remark", p[2]))
				.collect(Collectors.toList()));
	}

	static Object journal(Req r) {
		// Copied, then walked backwards so the newest entry comes first.
		List<Entry> list = new ArrayList<>(r.user().journal);
		List<Object> rows = new ArrayList<>();
		for (int i = list.size() - 1; i >= 0; i--) {
			Entry e = list.get(i);
			rows.add(m("createTimeStr", fmt(e.time, "yyyy-MM-dd HH:mm:ss"), "bizType", e.bizType, "bizTypeDesc", e.desc, "memo", e.memo,
					e.delta >= 0 ? "income" : "expense", money(Math.abs(e.delta)), "balance", e.balance));
		}
		return page(r, "capitalJournalList", rows);
	}

	// ---------- 活期 ----------

	static Object myCurrent(Req r) {
		User u = r.user();
		double interest = 0, yesterday = 0;
		for (Object[] i : u.curInterests) {
			interest += (double) i[1];
			yesterday = (long) i[0] == today() - 1 ? (double) i[1] : yesterday;
		}
		// Same personal-quota rule as currentQuota, but a login is required here.
		double personal = round2(CURRENT_LIMIT - u.curPrincipal);
		return m("currentYesterdayIncome", yesterday, "receivePrincipal", u.curPrincipal, "receiveInterest", 0.0,
				"hasInterest", round2(interest), "annualRate", current.rate, "addAnnualRate", current.addRate,
				"redeemTotalAmount", u.curPrincipal, "surplusAmount", Math.min(personal, current.surplus), "productSurplusAmount", current.surplus);
	}

	/** 活期转入转出记录；purchases 为 true 时只列转入（资产明细）。 */
	static List<Object> trades(User u, boolean purchases) {
		List<Object> rows = new ArrayList<>();
		// Newest first. With purchases set, only type 1 trades are kept and the amount is
		// formatted with money.
		for (int k = u.curTrades.size() - 1; k >= 0; k--) {
			Object[] t = u.curTrades.get(k);
			if (!purchases) {
				rows.add(m("createDate", fmt((long) t[0], "yyyy-MM-dd HH:mm:ss"), "userName", maskPhone(u.phone), "amount", t[1], "type", t[2]));
			} else if ((int) t[2] == 1) {
				rows.add(m("productName", current.name, "investAmount", money((double) t[1]), "investStatus", 1));
			}
		}
		return rows;
	}

	static Object currentInterest(Req r) {
		User u = r.user();
		List<Object> rows = new ArrayList<>();
		// Newest daily interest first, each row with the principal it was earned on.
		for (int k = u.curInterests.size() - 1; k >= 0; k--) {
			Object[] i = u.curInterests.get(k);
			rows.add(m("interest", i[1], "principalAmount", i[2], "cutoffDate", day((long) i[0])));
		}
		return page(r, "productPlanDailyInterestDTOList", rows);
	}

	static Object redeem(Req r) {
		User u = r.user();
		// The trade password is checked before the amount is parsed.
		checkTrade(u, Media.decrypt(r.p("tradePassword")));
		double amount = amount(r, "redeemAmount");
		// accrue runs before the principal is compared, so the check uses the value it leaves in
		// curPrincipal.
		accrue(u);
		if (amount > u.curPrincipal) {
			throw new Fail("1001", "赎回金额超过可赎回金额" + money(u.curPrincipal) + "元");
		}
		redeemCurrent(u, amount);
		r.message = "赎回成功，资金已转入账户余额";
		return m("transToken", random(16));
	}

	// ---------- 充值、提现、绑卡 ----------

	static Object bankInfo(User u) {
		// checkBound runs first, so the bank lookup below only happens for a user with a bound
		// card.
		checkBound(u);
		String[] bank = bankOf(u.bankCode);
		return m("realName", u.realName, "bank", m("realName", u.realName, "bankCardNo", mask(u.bankCardNo, 4), "bankType", bank[0],
				"bankTypeName", bank[1], "bankImg", BASE + "img/bank-" + bank[0] + ".png", "singleLimits", "50000",
				"dayLimits", "200000", "monthLimits", "1000000", "limitTip", LIMIT_TIP, "isIfQuickPayAvailable", true));
	}

	/** 统一下单：生成充值订单，交给支付网关；余额只在网关回执为已支付后增加。 */
	static Object unifiedOrder(Req r) {
		User u = r.user();
		checkBound(u);
		double amount = amount(r, "amount");
		// Whole yuan only, from 100 to 50000: 99 and 100.5 fail, 500 passes.
		if (amount < 100 || amount != Math.floor(amount)) {
			throw new Fail("1001", "充值金额须为不少于100元的整数");
		}
		if (amount > 50000) {
			throw new Fail("1001", "超过银行卡单笔限额" + LIMIT_TIP);
		}
		Order o = new Order();
		o.txnId = "T" + random(15);
		o.orderId = "R" + fmt(now(), "yyyyMMddHHmmss") + String.format("%05d", RND.nextInt(100000));
		o.user = u;
		o.amount = (long) amount;
		// The order is stored before the gateway is involved; cardRecharge later finds it by
		// txnId. The balance is not changed here.
		orders.put(o.txnId, o);
		Base64.Encoder b64 = Base64.getEncoder();
		// AMT is in fen: 500 yuan gives "50000". The card number, name and ID number are sent
		// Base64-encoded.
		String[] f = {"02", "2.0", "0002900F0345178", o.orderId, String.valueOf(u.id), String.valueOf(o.amount * 100), u.bankCardNo,
				HTTPS_NOTIFY, u.realName, u.idCardNo, "0"};
		return m("TYPE", f[0], "VERSION", f[1], "MCHNTCD", f[2], "MCHNTORDERID", f[3], "USERID", f[4], "AMT", f[5],
				"BANKCARD", b64.encodeToString(f[6].getBytes(StandardCharsets.UTF_8)), "BACKURL", f[7],
				"NAME", b64.encodeToString(f[8].getBytes(StandardCharsets.UTF_8)),
				"IDNO", b64.encodeToString(f[9].getBytes(StandardCharsets.UTF_8)), "IDTYPE", f[10], "SIGNTP", "md5",
				"SIGN", Media.md5((String.join("|", f) + "|" + MERCHANT_KEY).getBytes(StandardCharsets.UTF_8)),
				"txnId", o.txnId);
	}

	private static final String HTTPS_NOTIFY = "https://www.p2p-service.example/mobile/payment/notify.json";
	private static final String MERCHANT_KEY = "stand-in-merchant-key";

	/** 网关回执（GET txnId、strXML）或短信确认（POST securityCode）。 */
	static Object cardRecharge(Req r) {
		User u = r.user();
		// A non-empty securityCode selects SMS confirmation. That step checks the "vcode31" code
		// against the order recorded by paymentVcode and only reports whether the gateway already
		// marked it paid; it never credits the balance.
		if (!r.p("securityCode").isEmpty()) {
			Order o = orders.get(u.pendingPayTxn == null ? "" : u.pendingPayTxn);
			checkSms(u.phone, "vcode31", r.p("securityCode"));
			if (o == null || !o.paid) {
				throw new Fail("1021", "支付未完成，充值尚未到账");
			}
			return null;
		}
		Order o = orders.get(r.p("txnId"));
		// An order may only be settled by the user who created it.
		if (o == null || o.user != u) {
			throw new Fail("1001", "充值订单不存在");
		}
		if (o.paid) {
			throw new Fail("1001", "该订单已处理");
		}
		String xml = r.p("strXML");
		String amt = tag(xml, "AMT");
		// The receipt must carry RESPONSECODE "0000" and this order's id. AMT is checked only when
		// present, against the amount in fen: "50000" for a 500 order.
		if (!"0000".equals(tag(xml, "RESPONSECODE")) || !o.orderId.equals(tag(xml, "MCHNTORDERID"))
				|| (amt != null && !amt.equals(String.valueOf(o.amount * 100)))) {
			String msg = tag(xml, "RESPONSEMSG");
			throw new Fail("1021", "充值未成功：" + (msg == null || msg.isEmpty() ? "支付未完成" : msg));
		}
		// Marked paid before the balance is booked; a repeated receipt for the same order then
		// fails with "该订单已处理".
		o.paid = true;
		// The memo shows the bank name and the card's last four digits.
		book(u, 1, "充值", o.amount, bankOf(u.bankCode)[1] + "(" + u.bankCardNo.substring(u.bankCardNo.length() - 4) + ")");
		r.message = "充值成功";
		return null;
	}

	/** 回执 XML 中某个元素的文字（字符引用已还原）。 */
	static String tag(String xml, String name) {
		// Only the first element with that name counts. [^<]* cannot span nested markup, so such
		// an element gives null, just like a missing one.
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
		if (!m.find()) {
			return null;
		}
		// Decimal character references are restored: "&#65;" becomes "A". Hexadecimal references
		// stay as written.
		Matcher ref = Pattern.compile("&#(\\d+);").matcher(m.group(1).trim());
		StringBuilder sb = new StringBuilder();
		while (ref.find()) {
			ref.appendReplacement(sb, Matcher.quoteReplacement(new String(Character.toChars(Integer.parseInt(ref.group(1))))));
		}
		ref.appendTail(sb);
		// &amp; is replaced last, so "&amp;lt;" ends up as "&lt;" and not "<".
		return sb.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}

	static Object applyWithdraw(Req r) {
		User u = r.user();
		checkBound(u);
		checkTrade(u, Media.decrypt(r.p("paymentPassword")));
		double amount = amount(r, "amount");
		// Minimum 4 yuan, then the balance check.
		if (amount < 4) {
			throw new Fail("1001", "单笔提现金额不能少于4元");
		}
		if (amount > u.balance) {
			throw new Fail("1017", "可用余额不足");
		}
		// Only one application is pending at a time; a new one overwrites the amount.
		u.pendingWithdraw = amount;
		sendSms(u.phone, "withdraw");
		// The fee is reported here and deducted from the amount received, not from the balance.
		return m("cost", WITHDRAW_COST);
	}

	static Object confirmWithdraw(Req r) {
		User u = r.user();
		if (u.pendingWithdraw <= 0) {
			throw new Fail("1001", "请先提交提现申请");
		}
		// A wrong code throws before the pending amount is cleared, so the application survives a
		// mistyped code.
		checkSms(u.phone, "withdraw", r.p("securityCode"));
		double amount = u.pendingWithdraw;
		// Cleared before the balance is checked again, because the balance may have fallen since
		// the application; a failure here needs a new application.
		u.pendingWithdraw = 0;
		if (amount > u.balance) {
			throw new Fail("1017", "可用余额不足");
		}
		// The full amount is debited; the memo shows the amount received after the fee.
		book(u, 2, "提现", -amount,
				bankOf(u.bankCode)[1] + " 到账" + money(amount - WITHDRAW_COST) + "元，手续费" + money(WITHDRAW_COST) + "元");
		r.message = "提现申请已受理";
		return null;
	}

	static Object applyBind(Req r) {
		User u = r.user();
		if (u.bankCardNo != null) {
			throw new Fail("1001", "您已绑定银行卡");
		}
		String name = r.p("realName").trim();
		// 2 to 15 characters, Chinese characters or the middle dot only.
		if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
			throw new Fail("1001", "请输入正确的真实姓名");
		}
		// Upper-casing lets a trailing lowercase x pass validId.
		String id = Media.decrypt(r.p("idCardNo")).trim().toUpperCase();
		if (!validId(id)) {
			throw new Fail("1001", "身份证号码有误");
		}
		String card = Media.decrypt(r.p("bankCardNo")).replace(" ", "");
		if (!card.matches("\\d{15,19}")) {
			throw new Fail("1001", "银行卡号有误");
		}
		String bank = null;
		for (String[] b : BANKS) {
			// Checks every BANKS row; if several prefixes match, the last matching row wins.
			bank = card.startsWith(b[2]) ? b[0] : bank;
		}
		if (bank == null) {
			throw new Fail("1001", "暂不支持该银行的银行卡");
		}
		// Kept as [name, id, card, bank code] until confirmBind copies it into the user.
		u.pendingBind = new String[] {name, id, card, bank};
		sendSms(u.phone, "bindCard");
		return m("authId", random(16));
	}

	static boolean validId(String id) {
		// 17 digits and then a digit or X; the check character below is tested too.
		if (!id.matches("\\d{17}[\\dX]")) {
			return false;
		}
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * w[i];
		}
		return "10X98765432".charAt(sum % 11) == id.charAt(17);
	}

	static Object confirmBind(Req r) {
		User u = r.user();
		if (u.pendingBind == null) {
			throw new Fail("1001", "请先提交绑卡申请");
		}
		// A wrong code leaves pendingBind in place so the user can retry.
		checkSms(u.phone, "bindCard", r.p("securityCode"));
		u.realName = u.pendingBind[0];
		u.idCardNo = u.pendingBind[1];
		u.bankCardNo = u.pendingBind[2];
		u.bankCode = u.pendingBind[3];
		u.pendingBind = null;
		r.message = "绑卡成功";
		return m("transToken", random(16));
	}

	// ---------- 邀请 ----------

	static List<User> friendsOf(User u) {
		// Friends are the users whose planner field holds this user's phone.
		return users.values().stream().filter(f -> u.phone.equals(f.planner)).collect(Collectors.toList());
	}

	static double friendsProfit(List<User> friends) {
		double sum = 0;
		for (User f : friends) {
			// Adds both regular profits and current-product interest of every friend, rounded once
			// at the end.
			for (Object[] p : f.profits) {
				sum += (double) p[1];
			}
			for (Object[] i : f.curInterests) {
				sum += (double) i[1];
			}
		}
		return round2(sum);
	}

	static Object planner(Req r) {
		User u = r.user();
		List<User> friends = friendsOf(u);
		List<Object> rows = new ArrayList<>();
		double sent = 0;
		// Newest reward first; each reward is [time, amount, status]. sent sums every reward, not
		// just the shown page.
		for (int k = u.rewards.size() - 1; k >= 0; k--) {
			Object[] w = u.rewards.get(k);
			sent += (double) w[1];
			rows.add(m("status", w[2], "date", fmt((long) w[0], "yyyy-MM-dd"), "amount", w[1]));
		}
		Map<String, Object> data = m("shareLink", shareLink(u), "friendsCount", friends.size(),
				"sumProfitsAmount", friendsProfit(friends), "sumSendAmount", round2(sent));
		// Merges count, totalNum and plannerList into the summary map.
		data.putAll(page(r, "plannerList", rows));
		return data;
	}

	static Object friends(Req r) {
		User u = r.user();
		List<User> friends = friendsOf(u);
		double sent = u.rewards.stream().mapToDouble(w -> (double) w[1]).sum();
		Map<String, Object> data = m("shareLink", shareLink(u), "friendsCount", friends.size(),
				"sumProfitsAmount", friendsProfit(friends), "sumSendAmount", round2(sent));
		// Newest registrations first. investFlag is 1 for a friend who is no longer a new user.
		data.putAll(page(r, "plannerFriendsList", friends.stream()
				.sorted(Comparator.comparingLong(f -> -f.registerTime))
				.map(f -> m("userName", maskPhone(f.phone), "realNameFlag", f.realName != null ? 1 : 0,
						"investFlag", isNewUser(f) ? 0 : 1, "registerTime", fmt(f.registerTime, "yyyy-MM-dd")))
				.collect(Collectors.toList())));
		return data;
	}
}
