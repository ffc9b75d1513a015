/*
 * Drives the current-deposit screens end to end with AppRunner, from the launcher through login to
 * investing, redeeming and the record lists, against TestServer, which is reset before each test.
 * Each test starts the app with AppRunner.start, logs in through logIn, and reaches later screens
 * with AppRunner.next, or with started when the server's answer is what opens the screen. Amounts
 * are read off the screen as the text just before or after a label (before, after) and turned into
 * numbers by amount. Money is compared as doubles within 0.001.
 */
package com.pelmemex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.pelmemex.finance.ui.finance.TransactionRecordActivity;
import com.pelmemex.finance.ui.user.current.CurrentProjectInvestActivity;
import com.pelmemex.finance.ui.user.current.CurrentProjectWithdrawFinishActivity;
import com.pelmemex.finance.ui.user.current.SubmitCurrentActivity;
import com.pelmemex.finance.ui.user.current.UserCurrentProjectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J4 the current-deposit page, J20 the user's current deposit: investing, redeeming, the records. */
@RunWith(RobolectricTestRunner.class)
public class CurrentTest {

	@Before
	public void server() {
		// Runs before each test, ahead of the launch that each test then makes through
		// AppRunner.start.
		TestServer.reset();
	}

	@Test
	public void currentPageShowsTheProductAndInvestsAfterLogin() {
		Activity main = AppRunner.start();
		AppRunner.tap(main, "理财");
		// While logged out, the product card offers "登录后转入". The wait of 10 means at most 30 s of
		// real time, since until allows three times the seconds.
		assertTrue(AppRunner.until(() -> AppRunner.texts(main).contains("登录后转入"), 10));
		assertTrue(AppRunner.texts(main).containsAll(List.of("5.50%+0.50%", "剩余额度1,995,000元")));

		// The investment records open without a login.
		AppRunner.tap(main, "投资记录");
		Activity records = AppRunner.next();
		assertTrue(records instanceof TransactionRecordActivity);
		// The records arrive from the server after the screen is built, so the check polls instead
		// of reading once.
		assertTrue(AppRunner.until(() -> AppRunner.texts(records).containsAll(List.of("138****0001", "5,000.00")), 10));

		// The tap starts LoginActivity. logIn builds it, logs in and hands its result back to
		// main, after which the card's button reads "立即转入".
		AppRunner.tap(main, "登录后转入");
		logIn(main, "13800000001");
		assertTrue(AppRunner.until(() -> AppRunner.texts(main).contains("立即转入"), 10));
		AppRunner.tap(main, "我的账户");
		// The balance and the holding are read before investing, so that the checks at the end can
		// compare changes rather than fixed figures.
		double balance = amount(after(AppRunner.texts(main), "可用余额(元)"));
		double held = amount(after(AppRunner.texts(main), "我的活期"));
		AppRunner.tap(main, "理财");
		AppRunner.tap(main, "立即转入");
		Activity invest = AppRunner.next();
		assertTrue(invest instanceof CurrentProjectInvestActivity);
		assertTrue(AppRunner.until(() -> AppRunner.texts(invest).contains("1,995,000元"), 10));

		AppRunner.type(invest.findViewById(R.id.ed_into_amount), "1000");
		AppRunner.tap(invest, "确定");
		// The result screen is started only once the server has answered the submit, so the test
		// waits for that class's intent before building it.
		Activity result = started(SubmitCurrentActivity.class);
		assertTrue(AppRunner.texts(result).containsAll(List.of("成功转入1,000元", "查看活期资产", "其他项目")));
		// 实体返回键关掉结果页
		result.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		result.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The two key events make up one press of Back, which finishes the result page.
		assertTrue(result.isFinishing());

		// 账户页的余额少了、活期多了这笔钱
		AppRunner.tap(main, "我的账户");
		// The account tab is read again: the balance is 1000 lower and the holding 1000 higher.
		// For example, a balance of 30,145.00 becomes 29,145.00.
		assertEquals(balance - 1000, amount(after(AppRunner.texts(main), "可用余额(元)")), 0.001);
		assertEquals(held + 1000, amount(after(AppRunner.texts(main), "我的活期")), 0.001);
	}

