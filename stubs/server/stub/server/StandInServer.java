/*
 * 代替应用的后台服务（stand-in for the app's backend at www.p2p-service.example）：一个独立进程，
 * 在 127.0.0.1 上以 HTTP（端口 80，-Dserver.httpPort）和 HTTPS（端口 443，-Dserver.httpsPort，密钥取自
 * -Dserver.keystore 指定的 PKCS12 文件，口令 changeit）回答应用的全部接口（Api 表）、静态网页、图片和安装包。
 * 数据只在内存里（Store）；/__test/ 下的入口只供测试使用（重置数据、读短信验证码等）。
 * 运行：java -cp <测试类路径> stub.server.StandInServer
 */
package stub.server;

import static stub.server.Store.*;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Object LOCK = new Object();

	// 静态网页：路径 -> {标题, 正文}
	private static final String[][] PAGES = {
			{"webchat/cms/aboutus/detail/aboutus.html", "平台简介", "本平台为个人用户提供定期与活期理财服务。"},
			{"webchat/cms/security/security.html", "安全保障", "资金由银行存管，交易全程加密。"},
			{"webchat/cms/contract/regist.html", "注册服务协议", "用户注册即表示同意本平台的服务条款。"},
			{"webchat/cms/novice/novice.html", "新手入门", "注册、绑卡、充值后即可投资，新手专享产品仅限首次投资。"},
			{"webchat/product/detail/explain.html", "风险提示", "理财有风险，投资需谨慎。"},
			{"webchat/cms/help/currentQa.html", "常见问题", "活期宝T+1日起息，可随时赎回，赎回资金实时到账户余额。"},
			{"webchat/cms/contract/plan.html", "借款协议", "本协议由出借人与借款人在平台上签订。"},
			{"webchat/cms/contract/loan.html", "借款协议", "本协议由出借人与借款人在平台上签订。"},
			{"webchat/product/detail/current.html", "活期宝详情", "年化5.5%+0.5%，1元起投，个人持有上限50万元。"},
			{"webchat/cms/help/index.html", "帮助中心", "常见问题：充值、提现、绑卡、投资与回款。"},
			{"webchat/rec_instructions/index.html", "邀请规则", "好友通过您的邀请注册并首次投资，您可获得10元现金奖励。"},
			{"webchat/invite/index.html", "邀请注册", "注册即送100元红包。"},
			{"mobile/s/html/xy_zc.html", "注册协议", "用户注册即表示同意本平台的服务条款。"},
			{"mobile/contract/invest/current", "活期宝服务协议", "活期宝资金随存随取，收益按日计算。"}};

	// 图片：名称 -> {宽, 高, 颜色}
	private static final Map<String, int[]> IMAGES = new HashMap<>();

	static {
		IMAGES.put("start", new int[] {360, 640, 0x1e88e5});
		IMAGES.put("banner1", new int[] {720, 300, 0xef6c00});
		IMAGES.put("banner2", new int[] {720, 300, 0x43a047});
		IMAGES.put("banner3", new int[] {720, 300, 0x8e24aa});
		IMAGES.put("share", new int[] {200, 200, 0xf9a825});
		for (String[] b : BANKS) {
			IMAGES.put("bank-" + b[0], new int[] {64, 64, Integer.parseInt(b[3], 16)});
		}
	}

	public static void main(String[] args) throws Exception {
		Store.reset();
		HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("server.ip", "127.0.0.1"), Integer.getInteger("server.httpPort", 80)), 50);
		start(http);
		String keystore = System.getProperty("server.keystore");
		if (keystore == null) {
			System.out.println("no -Dserver.keystore: HTTPS not started");
		} else {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keystore)) {
				ks.load(in, "changeit".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "changeit".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("server.ip", "127.0.0.1"), Integer.getInteger("server.httpsPort", 443)), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			start(https);
		}
		System.out.println("stand-in server ready");
	}

	private static void start(HttpServer server) {
		server.createContext("/", StandInServer::handle);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
	}

	private static void handle(HttpExchange ex) {
		try {
			Req r = new Req(ex);
			synchronized (LOCK) {
				settle();
				route(r);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (IOException ignored) {
				// 连接已断开
			}
		} finally {
			ex.close();
		}
	}

	private static void route(Req r) throws IOException {
		String path = r.path.substring(1);
		Api.Handler api = path.startsWith("mobile/") ? Api.TABLE.get(path.substring(7)) : null;
		if (api != null) {
			api(r, api);
		} else if (path.startsWith("__test/")) {
			String out = test(path.substring(7), r);
			send(r.ex, out == null ? 404 : 200, "text/plain;charset=utf-8", (out == null ? "" : out).getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("mobile/img/") && path.endsWith(".png")) {
			String name = path.substring(11, path.length() - 4);
			int[] img = IMAGES.get(name);
			if (img == null && name.matches("report-\\d+")) {
				img = new int[] {240, 160, 0x00897b + Integer.parseInt(name.substring(7)) * 0x0b1f07};
			}
			if (img == null) {
				send(r.ex, 404, "text/plain", new byte[0]);
			} else {
				send(r.ex, 200, "image/png", Media.picture(img[0], img[1], img[2] & 0xffffff));
			}
		} else if (path.matches("mobile/download/finance-\\d+\\.apk") && release(path)) {
			send(r.ex, 200, "application/vnd.android.package-archive", Media.apk(Integer.parseInt(path.replaceAll("\\D", ""))));
		} else {
			String html = page(path, r);
			send(r.ex, html == null ? 404 : 200, "text/html;charset=utf-8",
					(html == null ? html("页面不存在", "您访问的页面不存在。") : html).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static boolean release(String path) {
		int v = Integer.parseInt(path.replaceAll("\\D", ""));
		return v >= 110 && v <= latestVersion;
	}

	/** 接口：统一包成 {code, message, data, serviceDate}。 */
	private static void api(Req r, Api.Handler handler) throws IOException {
		r.session();
		String code = "1";
		String message = "成功";
		Object data;
		try {
			data = handler.handle(r);
		} catch (Fail f) {
			code = f.code;
			message = f.getMessage();
			data = f.data;
		}
		System.out.println(r.ex.getRequestMethod() + " " + r.path + " -> " + code + " " + message);
		if (r.status == 304) {
			r.ex.sendResponseHeaders(304, -1);
		} else if (data instanceof byte[]) {
			r.ex.getResponseHeaders().set("Cache-Control", "no-cache");
			send(r.ex, 200, "image/png", (byte[]) data);
		} else {
			String json = GSON.toJson(m("code", code, "message", r.message != null && "1".equals(code) ? r.message : message,
					"data", data, "serviceDate", now()));
			send(r.ex, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** 只供测试的入口。 */
	private static String test(String name, Req r) {
		switch (name) {
			case "reset":
				Store.reset();
				return "ok";
			case "stop":
				// 上一次测试留下的服务器让位给新的（新的密钥和代码）
				new Thread(() -> {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						// 退出即可
					}
					System.exit(0);
				}).start();
				return "ok";
			case "smsCode":
				return lastSms.get(r.p("phone"));
			case "captcha":
				return lastCaptcha;
			case "release":
				latestVersion = (int) r.integer("version", latestVersion);
				forcedUpgrade = "true".equals(r.p("forced"));
				return "ok";
			case "expireSms": // 该手机号的验证码都过了有效期
				sms.forEach((k, s) -> s.time = k.startsWith(r.p("phone") + "|") ? s.time - 10 * 60 * 1000 - 1 : s.time);
				return "ok";
			case "config":
				// 改动配置项（数字按数字下发），Last-Modified 随之变化
				r.params.forEach((k, v) -> configChanges.put(k, v.matches("-?\\d+(\\.\\d+)?") ? (Object) Double.valueOf(v) : v));
				configTime = Math.max(System.currentTimeMillis() / 1000 * 1000, configTime + 1000);
				return "ok";
			case "feedback":
				return feedback.isEmpty() ? "" : String.join("\t", feedback.get(feedback.size() - 1));
			case "dropTokens":
				tokens.values().removeIf(t -> t[0].equals(r.p("phone")));
				return "ok";
			case "offSale": // 某类产品全部下架
				products.values().removeIf(p -> p.type == r.integer("productType", -1));
				return "ok";
			case "buy": // 另一位投资人买下产品的一部分
				record(products.get(r.integer("productId", 0)), null, "139****0000", Double.parseDouble(r.p("amount")));
				return "ok";
			default:
				return null;
		}
	}

	private static String page(String path, Req r) {
		if (path.startsWith("webchat/cms/report/") && r.integer("id", 0) > 0) {
			for (Object[] n : path.contains("notice") ? notices : reports) {
				if ((long) n[0] == r.integer("id", 0)) {
					return html(String.valueOf(n[1]), n[4] + "<p>" + n[3] + " " + fmt((long) n[2], "yyyy-MM-dd") + "</p>");
				}
			}
			return null;
		}
		if (path.startsWith("webchat/product/detail/") && products.containsKey(r.integer("productId", 0))) {
			Product p = products.get(r.integer("productId", 0));
			return html(p.name, "期限" + p.deadline + "天，年化" + (p.rate + p.addRate) + "%，" + money(p.min) + "元起投，剩余可投"
					+ money(p.surplus) + "元。");
		}
		for (String[] page : PAGES) {
			if (page[0].equals(path)) {
				return html(page[1], page[2]);
			}
		}
		return null;
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title.replaceAll("<[^>]*>", "") + "</title></head><body><h3>" + title + "</h3><p>" + body + "</p></body></html>";
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
	}

	/** 一次请求：路径、参数（查询串与表单）、请求头、会话与登录用户。 */
	static final class Req {
		private static final Pattern SID = Pattern.compile("SID=([0-9a-f]+)");
		final HttpExchange ex;
		final String path;
		final Map<String, String> params = new HashMap<>();
		int status = 200;
		String message;
		private Session session;

		Req(HttpExchange ex) throws IOException {
			this.ex = ex;
			String p = ex.getRequestURI().getPath();
			while (p.length() > 1 && p.endsWith("/")) {
				p = p.substring(0, p.length() - 1);
			}
			path = p;
			parse(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod())) {
				parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			}
		}

		private void parse(String raw) {
			if (raw == null) {
				return;
			}
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					params.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
				}
			}
		}

		private static String decode(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (Exception e) {
				return s;
			}
		}

		String p(String name) {
			return params.getOrDefault(name, "");
		}

		long integer(String name, long def) {
			try {
				return p(name).isEmpty() ? def : (long) Double.parseDouble(p(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		String header(String name) {
			String v = ex.getRequestHeaders().getFirst(name);
			return v == null ? "" : v.trim();
		}

		/** 按 Authorization 头里的令牌认出用户；无令牌 1008，令牌未知 1019，七天未用 1008。 */
		User user() {
			String token = header("Authorization");
			if (token.isEmpty()) {
				throw new Fail("1008", "请先登录");
			}
			Object[] t = tokens.get(token);
			if (t == null) {
				throw new Fail("1019", "登录信息已失效，请重新登录");
			}
			if (now() - (long) t[1] > 7 * DAY) {
				tokens.remove(token);
				throw new Fail("1008", "登录已超时，请重新登录");
			}
			t[1] = now();
			return users.get((String) t[0]);
		}

		User userOrNull() {
			try {
				return user();
			} catch (Fail f) {
				return null;
			}
		}

		/** 会话按 Cookie 里的 SID 找，没有时按设备号（phoneuuid），再没有就新建并下发 Set-Cookie。 */
		Session session() {
			if (session != null) {
				return session;
			}
			Matcher m = SID.matcher(header("Cookie"));
			String sid = m.find() ? m.group(1) : null;
			String device = header("phoneuuid");
			session = sid == null ? null : sessions.get(sid);
			if (session == null && !device.isEmpty()) {
				session = deviceSessions.get(device);
			}
			if (session == null) {
				session = new Session();
				session.sid = random(24);
				sessions.put(session.sid, session);
			}
			if (!device.isEmpty()) {
				deviceSessions.put(device, session);
			}
			if (!session.sid.equals(sid)) {
				ex.getResponseHeaders().add("Set-Cookie", "SID=" + session.sid);
			}
			return session;
		}
	}
}
