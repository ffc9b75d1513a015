package com.pelmemex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmemex.finance.ui.base.WebActivity;
import com.pelmemex.finance.ui.finance.CouponSelectActivity;
import com.pelmemex.finance.ui.finance.ProjectDetailActivity;
import com.pelmemex.finance.ui.finance.ProjectInvestCommitActivity;
import com.pelmemex.finance.ui.finance.ProjectInvestResultActivity;
import com.pelmemex.finance.ui.finance.TransactionRecordActivity;
import com.pelmemex.finance.ui.user.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J2 home page, J3 product lists, J5 product detail, J6 investing: from the launcher, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProductsTest.TickingAnimationClock.class)
public class ProductsTest {

	private Activity main;

	@Before
	public void server() {
		TestServer.reset();
	}

	@Test
	public void theHomePageShowsTheServersProductsAndLeadsToTheirPages() {
		main = AppRunner.start();
		// three banners from home.json, the new-user product, the plan products and the current deposit
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.dot_container)).getChildCount());
		assertTrue(AppRunner.texts(main).containsAll(Arrays.asList("新手专享", "10.00%+2.00%", "季季盈 第18期", "季季盈 第17期",
				"稳盈宝 180天", "活期理财", "1元起投")));

		AppRunner.tap(main, "季季盈 第18期");
		Activity detail = AppRunner.next();
		assertTrue(detail instanceof ProjectDetailActivity);
		assertEquals("3018", detail.getIntent().getStringExtra("productId"));
		detail.finish();

		// "更多3个项目" opens the finance tab on the plan products
		AppRunner.tap(main, "更多3个项目");
		assertTrue(AppRunner.until(() -> shownList(main) != null && shownList(main).getCount() > 2, 10));
		assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
		assertTrue(AppRunner.texts(main).contains("季季盈 第17期"));
	}

	@Test
	public void theProductListsPageThroughTheServersProductsRefreshAndShowAnEmptyType() {
		TestServer.get("/__test/offSale?productType=1");
		main = AppRunner.start();
		AppRunner.tap(main, "理财");
		AppRunner.tap(main, "定期");
		assertTrue(AppRunner.until(() -> shownList(main) != null && rows(shownList(main)) == 10 && !shownList(main).isLayoutRequested(), 10));
		ListView list = shownList(main);

		// the last row in sight loads the second page: 12 products of type 3 are on the list
		list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
		assertTrue(AppRunner.until(() -> rows(list) == 12, 10));
		list.setSelection(0);
		AppRunner.pump(300);
		pull(main, list);
		assertTrue(AppRunner.until(() -> rows(list) == 10, 10));

		// tapping a row opens its detail
		tapRow(main, "季季盈 第17期");
		Activity detail = AppRunner.next();
		assertEquals("3017", detail.getIntent().getStringExtra("productId"));
		detail.finish();

		// no product of type 1 is on sale: its page says so
		AppRunner.tap(main, "散标");
		assertTrue(AppRunner.until(() -> AppRunner.texts(main).contains("暂无数据"), 10));
	}

	@Test
	public void theDetailShowsTheProductItsRecordsAndPagesAndSendsALoggedOutUserToLogin() {
		main = AppRunner.start();
		AppRunner.tap(main, "季季盈 第18期");
		Activity detail = AppRunner.next();
		assertTrue(AppRunner.until(() -> AppRunner.texts(detail).contains("剩余可投510,000元"), 10));
		assertTrue(AppRunner.texts(detail).containsAll(Arrays.asList("8.50%+0.50%", "90天", "49%", "预期收益0.00元", "登录后投资")));
		assertTrue(AppRunner.until(() -> ((ProgressBar) detail.findViewById(R.id.progressbar_investment)).getProgress() == 49, 5));

		// the amount typed on the app's own keyboard gives the expected profit: 1000 x 9% / 360 x 90
		keys(detail, "1000");
		assertTrue(AppRunner.texts(detail).contains("预期收益22.50元"));

		AppRunner.tap(detail, "项目详情");
		assertEquals("http://www.p2p-service.example/webchat/product/detail/plan.html?productId=3018", startedUrl(WebActivity.class));
		AppRunner.tap(detail, "投资记录");
		Activity records = AppRunner.next();
		assertTrue(records instanceof TransactionRecordActivity);
		assertTrue(AppRunner.until(() -> shownList(records) != null && rows(shownList(records)) > 20, 10));
		assertEquals(rows(shownList(records)), Integer.parseInt(TestServer.get("/mobile/product/invest/investRecord.json?productId=3018&pageSize=1")
				.replaceAll("(?s).*\"count\":(\\d+).*", "$1")));

		AppRunner.tap(detail, "登录后投资");
		assertTrue(AppRunner.next() instanceof LoginActivity);
	}

	@Test
	public void investingWithACouponPaysTheRestAndTheRecordListShowsTheInvestment() {
		Activity detail = detailAfterLogin("13800000001");

		keys(detail, "1000");
		AppRunner.tap(detail, "立即投资");
		Activity commit = AppRunner.next();
		assertTrue(AppRunner.texts(commit).containsAll(Arrays.asList("1,000.00元", "22.50元", "2张可用", "可用余额30,145.00元")));

		// of the two coupons only the one for 1,000 yuan fits this amount
		AppRunner.tap(commit, "我的红包");
		Activity coupons = AppRunner.next();
		assertTrue(coupons instanceof CouponSelectActivity);
		assertTrue(AppRunner.until(() -> AppRunner.texts(coupons).contains("单笔投资满1000.0元可用"), 10));
		tapRow(coupons, "单笔投资满5000.0元可用");
		tapRow(coupons, "单笔投资满1000.0元可用");
		AppRunner.tap(coupons, "确定");
		back(coupons, commit);
		assertTrue(AppRunner.texts(commit).containsAll(Arrays.asList("-20.00元", "实付金额980.00元")));

		commit.findViewById(R.id.item_buy).performClick();
		assertTrue(AppRunner.until(() -> shadowOf(commit).peekNextStartedActivity() != null, 10));
		Activity result = AppRunner.next();
		assertTrue(result instanceof ProjectInvestResultActivity);
		assertTrue(AppRunner.texts(result).containsAll(Arrays.asList("成功投资1,000.00元", "预期收益22.50元")));

		// back on the detail (the title bar's back): the product and the records hold the investment
		AppRunner.tap(result, "返回");
		back(result, commit);
		back(commit, detail);
		assertTrue(AppRunner.until(() -> AppRunner.texts(detail).contains("剩余可投509,000元"), 10));
		AppRunner.tap(detail, "投资记录");
		Activity records = AppRunner.next();
		assertTrue(AppRunner.until(() -> AppRunner.texts(records).size() > 4, 10));
		assertEquals(Arrays.asList("138****0001", "1,000.00"), AppRunner.texts(records).subList(2, 4));
		records.finish();

		// the balance fell by what was paid
		clear(detail);
		keys(detail, "1000");
		AppRunner.tap(detail, "立即投资");
		Activity again = AppRunner.next();
		assertTrue(AppRunner.texts(again).contains("可用余额29,165.00元"));
	}

	@Test
	public void theDetailRefusesAmountsOutsideTheProductsRules() {
		Activity detail = detailAfterLogin("13800000001");

		AppRunner.tap(detail, "立即投资");
		assertEquals("请输入投资金额", ShadowToast.getTextOfLatestToast());
		String[][] cases = {{"500", "投资金额须不低于1,000元且为100元的整数倍"}, {"1050", "投资金额须不低于1,000元且为100元的整数倍"},
				{"200100", "单笔投资金额不能超过200,000元"}};
		for (String[] c : cases) {
			keys(detail, c[0]);
			assertEquals(c[1], ((TextView) detail.findViewById(R.id.item_input_err_tip)).getText().toString());
			AppRunner.tap(detail, "立即投资");
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(detail).peekNextStartedActivity());
			clear(detail);
		}

		// the novice product is for new users only
		detail.finish();
		AppRunner.tap(main, "期限30天");
		Activity novice = AppRunner.next();
		assertTrue(AppRunner.until(() -> AppRunner.texts(novice).contains("仅限新手投资"), 10));
		assertFalse(novice.findViewById(R.id.detail_item_buy).isEnabled());
	}

	@Test
	public void aRefusedInvestmentShowsTheServersMessage() {
		Activity detail = detailAfterLogin("13800000001");
		keys(detail, "1000");
		AppRunner.tap(detail, "立即投资");
		Activity commit = AppRunner.next();

		// meanwhile another investor takes all but 500 yuan of the product
		TestServer.get("/__test/buy?productId=3018&amount=509500");
		commit.findViewById(R.id.item_buy).performClick();
		assertTrue(AppRunner.until(() -> shadowOf(commit).peekNextStartedActivity() != null, 10));
		Activity result = AppRunner.next();
		assertTrue(AppRunner.texts(result).containsAll(Arrays.asList("投资失败", "投资金额超过剩余可投金额500.00元")));
	}

	@Test
	public void aShortBalanceAsksForARechargeAndNoCouponIsOffered() {
		Activity detail = detailAfterLogin("13900000003");

		keys(detail, "5000");
		AppRunner.tap(detail, "立即投资");
		Activity commit = AppRunner.next();
		AppRunner.tap(commit, "我的红包");
		assertEquals("暂无可用红包", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(commit).peekNextStartedActivity());

		commit.findViewById(R.id.item_buy).performClick();
		AppRunner.pump(300);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog != null && dialog.isShowing());
		assertTrue(AppRunner.texts(dialog).containsAll(Arrays.asList("余额不足", "去充值")));
	}

	// ---------- the user's hands ----------

	/**
	 * From the launcher to the detail of 季季盈 第18期, whose "登录后投资" opens the login screen: logs
	 * in there (the gesture set-up declined) and is back on the detail, which now offers "立即投资".
	 */
	private Activity detailAfterLogin(String phone) {
		main = AppRunner.start();
		AppRunner.tap(main, "季季盈 第18期");
		Activity detail = AppRunner.next();
		assertTrue(AppRunner.until(() -> AppRunner.texts(detail).contains("登录后投资"), 10));
		AppRunner.tap(detail, "登录后投资");
		Activity login = AppRunner.next();
		assertTrue(login instanceof LoginActivity);
		AppRunner.login(login, phone, "Pass1234");
		back(login, detail);
		assertTrue(AppRunner.until(() -> AppRunner.texts(detail).contains("立即投资"), 10));
		return detail;
	}

	/** Taps the amount field and types on the keyboard it opens, key by key. */
	private static void keys(Activity activity, String text) {
		View field = activity.findViewById(R.id.detail_input_money).findViewById(R.id.et_input);
		touch(field);
		PopupWindow keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(keyboard != null && keyboard.isShowing());
		for (char c : text.toCharArray()) {
			find(keyboard.getContentView(), String.valueOf(c), false).performClick();
		}
		AppRunner.pump(100);
	}

	/** Empties the amount field: holds the keyboard's delete key until nothing is left. */
	private static void clear(Activity activity) {
		EditText field = (EditText) activity.findViewById(R.id.detail_input_money).findViewById(R.id.et_input);
		touch(field);
		View delete = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.linear_lineardel);
		long t = SystemClock.uptimeMillis();
		delete.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(AppRunner.until(() -> field.length() == 0, 10));
		delete.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 1, 1, 0));
		AppRunner.pump(300);
	}

	/** A finger's tap on a view: down and up at its middle. */
	private static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		AppRunner.pump(300);
	}

	/** A finger drawing the list down from its top, far enough to refresh it. */
	private static void pull(Activity activity, View list) {
		int[] at = new int[2];
		list.getLocationInWindow(at);
		float x = at[0] + list.getWidth() / 2f;
		float y = at[1] + 50;
		View root = activity.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + 60 * i, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + 600, 0));
		AppRunner.pump(300);
	}

	/** Taps the list row that shows the given text. */
	private static void tapRow(Activity activity, String text) {
		View row = find(activity.getWindow().getDecorView(), text, true);
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView list = (ListView) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		AppRunner.pump(300);
	}

	/** Hands the finished activity's result to the one that started it, as the system does. */
	private static void back(Activity child, Activity parent) {
		assertTrue(child.isFinishing());
		AppRunner.returnTo(parent, child);
	}

	/** The address of the web page the app opened last, which must be the given activity. */
	private static String startedUrl(Class<?> activity) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(activity.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("url");
	}

	/** The list view on screen, or null. */
	private static ListView shownList(Activity activity) {
		List<View> all = new ArrayList<>();
		views(activity.getWindow().getDecorView(), all);
		for (View v : all) {
			if (v instanceof ListView && v.isShown()) {
				return (ListView) v;
			}
		}
		return null;
	}

	private static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The text view reading the given text; shown on screen, or only not hidden itself (a popup's keys). */
	private static View find(View root, String text, boolean shown) {
		List<View> all = new ArrayList<>();
		views(root, all);
		for (View v : all) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && (shown ? v.isShown() : v.getVisibility() == View.VISIBLE)) {
				return v;
			}
		}
		throw new AssertionError("nothing reads \"" + text + "\"");
	}

	private static void views(View v, List<View> out) {
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				views(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/**
	 * The animation clock of a phone keeps running while the main thread works; Robolectric's stands
	 * still until the test moves it, so the detail's progress animation, which posts itself again
	 * until its time is up, would never end. Each reading here is a millisecond later.
	 */
	@Implements(AnimationUtils.class)
	public static class TickingAnimationClock {
		private static long last;

		@Implementation
		protected static long currentAnimationTimeMillis() {
			last = Math.max(last + 1, SystemClock.uptimeMillis());
			return last;
		}
	}
}