	@Test
	public void investMoreAndRedeemMoveTheHoldingTheBalanceAndTheRecords() {
		Activity mine = myCurrentAfterLogin("13800000001");
		assertTrue(mine instanceof UserCurrentProjectActivity);
		assertTrue(AppRunner.until(() -> AppRunner.texts(mine).contains("持有金额(元)"), 10));
		// On this screen the held amount is the text just before its label, not after it.
		double held = amount(before(AppRunner.texts(mine), "持有金额(元)"));

		// 转入 1000
		AppRunner.tap(mine, "转入");
		Activity invest = AppRunner.next();
		assertTrue(AppRunner.until(() -> AppRunner.texts(invest).contains("账户余额"), 10));
		// The balance is kept for the check at the end, after both the investment and the
		// redemption.
		double balance = amount(after(AppRunner.texts(invest), "账户余额"));
		AppRunner.type(invest.findViewById(R.id.ed_into_amount), "1000");
		AppRunner.tap(invest, "确定");
		Activity result = started(SubmitCurrentActivity.class);
		assertTrue(AppRunner.texts(result).containsAll(List.of("成功转入1,000元", "继续转入")));
		AppRunner.tap(result, "查看活期资产");
		// "查看活期资产" opens a new my-current screen. From here on the test reads mine2, not mine.
		Activity mine2 = AppRunner.next();
		assertTrue(AppRunner.until(() -> AppRunner.texts(mine2).contains("持有金额(元)"), 10));
		assertEquals(held + 1000, amount(before(AppRunner.texts(mine2), "持有金额(元)")), 0.001);

		// 转出 100：转出的就是所填的 100.00，不带上持有金额的零头
		AppRunner.tap(mine2, "转出");
		Activity redeem = AppRunner.next();
		// rl_withdraw_amount is an input row, not an EditText, so AppRunner.type types into the
		// row's et_input.
		AppRunner.type(redeem.findViewById(R.id.rl_withdraw_amount), "100");
		AppRunner.type(redeem.findViewById(R.id.item_input_tradepass), "Trade1234");
		AppRunner.tap(redeem, "确定");
		Activity done = started(CurrentProjectWithdrawFinishActivity.class);
		// The amount is the first text made only of digits, commas and dots and ending in "元". For
		// example, "100.00元" gives "100.00".
		String out = AppRunner.texts(done).stream().filter(s -> s.matches("[\\d,.]+元")).findFirst().get().replace("元", "");
		assertEquals("100.00", out);
		AppRunner.tap(done, "完成");
		// Results go back along the chain as the system would return them: the finish screen's
		// result to the redeem screen, which then finishes, and the redeem screen's result to
		// mine2.
		AppRunner.returnTo(redeem, done);
		assertTrue(redeem.isFinishing());
		AppRunner.returnTo(mine2, redeem);
		// The check polls until mine2 has reloaded. For example, with held = 5,000 it expects
		// 5,000 + 1,000 − 100 = 5,900.
		assertTrue(AppRunner.until(() -> Math.abs(amount(before(AppRunner.texts(mine2), "持有金额(元)")) - (held + 1000 - amount(out))) < 0.001, 10));

		// 交易记录、活期详情、收益明细
		AppRunner.tap(mine2, "交易记录");
		Activity trades = AppRunner.next();
		// The trade list shows the redemption as "-" followed by the redeemed amount, the new
		// 1,000 investment and a 5,000.00 entry.
		assertTrue(AppRunner.until(() -> AppRunner.texts(trades).containsAll(List.of("转出", "-" + out, "+1,000.00", "+5,000.00")), 10));
		AppRunner.tap(mine2, "活期详情");
		Activity info = AppRunner.next();
		assertTrue(AppRunner.until(() -> AppRunner.texts(info).containsAll(List.of("活期宝", "1,000.00", "5,000.00", "持有中")), 10));
		AppRunner.tap(mine2, "收益明细");
		Activity profits = AppRunner.next();
		assertTrue(AppRunner.until(() -> AppRunner.texts(profits).contains("+0.82"), 10));

		// 余额随之变化
		AppRunner.tap(mine2, "转入");
		Activity again = AppRunner.next();
		assertTrue(AppRunner.until(() -> AppRunner.texts(again).contains("账户余额"), 10));
		// Both moves reach the balance. For example, a balance of 30,000 becomes 30,000 − 1,000 +
		// 100 = 29,100.
		assertEquals(balance - 1000 + amount(out), amount(after(AppRunner.texts(again), "账户余额")), 0.001);
	}

