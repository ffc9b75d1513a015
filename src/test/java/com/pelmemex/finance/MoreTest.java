/*
 * Exercises the more tab and what hangs off it under Robolectric with a lazily created
 * application: notice and report lists, feedback, about and help, invitations and rewards, update
 * offers and downloads, web pages with their JS bridge, remote config and the untrusted-connection
 * warning. TestServer is reset before and after each test, and tests that need other server data
 * set it through "/__test/" requests before the app starts. Helpers read the shadow application's
 * queue of started intents, either draining it to ignore earlier starts or peeking to leave an
 * intent for AppRunner.next() to build. Web checks find the WebView by walking the view tree and
 * call its WebChromeClient and WebViewClient callbacks directly instead of running JavaScript.
 */
package com.pelmemex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.pelmemex.finance.core.api.ConfigApi;
import com.pelmemex.finance.core.api.SystemApi;
import com.pelmemex.finance.core.config.CacheManager;
import com.pelmemex.finance.core.api.model.MTAppTipConfigBean;
import com.pelmemex.finance.setting.KeyConstants;
import com.pelmemex.finance.ui.base.WebActivity;
import com.pelmemex.finance.ui.more.AboutActivity;
import com.pelmemex.finance.ui.more.CallFriendActivity;
import com.pelmemex.finance.ui.more.FeedBackActivity;
import com.pelmemex.finance.ui.more.HelpActivity;
import com.pelmemex.finance.ui.more.notice.NoticeActivity;
import com.pelmemex.finance.ui.more.notice.ReportActivity;
import com.pelmemex.finance.ui.other.DialogMsgActivity;
import com.pelmemex.finance.ui.other.UpdateCheckActivity;
import com.pelmemex.finance.ui.user.login.LoginActivity;
import com.pelmemex.finance.ui.user.recommend.RecommendActivity;
import com.pelmemex.finance.ui.user.register.SetPhoneNumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * J23-J29, J31: the more page, notices and reports, feedback, about and help, invitations, update,
 * web pages with the JS bridge, and the app config. The app starts at launch() (lazily), after the
 * server's data is set for the test.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MoreTest {

	/**
	 * Base address that every expected web page address in these tests starts with.
	 */
	private static final String SITE = "http://www.p2p-service.example/";

	@Before
	public void server() {
		TestServer.reset();
	}

	@After
	public void noReleaseLeftForTheNextStart() {
		// Also reset after, so a newer release set by one test is not found by the next test's
		// start.
		TestServer.reset();
	}

	@Test
	public void morePageEntriesOpenTheirScreensAndUserEntriesLeadToLogin() {
		Activity main = enterMore();
		assertEquals(NoticeActivity.class, opened(main, "公告"));
		assertEquals(ReportActivity.class, opened(main, "媒体报道"));
		assertEquals(HelpActivity.class, opened(main, "帮助中心"));
		assertEquals(AboutActivity.class, opened(main, "关于我们"));
		assertEquals(SetPhoneNumActivity.class, opened(main, "还没有账号？注册"));
		for (String entry : new String[] {"登录", "邀请好友", "已邀请", "实名认证", "银行卡", "交易密码"}) {
			// The entry is the assertion message, so a failure names the entry that did not lead
			// to login.
			assertEquals(entry, LoginActivity.class, opened(main, entry));
		}
		// the version check at start found the installed version: nothing was offered
		assertFalse(startedSoFar().contains(UpdateCheckActivity.class.getName()));
	}

	@Test
	public void noticesAndReportsListTheServersRowsPageOnAndOpenTheirPages() {
		Activity main = enterMore();
		AppRunner.tap(main, "公告");
		// The first page holds 20 rows; loadMore then waits for 25 in all.
		Activity notices = listed(20);
		assertTrue(AppRunner.texts(notices).contains("关于系统升级维护的公告（第25号）"));
		loadMore(notices, 25);
		// Row 0 opens the notice page with id 25 under SITE.
		assertEquals(SITE + "webchat/cms/report/notice.html?id=25", openRow(notices, 0));
		// The result is discarded; the call only drains the web page start that openRow left
		// queued.
		startedSoFar();
		close(notices);

		// the second visit starts from the cached first page and pages on without repeating rows
		AppRunner.tap(main, "公告");
		Activity again = listed(20);
		loadMore(again, 25);
		// Extra time lets any late reply arrive; the count must still be 25, so the cached first
		// page and the paged rows are not duplicated.
		AppRunner.pump(1500);
		assertEquals(25, rows(again));
		close(again);

		AppRunner.tap(main, "媒体报道");
		Activity reports = listed(10);
		// At least one report row shows a source followed by a date of the form yyyy-mm-dd.
		assertTrue(AppRunner.texts(reports).stream().anyMatch(t -> t.matches("运营中心 \\d{4}-\\d{2}-\\d{2}")));
		loadMore(reports, 12);
		assertEquals(SITE + "webchat/cms/report/report.html?id=12", openRow(reports, 0));
	}

	@Test
	public void feedbackReachesTheServerAndEmptyTextIsRefusedOnScreen() {
		Activity main = enterMore();
		AppRunner.tap(main, "帮助中心");
		Activity help = AppRunner.next();
		AppRunner.tap(help, "意见反馈");
		Activity feedback = AppRunner.next();
		assertTrue(feedback instanceof FeedBackActivity);

		AppRunner.tap(feedback, "提交");
		// The empty submission is refused on screen, and the server's feedback store stays empty.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertEquals("", TestServer.get("/__test/feedback"));

		((EditText) feedback.findViewById(R.id.edit_input)).setText("希望增加指纹登录+面容登录");
		AppRunner.tap(feedback, "提交");
		assertTrue(AppRunner.until(() -> AppRunner.dialogTexts().contains("提交成功"), 10));
		String kept = TestServer.get("/__test/feedback");
		// The stored entry is tab-separated, holds the app version 1.1.0 as a field and ends with
		// the text exactly as typed, including the plus sign.
		assertTrue(kept, kept.endsWith("\t希望增加指纹登录+面容登录") && kept.contains("\t1.1.0\t"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
		// The left button of the success dialog closes the feedback screen.
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionAndServiceContactsAndHelpLoadsTheHelpPage() {
		Activity main = enterMore();
		AppRunner.tap(main, "关于我们");
		Activity about = AppRunner.next();
		// The service phone comes from the server, so the screen is polled until it appears.
		assertTrue(AppRunner.until(() -> AppRunner.texts(about).contains("400-000-0000"), 10));
		assertTrue(AppRunner.texts(about).containsAll(Arrays.asList("理财V1.1.0", "example_service")));
		assertEquals(SITE + "webchat/cms/aboutus/detail/aboutus.html", webPageOpenedBy(about, R.id.item_about_us));
		assertEquals(SITE + "webchat/cms/security/security.html", webPageOpenedBy(about, R.id.item_safe));

		AppRunner.tap(main, "帮助中心");
		Activity help = AppRunner.next();
		// The help screen's page is checked through the WebView's last loaded URL.
		assertTrue(AppRunner.until(() -> (SITE + "webchat/cms/help/index.html").equals(loadedUrl(help)), 10));
		assertTrue(AppRunner.texts(help).contains("意见反馈"));
	}

	@Test
	public void invitationsShowThePlannersFriendsAndRewardsAndShareTellsItDidNotHappen() {
		Activity main = enterMore();
		AppRunner.tap(main, "邀请好友");
		// While logged out, the entry opens login; after logging in there, the main screen is
		// polled until it shows the phone number.
		AppRunner.login(AppRunner.next(), "13800000001", "Pass1234");
		assertTrue(AppRunner.until(() -> AppRunner.texts(main).contains("13800000001"), 10));

		// Drains earlier starts so next() builds the invitation screen.
		startedSoFar();
		AppRunner.tap(main, "邀请好友");
		Activity invite = AppRunner.next();
		assertTrue(invite instanceof CallFriendActivity);
		assertTrue(AppRunner.until(() -> (SITE + "webchat/rec_instructions/index.html").equals(loadedUrl(invite)), 10));
		// the app's reload action reaches the open page, which loads its rules again
		webView(invite.getWindow().getDecorView()).loadUrl("about:blank");
		invite.sendBroadcast(new Intent(KeyConstants.ActionKeys.ACTION_WEBVIEW_RELOAD));
		assertTrue(AppRunner.until(() -> (SITE + "webchat/rec_instructions/index.html").equals(loadedUrl(invite)), 10));
		AppRunner.tap(invite, "短信");
		// Each share entry answers with a toast instead of sharing.
		assertEquals("短信分享失败", ShadowToast.getTextOfLatestToast());
		AppRunner.tap(invite, "微信好友");
		assertEquals("请先安装微信再分享", ShadowToast.getTextOfLatestToast());
		AppRunner.tap(invite, "好友明细");
		// The friends list comes from the server and shows masked phone numbers with each friend's
		// state.
		assertTrue(AppRunner.until(() -> AppRunner.texts(invite).containsAll(
				Arrays.asList("已邀请好友(人)", "138****0002", "未实名", "139****0003", "已投资")), 10));
		invite.finish();

		AppRunner.tap(main, "我的账户");
		assertTrue(AppRunner.until(() -> AppRunner.texts(main).contains("邀请奖励"), 10));
		// The view is clicked directly and the looper run before the rewards screen is built.
		main.findViewById(R.id.item_sumProfitsAmount).performClick();
		AppRunner.pump(300);
		Activity rewards = AppRunner.next();
		assertTrue(rewards instanceof RecommendActivity);
		assertTrue(AppRunner.until(() -> AppRunner.texts(rewards).containsAll(Arrays.asList("12.50", "10.00", "已到账")), 10));
		AppRunner.tap(rewards, "活动规则");
		Activity rules = AppRunner.next();
		assertTrue(AppRunner.until(() -> (SITE + "webchat/rec_instructions/index.html").equals(loadedUrl(rules)), 10));
		// The same reload check as on the invitation screen, now on the rules page opened from
		// rewards.
		webView(rules.getWindow().getDecorView()).loadUrl("about:blank");
		rules.sendBroadcast(new Intent(KeyConstants.ActionKeys.ACTION_WEBVIEW_RELOAD));
		assertTrue(AppRunner.until(() -> (SITE + "webchat/rec_instructions/index.html").equals(loadedUrl(rules)), 10));
	}

	@Test
	public void aNewerVersionAtStartIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		// Sets the server's release ahead of the installed version before launch.
		TestServer.get("/__test/release?version=111");
		Activity first = AppRunner.launch();
		// The update screen may be the first activity or be started after it, so both cases are
		// handled.
		Activity update = first instanceof UpdateCheckActivity ? first : nextStarted(UpdateCheckActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AppRunner.dialogTexts().containsAll(Arrays.asList("发现新版本", "立即更新")));
		// The right button starts the download, and the dialog reports when it completes.
		dialog.findViewById(R.id.btn_right).performClick();
		assertTrue(AppRunner.until(() -> AppRunner.dialogTexts().contains("下载完成"), 20));
		// Checks that the installer got the file and that its MD5 matches the server's.
		assertInstallerOpens("finance-111.apk");
		// The update screen stays open after the file is handed to the installer.
		assertFalse(update.isFinishing());
	}

	@Test
	public void aNewerVersionAtStartThatIsNotForcedCanBeTurnedDownWithBack() {
		TestServer.get("/__test/release?version=111");
		Activity first = AppRunner.launch();
		Activity update = first instanceof UpdateCheckActivity ? first : nextStarted(UpdateCheckActivity.class);
		// Back on the offer dialog turns down a non-forced update and finishes the screen.
		ShadowDialog.getLatestDialog().onBackPressed();
		AppRunner.pump(300);
		assertTrue(update.isFinishing());
	}

	@Test
	public void theMorePagesUpdateEntryOffersOnlyANewerVersionAndDownloadsItWithProgress() throws Exception {
		Activity main = enterMore();
		AppRunner.tap(main, "检查更新");
		// The server's release equals the installed version, so the check reports the current
		// version as the latest.
		assertTrue(AppRunner.until(() -> AppRunner.dialogTexts().contains("当前已是最新版本"), 10));
		ShadowDialog.getLatestDialog().dismiss();

		TestServer.get("/__test/release?version=112");
		AppRunner.tap(main, "检查更新");
		assertTrue(AppRunner.until(() -> AppRunner.dialogTexts().contains("发现新版本"), 10));
		// The release notes from the server are shown in the offer.
		assertTrue(AppRunner.dialogTexts().contains("1. 优化了投资流程 2. 修复了已知问题"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		assertInstallerOpens("finance-112.apk");
		// the notification followed the download to its end
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification posted under id 16 is polled until its text reports completion, and its
		// title must be the file name.
		assertTrue(AppRunner.until(() -> "下载完成".equals(shadowOf(nm).getNotification(16).extras.getString(Notification.EXTRA_TEXT)), 10));
		assertEquals("finance-112.apk", shadowOf(nm).getNotification(16).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void webPagesLoadAndTheJsBridgeAnswersThePageAndRefusesUnknownMethods() {
		Activity main = enterMore();
		AppRunner.tap(main, "公告");
		Activity notices = listed(20);
		// Row 1 is opened, and its URL is kept to compare with what the WebView loads.
		String url = openRow(notices, 1);
		Activity page = AppRunner.next();
		close(notices);
		assertTrue(page instanceof WebActivity);
		assertTrue(AppRunner.until(() -> url.equals(loadedUrl(page)), 10));
		WebView view = webView(page.getWindow().getDecorView());
		WebChromeClient bridge = shadowOf(view).getWebChromeClient();
		// Messages prefixed MTAPP: carry a JSON method call; a known method answers code 200 with
		// its result, which is false before login.
		assertEquals("{\"code\":200,\"result\":false}", prompt(bridge, view, "MTAPP:{\"method\":\"isLogin\",\"args\":[]}"));
		// An unknown method answers code 500 with a message naming the method.
		assertEquals("{\"code\":500,\"result\":\"method not found: logout\"}",
				prompt(bridge, view, "MTAPP:{\"method\":\"logout\",\"args\":[]}"));
		// the page gets the MTAPP object once it has loaded
		bridge.onProgressChanged(view, 100);
		assertTrue(loadedUrl(page).startsWith("javascript:") && loadedUrl(page).contains("\"MTAPP\"") && loadedUrl(page).contains("\"isLogin\""));

		// logging in elsewhere reloads the page, which then sees the user
		AppRunner.tap(main, "登录");
		AppRunner.login(AppRunner.next(), "13800000001", "Pass1234");
		// The last loaded URL is the javascript: one at this point, so seeing the page URL again
		// proves the page reloaded after login.
		assertTrue(AppRunner.until(() -> url.equals(loadedUrl(page)), 10));
		assertEquals("{\"code\":200,\"result\":true}", prompt(bridge, view, "MTAPP:{\"method\":\"isLogin\",\"args\":[]}"));

		// a page whose certificate is not trusted is cancelled, and the page and a warning say why
		boolean[] cancelled = new boolean[1];
		// An anonymous handler records cancel(); the error argument is null because only the
		// handling is checked.
		shadowOf(view).getWebViewClient().onReceivedSslError(view, new SslErrorHandler() {
			@Override
			public void cancel() {
				cancelled[0] = true;
			}
		}, null);
		assertTrue(cancelled[0]);
		assertTrue(AppRunner.texts(page).contains(page.getString(R.string.web_ssl_error)));
		// A warning activity is started in addition to the error text on the page.
		assertTrue(nextStarted(DialogMsgActivity.class) instanceof DialogMsgActivity);
	}

	@Test
	public void configSettingsAreCachedHandedToTheScreensByTagAndRenewedAtTheNextBeat() {
		// couponAmount 200 shows as 200.00 on the account page, and staticUrl becomes the prefix
		// of the web page addresses.
		TestServer.get("/__test/config?couponAmount=200&staticUrl=" + SITE + "a/");
		Activity main = enterMore();
		AppRunner.tap(main, "我的账户");
		assertTrue(AppRunner.until(() -> AppRunner.texts(main).contains("注册领200.00元红包"), 10));
		assertEquals(SITE + "a/" + "webchat/cms/aboutus/detail/aboutus.html", aboutPage(main));

		// unchanged on the server: the beat is answered 304 and the cached settings stay
		int[] state = new int[1];
		// state stays 0 until the callback stores the response code.
		SystemApi.getAppTipConfig((url, code, data, resultCode, request, headers) -> state[0] = code);
		assertTrue(AppRunner.until(() -> state[0] != 0, 10));
		// 304 means the server reported no change, so the cached settings still apply.
		assertEquals(304, state[0]);
		assertEquals(SITE + "a/" + "webchat/cms/aboutus/detail/aboutus.html", aboutPage(main));

		// changed on the server: the next beat brings the new settings to the screens that ask
		TestServer.get("/__test/config?staticUrl=" + SITE + "b/");
		// After registering, the test polls until cache type 1 holds the new staticUrl.
		ConfigApi.ConfigReloadCallback.register();
		assertTrue(AppRunner.until(() -> (SITE + "b/").equals(((MTAppTipConfigBean) CacheManager.forType(1).read()).staticUrl), 10));
		// The about page now uses the new prefix.
		assertEquals(SITE + "b/" + "webchat/cms/aboutus/detail/aboutus.html", aboutPage(main));
	}

	@Test
	public void anUntrustedConnectionShowsTheWarning() throws Exception {
		Activity main = enterMore();
		AppRunner.tap(main, "登录");
		Activity login = AppRunner.next();
		SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
		// Trust managers built from an empty keystore trust no certificate, so every HTTPS
		// handshake made through them fails.
		TrustManagerFactory nothing = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		KeyStore empty = KeyStore.getInstance(KeyStore.getDefaultType());
		// load(null, null) initialises the empty store; init needs a loaded keystore.
		empty.load(null, null);
		nothing.init(empty);
		SSLContext untrusted = SSLContext.getInstance("TLS");
		untrusted.init(null, nothing.getTrustManagers(), null);
		// Replaces the static default factory that HttpsURLConnection hands to new connections.
		HttpsURLConnection.setDefaultSSLSocketFactory(untrusted.getSocketFactory());
		try {
			AppRunner.type(login, R.id.login_et_name, "13800000001");
			AppRunner.type(login, R.id.login_et_password, "Pass1234");
			login.findViewById(R.id.btn_login).performClick();
			AppRunner.pump(300);
			assertTrue(nextStarted(DialogMsgActivity.class) instanceof DialogMsgActivity);
			assertTrue(AppRunner.dialogTexts().containsAll(Arrays.asList("手机当前使用的WIFI网络存在泄密风险，请切换WIFI或使用手机网络", "我知道了")));
		} finally {
			// Restores the original factory even when an assertion fails, because the default is
			// static and outlives this test.
			HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
		}
	}

	// ---------- 帮助方法 ----------

	/** From the launcher (the guide already seen) to the more tab. */
	private static Activity enterMore() {
		Activity main = AppRunner.start();
		AppRunner.tap(main, "更多");
		return main;
	}

	/** Leaves the screen as Back does: finished and destroyed, so its lists stop taking replies. */
	private static void close(Activity activity) {
		activity.finish();
		// The shadow keeps the activity's controller; finish() alone does not run the lifecycle
		// callbacks here, so pause, stop and destroy are driven through it.
		ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
		controller.pause().stop().destroy();
	}

	/** Taps the entry and gives the class of the activity it started. */
	private static Class<?> opened(Activity activity, String text) {
		// Drains earlier starts so the intent read below is the one from this tap.
		startedSoFar();
		AppRunner.tap(activity, text);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		try {
			// null when the tap started nothing; a class that cannot be loaded fails the test.
			return intent == null ? null : Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Takes every started activity off the queue and names them. */
	private static List<String> startedSoFar() {
		List<String> names = new ArrayList<>();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			// An intent without a component is named by its toString.
			names.add(intent.getComponent() == null ? intent.toString() : intent.getComponent().getClassName());
		}
		return names;
	}

	/** Waits for an activity of the class to be started (skipping others) and builds it. */
	private static Activity nextStarted(Class<?> cls) {
		assertTrue(AppRunner.until(() -> {
			Intent i;
			// Discards queued intents until one for the class is at the head or the queue is
			// empty; intents without a component are discarded too.
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
					&& (i.getComponent() == null || !i.getComponent().getClassName().equals(cls.getName()))) {
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			// True only when the match sits at the head, which next() then builds.
			return i != null;
		}, 15));
		return AppRunner.next();
	}

	/**
	 * The list screen just started, once it shows the given number of rows; a first page read from
	 * the cache is followed by the server's, given a moment to arrive.
	 */
	private static Activity listed(int count) {
		Activity list = AppRunner.next();
		assertTrue(AppRunner.until(() -> rows(list) == count, 10));
		// Gives the server's page time to replace a first page read from the cache.
		AppRunner.pump(1000);
		return list;
	}

	private static int rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// -1 when there is no list or adapter, so callers keep waiting; header and footer views
		// are subtracted, e.g. an adapter count of 22 with one header and one footer gives 20
		// rows.
		return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Scrolls to the last row, which asks for the next page. */
	private static void loadMore(Activity activity, int count) {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// Selecting the last row scrolls the list to its end, which the screen answers by
		// requesting the next page.
		list.setSelection(rows(activity) - 1);
		AppRunner.until(() -> rows(activity) == count, 10);
		// The wait's result is ignored so that a mismatch fails here with both counts shown.
		assertEquals(count, rows(activity));
	}

	/** Taps a row and gives the address of the web page it opened (left to be built by next()). */
	private static String openRow(Activity activity, int position) {
		startedSoFar();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// With the list scrolled to the top, the visible child at an index is the row at the same
		// position.
		list.setSelection(0);
		// Lets the layout settle so getChildAt finds the row views.
		AppRunner.pump(300);
		list.performItemClick(list.getChildAt(position), position, position);
		AppRunner.pump(300);
		// Peeked, not taken, so the caller can still build the page with next().
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getStringExtra(WebActivity.URL);
	}

	private static String webPageOpenedBy(Activity activity, int id) {
		startedSoFar();
		activity.findViewById(id).performClick();
		AppRunner.pump(300);
		// Taken from the queue, unlike in openRow.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra(WebActivity.URL);
	}

	/** Opens About from the more page and gives the page its about-us entry opens. */
	private static String aboutPage(Activity main) {
		AppRunner.tap(main, "更多");
		AppRunner.tap(main, "关于我们");
		Activity about = AppRunner.next();
		// Waits for the screen's server data to appear before tapping its entry.
		assertTrue(AppRunner.until(() -> AppRunner.texts(about).contains("400-000-0000"), 10));
		String url = webPageOpenedBy(about, R.id.item_about_us);
		about.finish();
		return url;
	}

	private static String loadedUrl(Activity activity) {
		WebView view = webView(activity.getWindow().getDecorView());
		// null when the screen has no WebView.
		return view == null ? null : shadowOf(view).getLastLoadedUrl();
	}

	private static WebView webView(View v) {
		// Depth-first search that returns the first WebView found in child order.
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView found = webView(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** What the page's prompt() gets back from the app. */
	private static String prompt(WebChromeClient client, WebView view, String message) {
		String[] answer = new String[1];
		// The receiver runs when the result is confirmed and stores the string passed back.
		JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
		// onJsPrompt must return true, meaning the app handled the prompt itself.
		assertTrue(client.onJsPrompt(view, view.getUrl(), message, "", result));
		// null if the result was never confirmed.
		return answer[0];
	}

	/** The installer was asked to open the downloaded file, which is the server's package. */
	private static void assertInstallerOpens(String name) throws Exception {
		// Allows up to 20 for the download to finish and the installer to be started.
		assertTrue(AppRunner.until(() -> startedInstaller() != null, 20));
		// startedInstaller only peeks, so this second call finds the same intent again.
		File apk = new File(startedInstaller().getData().getPath());
		assertEquals(name, apk.getName());
		// The regex replaces the whole JSON with the md5 value; if no md5 field matches, the text
		// is left unchanged and the comparison fails.
		String md5 = TestServer.get("/mobile/upgradeConfig.json").replaceAll(".*\"md5\":\"([0-9a-f]+)\".*", "$1");
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk.toPath()))) {
			// Two lowercase hex digits per byte, matching the server's format.
			hex.append(String.format("%02x", b));
		}
		assertEquals(md5, hex.toString());
	}

	private static Intent startedInstaller() {
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
				&& !Intent.ACTION_VIEW.equals(i.getAction())) {
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return i;
	}
}
