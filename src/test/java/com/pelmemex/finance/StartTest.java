package com.pelmemex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.pelmemex.finance.core.preference.GuidePreferences;
import com.pelmemex.finance.setting.AppServerEnv;
import com.pelmemex.finance.setting.ServerUrls;
import com.pelmemex.finance.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the start from the launcher, the first-run guide, the home page and the menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void server() {
		TestServer.reset();
	}

	@Test
	public void firstStartShowsTheGuideThenTheHomePageAndTheMenuOpensEachPage() {
		Activity main = AppRunner.launch();
		assertTrue(main instanceof MainActivity);
		assertTrue(AppRunner.until(() -> main.findViewById(R.id.pager) != null && main.findViewById(R.id.pager).isShown(), 15));

		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
		// The test jumps straight to the last guide page, index 3, and pumps so the page change
		// settles before it taps 立即体验.
		AppRunner.pump(500);
		AppRunner.tap(main, "立即体验");
		// The guide counts as gone if the pager has left the view tree or is no longer shown.
		assertTrue(main.findViewById(R.id.pager) == null || !main.findViewById(R.id.pager).isShown());

		// the home page holds the products of the server, the menu its four modules
		assertTrue(AppRunner.until(() -> AppRunner.texts(main).contains("季季盈 第18期"), 15));
		assertTrue(AppRunner.texts(main).containsAll(java.util.Arrays.asList("首页", "理财", "我的账户", "更多")));

		AppRunner.tap(main, "理财");
		assertTrue(AppRunner.until(() -> AppRunner.texts(main).contains(main.getString(R.string.project_pagetitle_jihua)), 10));
		AppRunner.tap(main, "更多");
		assertTrue(AppRunner.until(() -> AppRunner.texts(main).contains(main.getString(R.string.notice_index)), 10));
	}

	@Test
	public void theGuideIsNotShownAgainOnceFinished() {
		// The guide preference is written before launch, so the app should go straight to the home
		// page with no visible pager.
		new GuidePreferences().putInt2(RuntimeEnvironment.getApplication(), 1, 2);
		Activity main = AppRunner.launch();
		assertTrue(AppRunner.until(() -> AppRunner.texts(main).contains("季季盈 第18期"), 15));
		assertTrue(main.findViewById(R.id.pager) == null || !main.findViewById(R.id.pager).isShown());
	}

	@Test
	public void anUnknownEnvironmentFallsBackToProductionAndSetsEveryUrlFromItsRoot() {
		// An unmatched environment number (9) and a null environment both give PRODUCTION; each
		// URL is then that environment's base plus a path, https for login and http for home.
		assertEquals(AppServerEnv.PRODUCTION, AppServerEnv.valueOf(9));
		ServerUrls.setEnvironment(null);
		assertEquals(AppServerEnv.PRODUCTION, ServerUrls.currentEnv);
		assertEquals(ServerUrls.prodHttpsBaseUrl + "user/login.json", ServerUrls.loginUrl);
		assertEquals(ServerUrls.prodHttpBaseUrl + "home.json", ServerUrls.homeUrl);
	}
}
