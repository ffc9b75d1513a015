/*
 * Robolectric end-to-end tests of the account screens. Each test starts from a reset TestServer
 * and a guide preference write, then drives the app through AppRunner taps, waits and screenshots.
 * Most tests log in a seeded user, open a screen from the account tab and check its texts against
 * the server's data. Two also count chart pixels by colour to check the ring's proportions.
 * Helpers walk view trees, count list rows without headers and footers, synthesize drags and send
 * API calls, waiting for each reply.
 */
package com.pelmemex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmemex.finance.core.api.InvestApi;
import com.pelmemex.finance.core.api.ProjectApi;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.preference.GuidePreferences;
import com.pelmemex.finance.ui.user.amount.AccountAmountActivity;
import com.pelmemex.finance.ui.user.coupon.UserCouponActivity;
import com.pelmemex.finance.ui.user.fundRecord.FundRecordActivity;
import com.pelmemex.finance.ui.user.login.LoginActivity;
import com.pelmemex.finance.ui.user.myinvest.UserInvestRecordActivity;
import com.pelmemex.finance.ui.user.profit.UserProfitActivity;
import com.pelmemex.finance.utils.http.ResponseCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** J11 account page and assets chart, J18 coupons, J19 fund records, J21 investment records, J22 profit records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

	/**
	 * Runs before each test; one test invests and so changes balances that the others check in
	 * their seeded form.
	 */
	@Before
	public void server() {
		TestServer.reset();
		new GuidePreferences().putInt2(RuntimeEnvironment.getApplication(), 1, 2);
	}

	@Test
	public void accountPageAndChartShowTheServersAmounts() {
		Activity main = loggedIn("13800000001");
		// 30,145.00 + 5,008.20 + 5,000.00 = 40,153.20, the total shown first.
		assertTrue(AppRunner.texts(main).containsAll(Arrays.asList("40,153.20", "累计收益(元) 133.20", "30,145.00", "5,008.20", "5,000.00", "2张可用")));

		AppRunner.tap(main, "总资产(元)");
		Activity amount = AppRunner.next();
		assertTrue(amount instanceof AccountAmountActivity);
		// Gives queued main-looper work 2000 ms to run before texts and chart pixels are read.
		AppRunner.pump(2000);
		assertEquals(Arrays.asList("总资产(元)", "40,153.20", "可用余额(元)", "30,145.00", "活期资产(元)", "5,008.20", "定期本金(元)", "5,000.00", "冻结金额(元)", "0.00"),
				after(AppRunner.texts(amount), "总资产(元)"));
		// the ring's slices share its length as the amounts share the total
		int[] px = pixels(amount.findViewById(R.id.aaa_pie_chart), R.color.amount_available, R.color.amount_hqn, R.color.amount_principal, R.color.amount_zero);
		double ring = px[0] + px[1] + px[2];
		// Expected shares are about 0.751, 0.125 and 0.125, and each pixel share must fall within
		// 0.01 of its value.
		assertEquals(30145.00 / 40153.20, px[0] / ring, 0.01);
		assertEquals(5008.20 / 40153.20, px[1] / ring, 0.01);
		assertEquals(5000.00 / 40153.20, px[2] / ring, 0.01);
		// The zero colour must be absent here; the new-user test expects it to fill the ring when
		// the total is 0.
		assertEquals(0, px[3]);
		AppRunner.screenshot(amount, "account-amount");
	}

	@Test
	public void couponsShowTheirStates() {
		Activity main = loggedIn("13800000001");
		AppRunner.tap(main, "我的红包");
		Activity coupons = AppRunner.next();
		assertTrue(coupons instanceof UserCouponActivity);
		// The expiry date is 30 days ago, today - 60 + 30.
		assertTrue(AppRunner.until(() -> AppRunner.texts(coupons).contains("有效期至" + day(-60 + 30)), 10));
		// unused first, then used and expired with their stamps; whole amounts show without ".00"
		assertEquals(Arrays.asList("50", "20", "10", "30"), AppRunner.texts(coupons).stream().filter(t -> t.matches("\\d+")).collect(java.util.stream.Collectors.toList()));
		assertTrue(AppRunner.texts(coupons).contains("单笔投资满5,000.00元可用"));
		// isShown drops stamp views that exist but are not displayed, leaving the used and expired
		// coupons' two stamps.
		assertEquals(2, find(coupons.getWindow().getDecorView(), R.id.red_packet_stamp).stream().filter(View::isShown).count());
		AppRunner.screenshot(coupons, "account-coupons");
	}

	@Test
	public void investmentsShowInFundRecordsPagedAndInInvestRecordsByState() {
		Activity main = loggedIn("13800000001");
		// 34 investments of 100 plus one of 1,000.00 add 35 fund rows and take 4,400.00 from
		// 30,145.00, leaving 25,745.00.
		for (int i = 0; i < 34; i++) {
			send(cb -> InvestApi.invest("2001", "100", cb));
		}
		send(cb -> ProjectApi.invest("1002", 1000.0, null, cb));

		AppRunner.tap(main, "可用余额(元)");
		Activity fund = AppRunner.next();
		assertTrue(fund instanceof FundRecordActivity);
		assertTrue(AppRunner.until(() -> AppRunner.texts(fund).contains("-1,000.00"), 10));
		assertTrue(AppRunner.texts(fund).containsAll(Arrays.asList("投资", "可用余额25,745.00元")));
		ListView list = (ListView) fund.findViewById(R.id.listview);
		// The first page holds 20 rows.
		assertEquals(20, rows(list));
		// the last row in sight loads the next page until all 6 seeded and 35 new rows are there
		assertTrue(AppRunner.until(() -> scrollToEnd(list) == 40, 10));
		// Pages of 20 give 40 rows and then 41; the final row shows 充值 +40,000.00.
		assertTrue(AppRunner.until(() -> scrollToEnd(list) == 41 && AppRunner.texts(fund).containsAll(Arrays.asList("充值", "+40,000.00")), 10));
		AppRunner.pump(500);
		// After another 500 ms the count is still 41, so scrolling at the end loads no further
		// rows.
		assertEquals(41, rows(list));
		AppRunner.screenshot(fund, "account-fund");

		AppRunner.tap(main, "我的投资");
		Activity invest = AppRunner.next();
		assertTrue(invest instanceof UserInvestRecordActivity);
		assertTrue(AppRunner.until(() -> AppRunner.texts(invest).containsAll(Arrays.asList("季季盈 第14期", "计息开始", "106.25")), 10));
		AppRunner.tap(invest, "投资中");
		assertTrue(AppRunner.until(() -> AppRunner.texts(invest).containsAll(Arrays.asList("稳盈宝 180天", "9.20%", "180天", "1,000.00", "投资时间", day(0))), 10));
		AppRunner.tap(invest, "已回款");
		assertTrue(AppRunner.until(() -> AppRunner.texts(invest).containsAll(Arrays.asList("季季盈 第6期", "回款日期", "实际收益(元)", "125.00")), 10));
		AppRunner.screenshot(invest, "account-invest");

		// back on the account page, a pull brings the new amounts, which the chart then shows
		pullDown(main, main.findViewById(R.id.item_total_amount));
		// The total stays 40,153.20. Available falls by 4,400.00 to 25,745.00, 活期 rises by
		// 3,400.00 to 8,408.20, and principal rises by 1,000.00 to 6,000.00.
		assertTrue(AppRunner.until(() -> AppRunner.texts(main).containsAll(Arrays.asList("40,153.20", "25,745.00", "8,408.20", "6,000.00")), 10));
		AppRunner.tap(main, "总资产(元)");
		Activity amount = AppRunner.next();
		// Only the three amounts after the total and their labels are compared, leaving out the
		// frozen amount.
		assertEquals(Arrays.asList("40,153.20", "可用余额(元)", "25,745.00", "活期资产(元)", "8,408.20", "定期本金(元)", "6,000.00"),
				after(AppRunner.texts(amount), "40,153.20").subList(0, 7));
	}

	@Test
	public void allProfitOpensTheProfitRecordsThatMakeItUp() {
		Activity main = loggedIn("13800000001");
		AppRunner.tap(main, "累计收益(元) 133.20");
		Activity profit = AppRunner.next();
		assertTrue(profit instanceof UserProfitActivity);
		assertTrue(AppRunner.until(() -> AppRunner.texts(profit).contains("季季盈 第6期 到期收益"), 10));
		// the rows, scrolled through, add up to the account page's total
		ListView list = (ListView) profit.findViewById(R.id.listview);
		double sum = 0;
		for (int i = 0; i < rows(list); i++) {
			// Rows are built through the adapter, not read from the screen, so rows that were
			// never displayed count too.
			View row = list.getAdapter().getView(i, null, list);
			// Commas are removed before parsing, so "1,000.00" becomes 1000.00.
			sum += Double.parseDouble(((TextView) row.findViewById(R.id.tv_amount)).getText().toString().replace(",", ""));
		}
		assertEquals(133.20, sum, 0.001);
		AppRunner.screenshot(profit, "account-profit");
	}

	@Test
	public void aNewUserIsSentToLoginFirstThenSeesZerosAGreyRingAndEmptyRecords() {
		Activity main = AppRunner.launch();
		assertTrue(AppRunner.until(() -> AppRunner.texts(main).contains("我的账户"), 15));
		AppRunner.tap(main, "我的账户");
		AppRunner.tap(main, "可用余额(元)");
		Activity login = AppRunner.next();
		assertTrue(login instanceof LoginActivity);
		AppRunner.login(login, "13800000002", "Pass1234");
		assertTrue(AppRunner.until(() -> AppRunner.texts(main).contains("1张可用"), 10));
		// The text right after the 总资产(元) label is its amount.
		assertEquals("0.00", AppRunner.texts(main).get(AppRunner.texts(main).indexOf("总资产(元)") + 1));

		AppRunner.tap(main, "总资产(元)");
		Activity amount = AppRunner.next();
		AppRunner.pump(2000);
		int[] px = pixels(amount.findViewById(R.id.aaa_pie_chart), R.color.amount_zero, R.color.amount_available);
		// For a user with a zero total, the ring is drawn only in the zero colour: more than 1000
		// such pixels and none in the available colour.
		assertTrue(px[0] > 1000);
		assertEquals(0, px[1]);

		// Each pair gives a screen's entry label and a text that proves the screen loaded; the
		// coupon expiry is today + 27.
		String[][] screens = {{"可用余额(元)", "暂无数据"}, {"我的投资", "暂无数据"}, {"累计收益(元) 0.00", "暂无数据"}, {"我的红包", "有效期至" + day(-3 + 30)}};
		for (String[] s : screens) {
			AppRunner.tap(main, s[0]);
			Activity records = AppRunner.next();
			// The label is the failure message, so a failure names the screen that didn't load.
			assertTrue(s[0], AppRunner.until(() -> AppRunner.texts(records).contains(s[1]), 10));
		}
	}

	/** Launches the app, opens the account tab and logs in through its login button. */
	private static Activity loggedIn(String phone) {
		Activity main = AppRunner.launch();
		assertTrue(AppRunner.until(() -> AppRunner.texts(main).contains("我的账户"), 15));
		AppRunner.login(main, phone, "Pass1234");
		assertTrue(AppRunner.until(() -> AppRunner.texts(main).contains("充值"), 10));
		return main;
	}

	/** The views under v with the given id. */
	private static List<View> find(View v, int id) {
		List<View> out = new ArrayList<>();
		if (v.getId() == id) {
			out.add(v);
		}
		// Depth-first search that visits a parent before its children; views that are not groups
		// end the loop at once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(find(((ViewGroup) v).getChildAt(i), id));
		}
		return out;
	}

	private static List<String> after(List<String> texts, String first) {
		// If first is missing, indexOf returns -1 and subList throws, which fails the test.
		return texts.subList(texts.indexOf(first), texts.size());
	}

	private static int rows(ListView list) {
		// The adapter count includes header and footer views, so 20 rows plus the load-more footer
		// count as 21.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Drags a finger down from the view, as a user pulls a page to refresh it. */
	private static void pullDown(Activity activity, View from) {
		int[] at = new int[2];
		from.getLocationInWindow(at);
		long t = android.os.SystemClock.uptimeMillis();
		View root = activity.getWindow().getDecorView();
		for (int i = 0; i <= 12; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 12 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// 13 events 30 ms apart: DOWN 10px inside the view's top-left corner, 11 MOVEs each
			// 40px lower, and UP at the last MOVE's point, 440px below the start.
			MotionEvent e = MotionEvent.obtain(t, t + i * 30, action, at[0] + 10, at[1] + Math.min(i, 11) * 40, 0);
			root.dispatchTouchEvent(e);
			e.recycle();
			// Advances the looper by the same 30 ms, so event times keep pace with the clock.
			AppRunner.pump(30);
		}
	}

	/** Scrolls the list to its last row, as a finger does, and gives the rows it has. */
	private static int scrollToEnd(ListView list) {
		// getCount includes the footer, so the selection lands on the footer, past the last data
		// row, and the list's scroll listener sees the end.
		list.setSelection(list.getCount() - 1);
		return rows(list);
	}

	/** The number of pixels the view draws in each of the colours. */
	private static int[] pixels(View view, int... colorIds) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int[] counts = new int[colorIds.length];
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				for (int i = 0; i < colorIds.length; i++) {
					// A pixel counts only on an exact ARGB match, so blended edge pixels count for
					// no colour; the tests compare ratios, not exact totals.
					counts[i] += bitmap.getPixel(x, y) == view.getResources().getColor(colorIds[i]) ? 1 : 0;
				}
			}
		}
		return counts;
	}

	/** Sends a request through the app's API and waits for the server's success. */
	private static void send(java.util.function.Consumer<ResponseCallback> request) {
		AtomicReference<Object> body = new AtomicReference<>();
		// A null result is stored as an empty string, so the wait still ends and the instanceof
		// check then fails.
		request.accept((url, code, result, status, req, headers) -> body.set(result == null ? "" : result));
		assertTrue(AppRunner.until(() -> body.get() != null, 10));
		// The body is the failure message, shown when the reply is not a successful Response.
		assertTrue(String.valueOf(body.get()), body.get() instanceof Response && ((Response) body.get()).isSuccess());
	}

	/** The date the given number of days from today, as the server writes it. */
	private static String day(int days) {
		// LocalDate.toString writes the ISO form yyyy-MM-dd.
		return java.time.LocalDate.now().plusDays(days).toString();
	}
}
