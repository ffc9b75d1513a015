/*
 * 代替应用的后台服务（stand-in for the app's backend）：内存中的全部数据（用户、产品、投资、红包、
 * 资金流水、活期持有、订单、公告……）、种子数据和资金规则。所有方法在 StandInServer 的锁内调用。
 */
package stub.server;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Store {

	static final String SITE = "http://www.p2p-service.example/";
	static final String BASE = SITE + "mobile/";
	static final long DAY = 24L * 3600 * 1000;
	static final double WITHDRAW_COST = 2;
	static final double REWARD = 10;
	static final double CURRENT_LIMIT = 500000;
	static final Random RND = new SecureRandom();

	// 银行：代码、名称、卡号前缀、图标颜色
	static final String[][] BANKS = {{"ICBC", "工商银行", "622202", "c62828"}, {"CCB", "建设银行", "621700", "1565c0"},
			{"ABC", "农业银行", "622848", "2e7d32"}, {"BOC", "中国银行", "621661", "ad1457"},
			{"CMB", "招商银行", "621483", "ef6c00"}};

	static final class User {
		int id;
		String phone, loginPwd, tradePwd, realName, idCardNo, bankCardNo, bankCode, planner;
		long registerTime;
		double balance;
		// 活期持有：本金、最后计息日
		double curPrincipal;
		long curDay;
		final List<Coupon> coupons = new ArrayList<>();
		final List<Entry> journal = new ArrayList<>();
		final List<Object[]> profits = new ArrayList<>(); // {time, amount, remark}
		final List<Object[]> rewards = new ArrayList<>(); // {time, amount, status}
		final List<Object[]> curTrades = new ArrayList<>(); // {time, amount, type 1转入 2转出}
		final List<Object[]> curInterests = new ArrayList<>(); // {day, interest, principal}
		String[] pendingBind; // {realName, idCardNo, bankCardNo, bankCode}
		double pendingWithdraw;
		String pendingPayTxn;
	}

	static final class Coupon {
		String id, name;
		double amount, investQuota;
		int daysQuota, status; // 0 未使用 1 已使用 2 已过期
		long issued, expireAt;
	}

	static final class Entry {
		long time;
		int bizType;
		String desc, memo;
		double delta, balance;
	}

	static final class Product {
		long id;
		String name;
		int type, area, deadline, status; // status 2 募集中 3 满标 4 还款中 5 已还清
		double amount, surplus, min, max, incre, rate, addRate;
		long valueDay; // 起息日
	}

	static final class Investment {
		Product product;
		User user;
		String name;
		double amount, interest;
		long time;
		boolean repaid;
	}

	static final class Order {
		String txnId, orderId;
		User user;
		long amount;
		boolean paid;
	}

	static final class Session {
		String sid, captcha, findPhone;
	}

	static final class Sms {
		String code;
		long time;
	}

	static Map<String, User> users;
	static Map<Long, Product> products;
	static Product current;
	static List<Investment> investments;
	static Map<String, Object[]> tokens; // authorization -> {phone, lastUsed}
	static Map<String, String[]> oneTime; // tokenValue -> {purpose, phone}
	static Map<String, Session> sessions, deviceSessions;
	static Map<String, Sms> sms;
	static Map<String, String> lastSms; // phone -> 最近一条验证码
	static Map<String, Order> orders;
	static List<Object[]> notices, reports; // {id, title, time, source, body}
	static List<String[]> feedback;
	static String lastCaptcha;
	static int latestVersion;
	static boolean forcedUpgrade;
	static long configTime;
	static Map<String, Object> configChanges; // 测试改动的配置项，盖过默认值
	static long clock; // 种子数据回放时的时间，0 为当前时间
	static int nextId;

	private Store() {
	}

	static long now() {
		return clock != 0 ? clock : System.currentTimeMillis();
	}

	static long today() {
		return Instant.ofEpochMilli(now()).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay();
	}

	/** 某天上午10点的时间戳。 */
	static long ms(long epochDay) {
		return LocalDate.ofEpochDay(epochDay).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() + DAY * 10 / 24;
	}

	static String fmt(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	static String day(long epochDay) {
		return LocalDate.ofEpochDay(epochDay).toString();
	}

	static double round2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static String random(int hexChars) {
		StringBuilder sb = new StringBuilder();
		while (sb.length() < hexChars) {
			sb.append(Integer.toHexString(RND.nextInt(16)));
		}
		return sb.toString();
	}

	static String mask(String s, int keep) {
		if (s == null || s.length() <= keep * 2) {
			return s;
		}
		return s.substring(0, keep) + "*".repeat(s.length() - keep * 2) + s.substring(s.length() - keep);
	}

	static String maskPhone(String phone) {
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	static String[] bankOf(String code) {
		for (String[] b : BANKS) {
			if (b[0].equals(code)) {
				return b;
			}
		}
		return null;
	}

	// ---------- 资金 ----------

	/** 记一笔资金流水并改余额。bizType 1充值 2提现 3投资 4回款 5活期转入 6活期赎回 7推荐奖励。 */
	static void book(User u, int bizType, String desc, double delta, String memo) {
		u.balance = round2(u.balance + delta);
		Entry e = new Entry();
		e.time = now();
		e.bizType = bizType;
		e.desc = desc;
		e.memo = memo;
		e.delta = round2(delta);
		e.balance = u.balance;
		u.journal.add(e);
	}

	static boolean isNewUser(User u) {
		for (Investment i : investments) {
			if (i.user == u) {
				return false;
			}
		}
		return true;
	}

	/** 定期到期收益：本金 × 年化 / 36000 × 天数，去尾到分。 */
	static double interestOf(double amount, Product p) {
		return Math.floor(amount * (p.rate + p.addRate) / 36000 * p.deadline * 100) / 100;
	}

	static void invest(User u, Product p, double amount, Coupon c) {
		boolean first = isNewUser(u);
		book(u, 3, "投资", -(amount - (c == null ? 0 : c.amount)), p.name + (c == null ? "" : "（使用" + c.name + "）"));
		if (c != null) {
			c.status = 1;
		}
		record(p, u, maskPhone(u.phone), amount);
		if (first && u.planner != null && users.containsKey(u.planner)) {
			User planner = users.get(u.planner);
			book(planner, 7, "推荐奖励", REWARD, "好友" + maskPhone(u.phone) + "首次投资");
			planner.rewards.add(new Object[] {now(), REWARD, "已到账"});
		}
	}

	/** 记一笔产品投资，售罄则满标、次日起息。 */
	static Investment record(Product p, User u, String name, double amount) {
		Investment i = new Investment();
		i.product = p;
		i.user = u;
		i.name = name;
		i.amount = amount;
		i.time = now();
		investments.add(i);
		p.surplus = round2(p.surplus - amount);
		if (p.surplus <= 0) {
			p.surplus = 0;
			p.status = 3;
			p.valueDay = today() + 1;
		}
		return i;
	}

	/** 产品状态推进（满标→还款中→到期回款）与活期计息，每个请求前执行。 */
	static void settle() {
		for (Product p : products.values()) {
			if (p.status == 3 && today() >= p.valueDay) {
				p.status = 4;
			}
			if (p.status == 4 && today() >= p.valueDay + p.deadline) {
				p.status = 5;
				for (Investment i : investments) {
					if (i.product == p && !i.repaid) {
						i.repaid = true;
						i.interest = interestOf(i.amount, p);
						if (i.user != null) {
							book(i.user, 4, "回款", i.amount + i.interest, p.name + " 本金" + money(i.amount) + "元，收益" + money(i.interest) + "元");
							i.user.profits.add(new Object[] {now(), i.interest, p.name + " 到期收益"});
						}
					}
				}
			}
		}
		for (User u : users.values()) {
			accrue(u);
			for (Coupon c : u.coupons) {
				c.status = c.status == 0 && c.expireAt < now() ? 2 : c.status;
			}
		}
	}

	/** 活期按日计息（T+1），利息滚入本金。 */
	static void accrue(User u) {
		for (long d = u.curDay + 1; d < today() && u.curPrincipal > 0; d++) {
			double interest = Math.floor(u.curPrincipal * (current.rate + current.addRate) / 36500 * 100) / 100;
			u.curInterests.add(new Object[] {d, interest, u.curPrincipal});
			u.curPrincipal = round2(u.curPrincipal + interest);
			u.curDay = d;
		}
		if (u.curPrincipal <= 0) {
			u.curDay = today() - 1;
		}
	}

	static void buyCurrent(User u, double amount) {
		accrue(u);
		book(u, 5, "活期转入", -amount, current.name);
		if (u.curPrincipal <= 0) {
			u.curDay = today(); // 新持有 T+1 起息
		}
		u.curPrincipal = round2(u.curPrincipal + amount);
		current.surplus = round2(current.surplus - amount);
		u.curTrades.add(new Object[] {now(), amount, 1});
	}

	static void redeemCurrent(User u, double amount) {
		accrue(u);
		u.curPrincipal = round2(u.curPrincipal - amount);
		current.surplus = round2(current.surplus + amount);
		book(u, 6, "活期赎回", amount, current.name);
		u.curTrades.add(new Object[] {now(), amount, 2});
	}

	// ---------- 短信与一次性令牌 ----------

	/** 生成并"发送"一条6位验证码（只有测试入口 /__test/smsCode 能读到）。 */
	static void sendSms(String phone, String purpose) {
		Sms s = new Sms();
		s.code = String.format("%06d", RND.nextInt(1000000));
		s.time = now();
		sms.put(phone + "|" + purpose, s);
		lastSms.put(phone, s.code);
		System.out.println("[sms] " + phone + " " + purpose + " " + s.code);
	}

	static void checkSms(String phone, String purpose, String code) {
		Sms s = sms.get(phone + "|" + purpose);
		if (s == null || now() - s.time > 10 * 60 * 1000) {
			throw new Fail("1020", "验证码已失效，请重新获取");
		}
		if (!s.code.equals(code == null ? "" : code.trim())) {
			throw new Fail("1002", "验证码错误");
		}
		sms.remove(phone + "|" + purpose);
	}

	static String oneTime(String purpose, String phone) {
		String value = random(32);
		oneTime.put(value, new String[] {purpose, phone});
		return value;
	}

	static void useOneTime(String purpose, String phone, String value) {
		String[] t = value == null ? null : oneTime.remove(value);
		if (t == null || !t[0].equals(purpose) || !t[1].equals(phone)) {
			throw new Fail("1014", "操作已过期，请重新操作");
		}
	}

	// ---------- 种子数据 ----------

	static void reset() {
		clock = 0;
		users = new LinkedHashMap<>();
		products = new LinkedHashMap<>();
		investments = new ArrayList<>();
		tokens = new HashMap<>();
		oneTime = new HashMap<>();
		sessions = new HashMap<>();
		deviceSessions = new HashMap<>();
		sms = new HashMap<>();
		lastSms = new HashMap<>();
		orders = new HashMap<>();
		notices = new ArrayList<>();
		reports = new ArrayList<>();
		feedback = new ArrayList<>();
		lastCaptcha = null;
		latestVersion = 110;
		forcedUpgrade = false;
		configTime = System.currentTimeMillis() / 1000 * 1000;
		configChanges = new HashMap<>();
		nextId = 10001;
		Random seed = new Random(7);

		current = product(2001, "活期宝", 0, 0, 0, 2, 2000000, 1, CURRENT_LIMIT, 1, 5.5, 0.5);
		products.remove(current.id);
		// 季季盈（productType 3）：第17、18期募集中，15、16期满标，7至14期还款中，5、6期已还清
		for (int n = 5; n <= 18; n++) {
			int status = n >= 17 ? 2 : n >= 15 ? 3 : n >= 7 ? 4 : 5;
			Product p = product(3000 + n, "季季盈 第" + n + "期", 3, 0, 90, status, 1000000, 1000, 200000, 100, 8.5, n % 3 == 0 ? 0.5 : 0);
			p.valueDay = status == 5 ? today() - 100 : status == 4 ? today() - (18 - n) * 8 : status == 3 ? today() + 1 : 0;
		}
		product(1001, "新手专享 30天", 1, 2, 30, 2, 500000, 100, 10000, 100, 10.0, 2.0);
		product(1002, "稳盈宝 180天", 1, 0, 180, 2, 800000, 1000, 300000, 100, 9.2, 0);
		product(1003, "稳盈宝 120天", 1, 0, 120, 3, 600000, 1000, 300000, 100, 8.8, 0).valueDay = today() + 1;
		product(1004, "稳盈宝 60天", 1, 0, 60, 4, 500000, 1000, 200000, 100, 7.8, 0).valueDay = today() - 20;

		User a = user("13800000001", "Pass1234", null, today() - 90);
		a.tradePwd = "Trade1234";
		a.realName = "张三";
		a.idCardNo = "110101199003071233";
		a.bankCardNo = "6222020200112233445";
		a.bankCode = "ICBC";
		User b = user("13800000002", "Pass1234", "13800000001", today() - 30);
		User c = user("13900000003", "Pass1234", "13800000001", today() - 62);
		c.realName = "李四";
		c.idCardNo = "110105198506152327";
		c.bankCardNo = "6217000010002000300";
		c.bankCode = "CCB";

		// 回放种子用户的历史（时间倒拨）
		at(-60);
		book(a, 1, "充值", 40000, "工商银行(3445)");
		book(c, 1, "充值", 2000, "建设银行(3003)");
		coupon(a, "投资红包", 10, 1000, 0, 90);
		coupon(a, "投资红包", 30, 3000, 60, 30);
		at(-58);
		Product p6 = products.get(3006L);
		p6.deadline = 50;
		p6.status = 2;
		p6.surplus = 11000;
		invest(c, p6, 1000, null);
		invest(a, p6, 10000, a.coupons.get(0));
		at(-40);
		Product p14 = products.get(3014L);
		invest(a, p14, 5000, null);
		at(-11);
		buyCurrent(a, 5000);
		at(-7);
		settle();
		at(-3);
		coupon(a, "投资红包", 50, 5000, 30, 60);
		coupon(a, "新手红包", 20, 1000, 0, 30);
		coupon(b, "注册红包", 100, 10000, 30, 30);
		clock = 0;
		settle();

		// 其他投资人，凑满各产品已售份额
		for (Product p : products.values()) {
			p.surplus = p.status == 2 ? p.amount - Math.round(p.amount * (0.2 + seed.nextInt(50) / 100.0) / 100) * 100 : 0;
			double rest = p.amount - p.surplus;
			for (Investment i : investments) {
				rest -= i.product == p ? i.amount : 0;
			}
			long t = ms(p.valueDay == 0 ? today() : p.valueDay - 1);
			while (rest > 0) {
				double amount = Math.min(rest, Math.min(p.max, Math.max(p.min, Math.round(rest * (0.1 + seed.nextInt(30) / 100.0) / 100) * 100)));
				Investment i = new Investment();
				i.product = p;
				i.name = "1" + (35 + seed.nextInt(5)) + "****" + (1000 + seed.nextInt(9000));
				i.amount = amount;
				i.time = t -= DAY / 5 + seed.nextInt(100000);
				i.repaid = p.status == 5;
				investments.add(i);
				rest = round2(rest - amount);
			}
		}

		String[] titles = {"关于系统升级维护的公告", "节假日充值提现安排的公告", "关于新手专享产品上线的公告",
				"关于调整提现手续费的公告", "关于银行卡绑定流程优化的公告"};
		for (int i = 1; i <= 25; i++) {
			notices.add(new Object[] {(long) i, titles[i % titles.length] + "（第" + i + "号）", configTime - (26 - i) * DAY * 3, "平台公告",
					"尊敬的用户：本公告为第" + i + "号平台通知，请留意相关安排。感谢您的支持！"});
		}
		for (int i = 1; i <= 12; i++) {
			LocalDate month = LocalDate.ofEpochDay(today()).minusMonths(14 - i);
			reports.add(new Object[] {(long) i, "<b>" + month.getYear() + "年" + month.getMonthValue() + "月</b>运营报告",
					ms(month.plusMonths(1).withDayOfMonth(5).toEpochDay()), "运营中心",
					"本月平台累计成交 " + (1000 + i * 37) + " 万元，按时还款率 100%。"});
		}
	}

	private static void at(int days) {
		clock = System.currentTimeMillis() + days * DAY;
	}

	private static Product product(long id, String name, int type, int area, int deadline, int status, double amount,
			double min, double max, double incre, double rate, double addRate) {
		Product p = new Product();
		p.id = id;
		p.name = name;
		p.type = type;
		p.area = area;
		p.deadline = deadline;
		p.status = status;
		p.amount = amount;
		p.surplus = amount;
		p.min = min;
		p.max = max;
		p.incre = incre;
		p.rate = rate;
		p.addRate = addRate;
		products.put(id, p);
		return p;
	}

	static User user(String phone, String loginPwd, String planner, long registerDay) {
		User u = new User();
		u.id = nextId++;
		u.phone = phone;
		u.loginPwd = loginPwd;
		u.planner = planner;
		u.registerTime = registerDay == 0 ? now() : ms(registerDay);
		u.curDay = today() - 1;
		users.put(phone, u);
		return u;
	}

	static Coupon coupon(User u, String name, double amount, double investQuota, int daysQuota, int validDays) {
		Coupon c = new Coupon();
		c.id = "CP" + random(12);
		c.name = name;
		c.amount = amount;
		c.investQuota = investQuota;
		c.daysQuota = daysQuota;
		c.issued = now();
		c.expireAt = now() + validDays * DAY;
		u.coupons.add(c);
		return c;
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				map.put((String) kv[i], kv[i + 1]);
			}
		}
		return map;
	}
}