	@Test
	public void investAmountsBeyondTheLimitOrTheBalanceAreRefusedOnScreen() {
		Activity invest = investAfterLogin("13800000001");
		assertTrue(AppRunner.until(() -> AppRunner.texts(invest).contains("账户余额"), 10));
		String limit = after(AppRunner.texts(invest), "可转入额度(元)");
		double balance = amount(after(AppRunner.texts(invest), "账户余额"));

		// With an empty field, the screen refuses the submit with a toast and nothing is sent.
		AppRunner.tap(invest, "确定");
		assertEquals("请输入转入金额", ShadowToast.getTextOfLatestToast());
		// One above the limit shown on screen. For example, "1,995,000" gives 1995001. The toast
		// quotes the limit exactly as the screen shows it.
		AppRunner.type(invest.findViewById(R.id.ed_into_amount), String.valueOf((long) amount(limit) + 1));
		AppRunner.tap(invest, "确定");
		assertEquals("最多可转入" + limit + "元", ShadowToast.getTextOfLatestToast());
		// The balance is cut to whole yuan before 1 is added. For example, 30,145.50 gives 30146.
		AppRunner.type(invest.findViewById(R.id.ed_into_amount), String.valueOf((long) balance + 1));
		AppRunner.tap(invest, "确定");
		assertEquals("转入金额超过账户余额", ShadowToast.getTextOfLatestToast());
		AppRunner.pump(1000);
		// After a second more, no screen has been started, so none of the three refused taps led
		// to a result page.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	@Test
	public void aUserWithoutBalanceIsToldToRechargeFirst() {
		Activity invest = investAfterLogin("13800000002");
		// This user's balance shows as "0.00元". The hint is already on screen before anything is
		// typed.
		assertTrue(AppRunner.until(() -> AppRunner.texts(invest).contains("0.00元"), 10));
		assertTrue(AppRunner.texts(invest).contains("账户余额不足，请先充值"));
		AppRunner.type(invest.findViewById(R.id.ed_into_amount), "100");
		// Typing an amount does not remove the hint.
		assertTrue(AppRunner.texts(invest).contains("账户余额不足，请先充值"));
		AppRunner.tap(invest, "确定");
		assertEquals("账户余额不足，请先充值", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void redeemingIsRefusedWithoutAmountOrPasswordAboveTheHoldingAndWithAWrongPassword() {
		Activity mine = myCurrentAfterLogin("13800000001");
		assertTrue(AppRunner.until(() -> AppRunner.texts(mine).contains("持有金额(元)"), 10));
		// The holding is kept as the shown text, so that the redeem screen's limit line can be
		// compared with it word for word.
		String held = before(AppRunner.texts(mine), "持有金额(元)");
		AppRunner.tap(mine, "转出");
		Activity redeem = AppRunner.next();
		assertTrue(AppRunner.texts(redeem).contains("最多可转出" + held + "元"));

		AppRunner.tap(redeem, "确定");
		assertEquals("请输入转出金额", ShadowToast.getTextOfLatestToast());
		AppRunner.type(redeem.findViewById(R.id.rl_withdraw_amount), "100");
		AppRunner.tap(redeem, "确定");
		assertEquals("请输入交易密码", ShadowToast.getTextOfLatestToast());
		AppRunner.type(redeem.findViewById(R.id.item_input_tradepass), "Trade1234");
		// The password is filled here, so the toast that follows is about the amount 0 alone.
		AppRunner.type(redeem.findViewById(R.id.rl_withdraw_amount), "0");
		AppRunner.tap(redeem, "确定");
		assertEquals("转出金额格式不正确", ShadowToast.getTextOfLatestToast());
		// One above the holding. For example, "5,900.00" gives 5901.
		AppRunner.type(redeem.findViewById(R.id.rl_withdraw_amount), String.valueOf((long) amount(held) + 1));
		AppRunner.tap(redeem, "确定");
		assertEquals("转出金额超过可转出金额", ShadowToast.getTextOfLatestToast());

		// 交易密码错误：服务器的提示，持有不变
		AppRunner.type(redeem.findViewById(R.id.rl_withdraw_amount), "100");
		AppRunner.type(redeem.findViewById(R.id.item_input_tradepass), "Wrong1234");
		AppRunner.tap(redeem, "确定");
		// This refusal comes from the server on another thread, so the test polls for the toast.
		assertTrue(AppRunner.until(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()), 10));
		assertFalse(redeem.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	@Test
	public void redeemTappedBeforeMyCurrentHasLoadedWaitsForTheHolding() {
		Activity main = AppRunner.start();
		AppRunner.tap(main, "我的账户");
		AppRunner.tap(main, "我的活期");
		// With null as the caller, the login screen's result goes to no one. The account tab is
		// then tapped again to open my current deposit.
		logIn(null, "13800000001");
		AppRunner.tap(main, "我的活期");
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// 服务器的持有金额还没到，就点“转出”
		Activity mine = Robolectric.buildActivity(UserCurrentProjectActivity.class, intent).create().get();
		mine.findViewById(R.id.item_current_out).performClick();
		// Without a holding, the click starts no redeem screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	/** 从首页的理财页“登录后转入”登录，登录页的结果交回首页，再点“立即转入”：转入页。 */
	private static Activity investAfterLogin(String phone) {
		Activity main = AppRunner.start();
		AppRunner.tap(main, "理财");
		assertTrue(AppRunner.until(() -> AppRunner.texts(main).contains("登录后转入"), 10));
		AppRunner.tap(main, "登录后转入");
		logIn(main, phone);
		assertTrue(AppRunner.until(() -> AppRunner.texts(main).contains("立即转入"), 10));
		AppRunner.tap(main, "立即转入");
		// This is the investment screen started by "立即转入".
		return AppRunner.next();
	}

	/** 从账户页“我的活期”登录，再点“我的活期”：我的活期页。 */
	private static Activity myCurrentAfterLogin(String phone) {
		Activity main = AppRunner.start();
		AppRunner.tap(main, "我的账户");
		AppRunner.tap(main, "我的活期");
		logIn(null, phone);
		AppRunner.tap(main, "我的活期");
		return AppRunner.next();
	}

	/** 在刚打开的登录页登录（随后弹出的手势密码设置关掉）；caller 不为空时把登录页的结果交给它。 */
	private static void logIn(Activity caller, String phone) {
		// This builds the login screen that the caller's last tap started. Every user here logs in
		// with "Pass1234".
		Activity login = AppRunner.next();
		AppRunner.login(login, phone, "Pass1234");
		if (caller != null) {
			AppRunner.returnTo(caller, login);
		}
	}

	/** 等应用打开给定的页面（回应到达后才打开的），然后显示它。 */
	private static Activity started(Class<? extends Activity> cls) {
		// The check matches the class name. If another activity's intent is next, the wait runs
		// until it times out.
		assertTrue(AppRunner.until(() -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(cls.getName());
		}, 10));
		return AppRunner.next();
	}

	private static String after(List<String> texts, String label) {
		// Only the first occurrence of the label counts. A missing label makes indexOf return −1,
		// which makes this return the first text on screen.
		return texts.get(texts.indexOf(label) + 1);
	}

	private static String before(List<String> texts, String label) {
		// A missing label gives index −2, and get throws.
		return texts.get(texts.indexOf(label) - 1);
	}

	private static double amount(String text) {
		// Commas and "元" are dropped before parsing. For example, "1,995,000元" gives 1995000.0.
		return Double.parseDouble(text.replace(",", "").replace("元", ""));
	}
}
