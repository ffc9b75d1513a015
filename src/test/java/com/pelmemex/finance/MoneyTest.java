/*
 * Drives the recharge, withdraw and card-binding screens end to end under Robolectric, with each
 * test logging in through AppRunner against TestServer, which is reset before every test.
 * Recharges pass through the pay SDK's web page, whose JS bridge is called directly through a
 * plugin read by reflection. Whether an order counts as paid comes from a static flag on
 * ApiRequest that setGatewayPaid switches and the teardown clears. Toasts, dialogs and the queue
 * of started activities are read through Robolectric shadows, and SMS codes are read from the
 * server so confirmations can pass or be made to fail on purpose.
 */
package com.pelmemex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pelmemex.finance.ui.user.auth.AuthPayActivity;
import com.pelmemex.finance.ui.user.recharge.RechargeActivity;
import com.talvatia.pay.activity.FyWebActivity;
import com.talvatia.pay.activity.RequestOrder;
import com.talvatia.pay.http.ApiRequest;
import com.talvatia.pay.plugin.JsPlugin;
import com.talvatia.pay.util.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** J12 recharge through the pay SDK, J13 withdraw, J14 bank-card binding, and the checks they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

	@Before
	public void server() {
		// Every test starts from the server's initial accounts, so balances asserted below, such
		// as 30,145.00 before any change, do not depend on what an earlier test booked.
		TestServer.reset();
	}

	/** The next test is a new process: the gateway unpaid again (launch() starts a new EventBus). */
	@After
	public void endProcess() {
		setGatewayPaid(false);
	}

	@Test
	public void aRechargeEndsNotPaidAndTheBalanceStays() {
		Activity main = login("13800000001");
		Activity result = recharge(main, "200");
		// The result screen must carry both the not-paid message and the error tip string.
		assertTrue(AppRunner.texts(result).containsAll(List.of("充值未成功：订单未支付", result.getString(R.string.pay_recharge_err_tip))));
		// The account page still shows the starting 30,145.00 because nothing was booked.
		assertTrue(AppRunner.texts(main).contains("30,145.00"));
	}

	@Test
	public void aPaidRechargeRaisesTheBalanceThatTheAccountPageShows() {
		Activity main = login("13800000001");
		// Set after login and before the order, so this recharge's outcome reads as paid.
		setGatewayPaid(true);
		Activity result = recharge(main, "200");
		assertTrue(AppRunner.texts(result).contains(result.getString(R.string.pay_recharge_finish_message, "200.00")));
		// 30,145.00 plus the 200 recharge gives 30,345.00.
		assertTrue(AppRunner.texts(main).contains("30,345.00"));
		// and the server booked it
		AppRunner.tap(main, "可用余额(元)");
		Activity records = AppRunner.next();
		// The fund records load from the server, so the screen is polled until the +200.00 row
		// appears instead of being read once.
		assertTrue(AppRunner.until(() -> AppRunner.texts(records).contains("+200.00"), 10));
	}

	@Test
	public void rechargeAmountsOutsideTheLimitsAreRefused() {
		Activity main = login("13800000001");
		AppRunner.tap(main, "充值");
		Activity recharge = AppRunner.next();
		AppRunner.tap(recharge, "下一步");
		// An empty amount is refused on screen before any request is made.
		assertEquals(recharge.getString(R.string.input_rechargemoney_tip), toast());
		AppRunner.type(recharge, R.id.rl_recharge_amount, "99");
		AppRunner.tap(recharge, "下一步");
		// 99 is refused as too small, again without reaching the server.
		assertEquals(recharge.getString(R.string.pay_input_amount_small_tip), toast());
		// above the card's single limit: the app's server refuses the order
		AppRunner.type(recharge, R.id.rl_recharge_amount, "60000");
		AppRunner.tap(recharge, "下一步");
		// String.valueOf turns a missing toast into "null", so startsWith cannot throw while the
		// server's reply is still on its way.
		assertTrue(AppRunner.until(() -> String.valueOf(toast()).startsWith("超过银行卡单笔限额"), 10));
	}

	@Test
	public void theSdkRefusesAnOrderWhoseIdNumberFailsItsCheck() {
		Activity main = login("13800000001");
		AppRunner.tap(main, "充值");
		Activity recharge = AppRunner.next();
		// wrong check digit, 30 February (18 and 15 digits), 17 digits
		for (String id : new String[] {"110101199003071234", "110101199002301233", "110101900230123", "11010119900307123"}) {
			// order() resets toasts first, so each assertion sees only the toast from this
			// submission.
			order(recharge, id);
			assertEquals("请输入正确的证件号码", toast());
		}
		// the same order with a valid 18- or 15-digit number opens the payment page
		order(recharge, "110101199003071233");
		// Only the ID number differs from the refused orders, so opening FyWebActivity shows the
		// number's check alone decided the outcome; class names are compared as strings.
		assertEquals(FyWebActivity.class.getName(), AppRunner.next().getClass().getName());
		order(recharge, "110101900307123");
		assertEquals(FyWebActivity.class.getName(), AppRunner.next().getClass().getName());
	}

	@Test
	public void aWithdrawLowersTheBalanceAndLeavesAFundRecord() {
		Activity main = login("13800000001");
		AppRunner.tap(main, "提现");
		Activity withdraw = AppRunner.next();
		AppRunner.type(withdraw, R.id.rl_withdraw_amount, "100");
		AppRunner.type(withdraw, R.id.item_input_tradepass, "Trade1234");
		AppRunner.tap(withdraw, "下一步");
		Activity commit = AppRunner.started();
		// A withdrawal of 100 with a fee of 2 is shown as 98.00 arriving.
		assertTrue(AppRunner.texts(commit).contains("实际到账98.00元（手续费2元）"));
		// The SMS code is read from the server for this phone, as the user would receive it.
		AppRunner.type(commit, R.id.verify_code, TestServer.smsCode("13800000001"));
		AppRunner.tap(commit, "确定");
		Activity result = AppRunner.started();
		assertTrue(AppRunner.texts(result).contains("成功提现98.00元"));
		// The balance drops by the full 100, fee included: 30,145.00 − 100 = 30,045.00.
		assertTrue(AppRunner.texts(main).contains("30,045.00"));

		AppRunner.tap(main, "可用余额(元)");
		Activity records = AppRunner.next();
		// The record shows the whole 100 as -100.00, not the 98 that arrives.
		assertTrue(AppRunner.until(() -> AppRunner.texts(records).contains("-100.00"), 10));
	}

	@Test
	public void withdrawAmountsAndCodesThatDoNotHoldAreRefused() {
		Activity main = login("13800000001");
		AppRunner.tap(main, "提现");
		Activity withdraw = AppRunner.next();
		// Each row holds amount, trade password and expected toast, and all are refused on screen;
		// for example, 30145.01 is one cent above the 30,145.00 balance and 3.99 is too small.
		String[][] cases = {{"", "", withdraw.getString(R.string.input_withdrawmoney_tip)},
				{"3.99", "Trade1234", withdraw.getString(R.string.pay_withdraw_small_tip)},
				{"30145.01", "Trade1234", withdraw.getString(R.string.tip_err_amount_info)},
				{"100", "", withdraw.getString(R.string.pay_input_tradepass_tip)}};
		for (String[] c : cases) {
			AppRunner.type(withdraw, R.id.rl_withdraw_amount, c[0]);
			AppRunner.type(withdraw, R.id.item_input_tradepass, c[1]);
			AppRunner.tap(withdraw, "下一步");
			assertEquals(c[2], toast());
		}
		// The amount field still holds 100 from the last case, so only the password changes; a
		// wrong password is refused by the server, hence the wait.
		AppRunner.type(withdraw, R.id.item_input_tradepass, "Trade9999");
		AppRunner.tap(withdraw, "下一步");
		assertTrue(AppRunner.until(() -> "交易密码错误".equals(toast()), 10));

		AppRunner.type(withdraw, R.id.item_input_tradepass, "Trade1234");
		AppRunner.tap(withdraw, "下一步");
		Activity commit = AppRunner.started();
		AppRunner.tap(commit, "确定");
		// Confirming with no code typed is refused on screen.
		assertEquals(commit.getString(R.string.input_sms_vcode_tip), toast());
		// Picks a code that cannot be the real one: if the server's code is 000000 it types
		// 111111, otherwise 000000.
		AppRunner.type(commit, R.id.verify_code, "000000".equals(TestServer.smsCode("13800000001")) ? "111111" : "000000");
		AppRunner.tap(commit, "确定");
		assertTrue(AppRunner.until(() -> "验证码错误".equals(toast()), 10));
		// No activity start is queued after the rejected code, so no result screen appeared.
		assertFalse(shownNext());
	}

	@Test
	public void aNewUserBindsACardAndRechargeThenUsesIt() {
		Activity main = login("13800000002");
		AppRunner.tap(main, "更多");
		AppRunner.tap(main, "银行卡");
		Activity auth = AppRunner.next();
		// The dialog shown on entering the binding screen is answered first.
		setTradePassword("Trade2345");
		AppRunner.tap(auth, "银行限额");
		Activity banks = AppRunner.next();
		// The bank list comes from the server, hence the wait.
		assertTrue(AppRunner.until(() -> AppRunner.texts(banks).containsAll(List.of("工商银行", "建设银行", "招商银行")), 10));

		AppRunner.type(auth, R.id.input_name, "王五");
		AppRunner.type(auth, R.id.input_user_card_no, "440304198808081238");
		AppRunner.type(auth, R.id.input_bank_card_no, "6217 0012 3456 7890 123");
		AppRunner.tap(auth, "确定");
		Activity validate = AppRunner.started();
		// The validation screen shows the card number with the spaces it was typed with.
		assertTrue(AppRunner.texts(validate).contains("6217 0012 3456 7890 123"));
		AppRunner.type(validate, R.id.input_validate_code, TestServer.smsCode("13800000002"));
		AppRunner.tap(validate, "确定");
		assertTrue(AppRunner.texts(AppRunner.started()).contains("银行卡绑定成功"));

		// the card bound is the one the recharge pays with
		AppRunner.tap(main, "我的账户");
		Activity result = recharge(main, "100");
		// The SDK's stored card number is the bound card without spaces, so the recharge uses the
		// card just bound.
		assertEquals("6217001234567890123", PrefUtils.getString(result, "mchnt_bank_number"));
		// The gateway is still unpaid, so this recharge ends not paid.
		assertTrue(AppRunner.texts(result).contains("充值未成功：订单未支付"));
	}

	@Test
	public void bindingRefusesWhatTheScreenAndTheServerCheck() {
		Activity main = login("13800000002");
		// recharge without a card offers the binding
		AppRunner.tap(main, "充值");
		Activity recharge = AppRunner.next();
		// Opening recharge without a card shows a dialog offering authentication, and its button
		// leads to AuthPayActivity.
		assertTrue(AppRunner.dialogTexts().contains(recharge.getString(R.string.pay_dialog_auth_title)));
		AppRunner.tap(ShadowDialog.getLatestDialog(), recharge.getString(R.string.pay_dialog_auth));
		Activity auth = AppRunner.next();
		assertTrue(auth instanceof AuthPayActivity);
		setTradePassword("Trade2345");

		// Each row is name, ID number, card number and expected toast, filled in one more field at
		// a time so each row fails at the next check, e.g. a 17-digit ID or a 14-digit card
		// number.
		String[][] cases = {{"", "", "", auth.getString(R.string.auth_pay_tip_input_real_name)},
				{"Wang", "", "", auth.getString(R.string.auth_pay_check_input_err_real_name)},
				{"王", "", "", auth.getString(R.string.auth_pay_check_input_err_real_name2)},
				{"王五", "", "", auth.getString(R.string.auth_pay_tip_input_user_card_id)},
				{"王五", "44030419880808123", "", auth.getString(R.string.auth_pay_check_input_err_user_card_id)},
				{"王五", "440304198808081238", "", auth.getString(R.string.auth_pay_tip_input_bank_card_no)},
				{"王五", "440304198808081238", "62170012345678", auth.getString(R.string.auth_pay_check_input_err_bank_card_num)}};
		for (String[] c : cases) {
			AppRunner.type(auth, R.id.input_name, c[0]);
			AppRunner.type(auth, R.id.input_user_card_no, c[1]);
			AppRunner.type(auth, R.id.input_bank_card_no, c[2]);
			AppRunner.tap(auth, "确定");
			assertEquals(c[3], toast());
		}
		// a card of a bank not served
		AppRunner.type(auth, R.id.input_bank_card_no, "6250001234567890");
		// This card passes the screen's checks but its bank is refused in a dialog, whose re-input
		// button dismisses it.
		AppRunner.tap(auth, "确定");
		assertTrue(AppRunner.until(() -> AppRunner.dialogTexts().contains(auth.getString(R.string.auth_pay_tip_not_support_input_bank)), 10));
		AppRunner.tap(ShadowDialog.getLatestDialog(), auth.getString(R.string.auth_pay_tip_reinput));
		// an ID number whose check digit is wrong: the server's message
		AppRunner.type(auth, R.id.input_user_card_no, "440304198808081239");
		AppRunner.type(auth, R.id.input_bank_card_no, "6217001234567890123");
		AppRunner.tap(auth, "确定");
		assertTrue(AppRunner.until(() -> "身份证号码有误".equals(toast()), 10));

		AppRunner.type(auth, R.id.input_user_card_no, "440304198808081238");
		AppRunner.tap(auth, "确定");
		Activity validate = AppRunner.started();
		// Empty and five-digit codes are refused on screen; a wrong six-digit code is then refused
		// by the server.
		String[][] codes = {{"", validate.getString(R.string.auth_pay_tip_input_sms_code)},
				{"12345", validate.getString(R.string.auth_pay_check_sms_code_error)}};
		for (String[] c : codes) {
			AppRunner.type(validate, R.id.input_validate_code, c[0]);
			AppRunner.tap(validate, "确定");
			assertEquals(c[1], toast());
		}
		// As in the withdraw test, the code typed always differs from the server's.
		AppRunner.type(validate, R.id.input_validate_code, "000000".equals(TestServer.smsCode("13800000002")) ? "111111" : "000000");
		AppRunner.tap(validate, "确定");
		assertTrue(AppRunner.until(() -> validate.getString(R.string.auth_pay_code_err).equals(toast()), 10));
		assertFalse(shownNext());
	}

	// ---------- helpers ----------

	/** From the launcher to the account page, logged in through the login screen (the gesture set-up skipped). */
	private static Activity login(String phone) {
		Activity main = AppRunner.start();
		AppRunner.login(main, phone, "Pass1234");
		return main;
	}

	/** Recharge from the account page: the order, the SDK's payment page confirmed, back to the result screen. */
	private static Activity recharge(Activity main, String amount) {
		AppRunner.tap(main, "充值");
		Activity recharge = AppRunner.next();
		AppRunner.type(recharge, R.id.rl_recharge_amount, amount);
		AppRunner.tap(recharge, "下一步");
		Activity pay = AppRunner.started();
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		// The recharge screen is paused and stopped as if covered by the payment page, so the
		// restart, start and resume below replay the return to it.
		in.callActivityOnPause(recharge);
		in.callActivityOnStop(recharge);
		// the page's button calls the SDK's JS interface; no JS runs here
		plugin(pay).pay();
		// The SDK may finish the page on its own; if it has not within the wait, the dialog's
		// positive button is clicked and the looper is run for 300.
		AppRunner.until(pay::isFinishing, 5);
		if (!pay.isFinishing()) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppRunner.pump(300);
		}
		// Either way the payment page must be finishing before the recharge screen comes back.
		assertTrue(pay.isFinishing());
		in.callActivityOnRestart(recharge);
		in.callActivityOnStart(recharge);
		in.callActivityOnResume(recharge);
		// The result screen started on that return is what callers inspect.
		return AppRunner.started();
	}

	/** The order fields as the app writes them for the SDK, with the given ID number, then the SDK's submit. */
	private static void order(Activity recharge, String idNo) {
		// Key-value pairs written into the SDK's preferences, as the app writes them; only
		// mchnt_user_idnu varies between calls.
		String[][] prefs = {{"mchnt_cd", "0002900F0345178"}, {"mchnt_order_id", "R2024010112000012345"}, {"mchnt_amt", "20000"},
				{"mchnt_bank_number", "6222020200112233445"}, {"mchnt_user_name", "张三"}, {"mchnt_user_idnu", idNo},
				{"mchnt_user_id", "1"}, {"mchnt_user_idcard_type", "0"}, {"mchnt_SDK_version", "2.0"}, {"mchnt_sdk_type", "02"}};
		for (String[] p : prefs) {
			PrefUtils.putString(recharge, p[0], p[1]);
		}
		// Clears the last toast so one left by an earlier call cannot satisfy the caller's check.
		ShadowToast.reset();
		((RechargeActivity) recharge).requestOrder.submitOrder();
		// Runs the looper so the SDK's toast or page start is posted before the caller checks.
		AppRunner.pump(300);
	}

	private static JsPlugin plugin(Activity pay) {
		try {
			// Reads the private jsPlugin field of the payment page; reflection failures become
			// AssertionError so the test fails right here.
			Field f = FyWebActivity.class.getDeclaredField("jsPlugin");
			f.setAccessible(true);
			return (JsPlugin) f.get(pay);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The payment gateway stand-in answers unpaid; only a test turns it to paid. */
	private static void setGatewayPaid(boolean paid) {
		try {
			Field f = ApiRequest.class.getDeclaredField("paid");
			f.setAccessible(true);
			// The field is static, so null is passed as the instance.
			f.set(null, paid);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A user without a trade password sets one in the dialog that the binding screen shows. */
	private static void setTradePassword(String password) {
		// The most recent dialog is the trade-password dialog that the binding screen showed.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editText1)).setText(password);
		d.findViewById(R.id.sure).performClick();
		// Polls until the dialog is no longer showing after the confirm click.
		assertTrue(AppRunner.until(() -> !d.isShowing(), 10));
	}

	private static boolean shownNext() {
		// peek leaves the queue untouched and is true when any activity start is still queued.
		return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
	}

	private static String toast() {
		// null when no toast has been shown since the last reset.
		return ShadowToast.getTextOfLatestToast();
	}

}
