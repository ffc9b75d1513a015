/*
 * Drives the app through Robolectric the way a user would, checking the gesture lock, trade
 * password, login password and user info screens against the server that TestServer resets before
 * each test. Each test logs in from the launcher through the more page, and that sets the shared
 * main field that later taps on the home screen use. Then it taps, types and draws its way through
 * the screens, checking texts, toasts, dialogs and started activities. The private helpers at the
 * end turn those actions into touch events and lifecycle calls. The away helper pauses and stops a
 * screen, advances the main looper by a given time, and then restarts it, so the lock timing can
 * be tested in looper time. Toasts, dialogs and popups are read as the latest one Robolectric
 * recorded, so each check comes straight after the action that should produce it.
 */
package com.pelmemex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.ui.user.auth.AuthPayActivity;
import com.pelmemex.finance.ui.user.current.CurrentProjectWithdrawActivity;
import com.pelmemex.finance.ui.user.current.CurrentProjectWithdrawFinishActivity;
import com.pelmemex.finance.ui.user.gestureLock.GestureKeySettingActivity;
import com.pelmemex.finance.ui.user.gestureLock.GestureLockActivity;
import com.pelmemex.finance.ui.user.gestureLock.GestureModifyActivity;
import com.pelmemex.finance.ui.user.login.LoginActivity;
import com.pelmemex.finance.ui.user.setting.DealPwdSettingActivity;
import com.pelmemex.finance.ui.user.setting.FindTransPwdTwoActivity;
import com.pelmemex.finance.ui.user.setting.ModifyTradePassActivity;
import com.pelmemex.finance.ui.user.setting.UserInfoActivity;
import com.pelmemex.finance.widgets.gestureLock.GestureLockView;
import com.pelmemex.finance.widgets.iconText.SwitchIconTxtView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/**
 * J10 gesture lock, J15 trade password, J16 login password change, J17 user info. MTApplication and
 * MTBaseActivity measure time with System.currentTimeMillis: instrumented here, they read
 * Robolectric's clock, so leaving the app for two minutes is two minutes of the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.pelmemex.finance.MTApplication", "com.pelmemex.finance.ui.base.MTBaseActivity"})
public class SecurityTest {

	// The launcher activity from the current test's login; userInfo and the taps on "交易密码" go
	// through it, so login must run first.
	private Activity main;

	@Before
	public void server() {
		// Several tests change passwords or the gesture lock, so the server is reset before each
		// one; otherwise one test's changes could reach the next.
		TestServer.reset();
	}

	@Test
	public void gesturePatternSetFromUserInfoLocksTheAppOnlyAfterTwoMinutesAway() {
		// The gesture setup that follows login is declined, so the lock starts off and user info
		// shows "未开启".
		cancelGestureSetup(login("13800000001"));
		Activity info = userInfo();
		assertTrue(AppRunner.texts(info).contains("未开启"));
		AppRunner.tap(info, "手势密码");
		Activity setting = AppRunner.next();
		assertTrue(setting instanceof GestureKeySettingActivity);

		// Three dots are fewer than the four required, so the screen asks again and the next
		// four-dot draw counts as the first entry.
		draw(setting, 1, 2, 3);
		assertTrue(AppRunner.texts(setting).contains("至少连接4个点，请重新绘制"));
		draw(setting, 1, 2, 3, 6);
		assertTrue(AppRunner.texts(setting).contains("请再次绘制手势密码"));
		// A second entry that differs from the first (5 instead of 6) is refused; after that, the
		// two draws of 1-2-3-6 act as a fresh first and second entry.
		draw(setting, 1, 2, 3, 5);
		assertTrue(AppRunner.texts(setting).contains("与上次绘制不一致，请重新绘制"));
		draw(setting, 1, 2, 3, 6);
		draw(setting, 1, 2, 3, 6);
		assertTrue(AppRunner.until(setting::isFinishing, 5));
		// User info shows the new state without being reopened.
		assertTrue(AppRunner.texts(info).contains("已开启"));

		// a minute and 59 seconds away does not lock, two minutes do
		assertNull(away(info, Duration.ofSeconds(119)));
		// The limit lies between 119 and 120 seconds of looper time: away returns null when no
		// screen was started, and a GestureLockActivity when one was.
		Activity lock = away(info, Duration.ofMinutes(2));
		assertTrue(lock instanceof GestureLockActivity);
		assertTrue(AppRunner.texts(lock).containsAll(Arrays.asList("13800000001", "请绘制手势密码")));
		draw(lock, 1, 2, 3, 5);
		// A wrong pattern counts down the tries, starting from five.
		assertTrue(AppRunner.texts(lock).contains("密码错误，还可以再输入4次"));
		draw(lock, 1, 2, 3, 6);
		assertTrue(AppRunner.until(lock::isFinishing, 5));
		// After the unlock, a minute away starts nothing.
		assertNull(away(info, Duration.ofMinutes(1)));
	}

	@Test
	public void aModifiedPatternNeedsTheLoginPasswordAndIsTheOneThatUnlocks() {
		Activity setting = login("13800000001");
		// The screen login returns is the gesture setup, so these two draws set the pattern
		// directly, without going through user info.
		draw(setting, 1, 2, 3, 6);
		draw(setting, 1, 2, 3, 6);
		assertTrue(AppRunner.until(setting::isFinishing, 5));
		Activity info = userInfo();
		AppRunner.tap(info, "手势密码");
		Activity modify = AppRunner.next();
		assertTrue(modify instanceof GestureModifyActivity);

		// the switch hides the track on the lock screen
		SwitchIconTxtView line = modify.findViewById(R.id.gkoOnOff);
		assertTrue(line.getSwitchButton().isChecked());
		// The switch starts checked; one click turns the track off and AccountManager holds the
		// change after a short pump.
		line.getSwitchButton().performClick();
		AppRunner.pump(300);
		assertFalse(AccountManager.getInstance().isGestureLineShow());

		AppRunner.tap(modify, "修改手势密码");
		// The change is guarded by a login-password dialog: an empty entry and a badly formed one
		// are refused at once with a toast, and only the third attempt goes to the server.
		Dialog check = ShadowDialog.getLatestDialog();
		assertTrue(AppRunner.texts(check).contains("请输入账号13800000001的登录密码"));
		AppRunner.tap(check, "确定");
		assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());
		AppRunner.type(check.findViewById(R.id.editText1), "Pass 1234");
		AppRunner.tap(check, "确定");
		assertEquals("登录密码为8-20位", ShadowToast.getTextOfLatestToast());
		AppRunner.type(check.findViewById(R.id.editText1), "Wrong1234");
		AppRunner.tap(check, "确定");
		// A well-formed but wrong password needs the server's answer, so the toast is awaited
		// instead of read at once.
		assertTrue(AppRunner.until(() -> "登录密码错误".equals(ShadowToast.getTextOfLatestToast()), 10));
		// after the refusal the back key still closes the dialog
		check.onBackPressed();
		assertFalse(check.isShowing());
		AppRunner.tap(modify, "修改手势密码");
		Dialog again = ShadowDialog.getLatestDialog();
		AppRunner.type(again.findViewById(R.id.editText1), "Pass1234");
		AppRunner.tap(again, "确定");
		// The right password closes the dialog and starts the pattern screen, whose title shows
		// that this is a change and not a first setup.
		assertTrue(AppRunner.until(() -> !again.isShowing(), 10));
		Activity newPattern = AppRunner.next();
		assertTrue(AppRunner.texts(newPattern).contains("修改手势密码"));
		draw(newPattern, 7, 8, 9, 6);
		draw(newPattern, 7, 8, 9, 6);
		assertTrue(AppRunner.until(newPattern::isFinishing, 5));

		// Closing the modify screen first makes info the screen that away pauses and resumes.
		AppRunner.tap(modify, "返回");
		// Three minutes is past the limit; the old pattern now counts as a miss and only the new
		// one unlocks.
		Activity lock = away(info, Duration.ofMinutes(3));
		draw(lock, 1, 2, 3, 6);
		assertTrue(AppRunner.texts(lock).contains("密码错误，还可以再输入4次"));
		draw(lock, 7, 8, 9, 6);
		assertTrue(AppRunner.until(lock::isFinishing, 5));
	}

	@Test
	public void fiveMissesOnTheLockLeadOnlyToLoginAgain() {
		Activity setting = login("13800000001");
		// This pattern runs diagonally from the top-left dot and then back along the bottom row,
		// so the 1-2-3-6 draws below always miss.
		draw(setting, 1, 5, 9, 8);
		draw(setting, 1, 5, 9, 8);
		assertTrue(AppRunner.until(setting::isFinishing, 5));
		Activity info = userInfo();
		Activity lock = away(info, Duration.ofMinutes(2));

		// "forgot" asks first; cancelling keeps the lock
		AppRunner.tap(lock, "忘记手势密码");
		Dialog forgot = ShadowDialog.getLatestDialog();
		assertTrue(AppRunner.texts(forgot).contains("重新登录"));
		AppRunner.tap(forgot, "取消");
		assertFalse(forgot.isShowing());
		assertFalse(lock.isFinishing());

		// Five misses show the tries left going from 4 down to 0; the fifth miss also opens the
		// "手势密码已失效" dialog.
		for (int left = 4; left >= 0; left--) {
			draw(lock, 1, 2, 3, 6);
			assertTrue(AppRunner.texts(lock).contains("密码错误，还可以再输入" + left + "次"));
		}
		Dialog relogin = ShadowDialog.getLatestDialog();
		assertTrue(AppRunner.texts(relogin).contains("手势密码已失效"));
		// The back key does not close this dialog; only "重新登录" leaves it, and that logs the user
		// out and clears the gesture lock.
		relogin.onBackPressed();
		assertTrue(relogin.isShowing());
		AppRunner.tap(relogin, "重新登录");
		assertTrue(lock.isFinishing());
		assertTrue(AppRunner.next() instanceof LoginActivity);
		assertFalse(AccountManager.getInstance().isLoggedIn());
		assertFalse(AccountManager.getInstance().isGestureLockSet());
	}

	@Test
	public void aTradePasswordSetInTheDialogKeepsItsRulesAndIsTheOneThatChangesIt() {
		// This account has no identity check, card or trade password, as the texts asserted next
		// show.
		cancelGestureSetup(login("13800000002"));
		Activity info = userInfo();
		assertTrue(AppRunner.texts(info).containsAll(Arrays.asList("13800000002", "未认证", "未绑定", "未设置", "未开启")));
		AppRunner.tap(info, "银行卡");
		// getNextStartedActivity takes this intent off Robolectric's queue of started activities,
		// so later checks of that queue do not see it.
		assertEquals(AuthPayActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

		AppRunner.tap(info, "交易密码");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The tip updates as the user types; six characters are fewer than the eight required.
		AppRunner.type(dialog.findViewById(R.id.editText1), "Ab1234");
		assertTrue(AppRunner.texts(dialog).contains("交易密码为8-20位"));
		// The five entries are all digits, all letters, all symbols, one with a space and one with
		// Chinese characters; each shows the makeup tip, and "确定" leaves the dialog open.
		for (String refused : new String[] {"12345678", "abcdefgh", "!@#$%^&*", "abcd 1234", "abcd中文1234"}) {
			AppRunner.type(dialog.findViewById(R.id.editText1), refused);
			assertTrue(refused, AppRunner.texts(dialog).contains("交易密码须由字母、数字或符号组合，且不能含空格和中文"));
			AppRunner.tap(dialog, "确定");
			assertTrue(dialog.isShowing());
		}
		AppRunner.type(dialog.findViewById(R.id.editText1), "Trade5678");
		AppRunner.tap(dialog, "确定");
		assertTrue(AppRunner.until(() -> !dialog.isShowing(), 10));
		assertTrue(AppRunner.texts(info).contains("已设置"));

		// the popup's "modify" takes only the password just set as the old one
		AppRunner.tap(info, "交易密码");
		// Once a trade password is set, tapping its row shows a popup instead of the dialog;
		// popupItem clicks an item in that popup.
		popupItem(R.id.item_modify);
		Activity modify = AppRunner.next();
		assertTrue(modify instanceof ModifyTradePassActivity);
		// "Trade1234" is not the password set above, so the server refuses it.
		AppRunner.type(modify.findViewById(R.id.old_deal_pwd), "Trade1234");
		AppRunner.type(modify.findViewById(R.id.deal_pwd), "Trade9999");
		AppRunner.tap(modify, "确定");
		assertTrue(AppRunner.until(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()), 10));
		AppRunner.type(modify.findViewById(R.id.old_deal_pwd), "Trade5678");
		AppRunner.tap(modify, "确定");
		assertTrue(AppRunner.until(modify::isFinishing, 10));
		assertEquals("交易密码修改成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theTradePasswordScreenRefusesTwoDifferentEntries() {
		cancelGestureSetup(login("13800000002"));
		// This tap is on the launcher, not on user info: with no trade password set, it leads to
		// DealPwdSettingActivity.
		AppRunner.tap(main, "交易密码");
		Activity set = AppRunner.next();
		assertTrue(set instanceof DealPwdSettingActivity);
		// The button is disabled until both fields hold text.
		assertFalse(set.findViewById(R.id.sure).isEnabled());
		AppRunner.type(set.findViewById(R.id.deal_pwd), "Trade5678");
		AppRunner.type(set.findViewById(R.id.deal_pwd_again), "Trade5679");
		AppRunner.tap(set, "确定");
		assertEquals("两次输入的交易密码不一致", ShadowToast.getTextOfLatestToast());
		AppRunner.type(set.findViewById(R.id.deal_pwd), "12345678");
		AppRunner.type(set.findViewById(R.id.deal_pwd_again), "12345678");
		AppRunner.tap(set, "确定");
		assertEquals("密码不能全为数字", ShadowToast.getTextOfLatestToast());
		AppRunner.type(set.findViewById(R.id.deal_pwd), "Trade5678");
		AppRunner.type(set.findViewById(R.id.deal_pwd_again), "Trade5678");
		AppRunner.tap(set, "确定");
		assertTrue(AppRunner.until(set::isFinishing, 10));

		// once set, the same entry leads to the user info page that shows it
		AppRunner.tap(main, "交易密码");
		Activity info = AppRunner.next();
		assertTrue(info instanceof UserInfoActivity);
		assertTrue(AppRunner.texts(info).contains("已设置"));
	}

	@Test
	public void aTradePasswordFoundBySmsIsTheOnlyOneTheRedeemScreenPasses() {
		cancelGestureSetup(login("13800000001"));
		Activity info = userInfo();
		AppRunner.tap(info, "交易密码");
		popupItem(R.id.item_forget);
		Activity find = AppRunner.next();
		// The phone number is shown masked.
		assertTrue(AppRunner.texts(find).contains("138*****001"));
		assertFalse(find.findViewById(R.id.next_step).isEnabled());
		AppRunner.type(find.findViewById(R.id.verify_code), "123456");
		AppRunner.tap(find, "下一步");
		// A code typed before any was requested is refused on the device, with no server call.
		assertEquals("请先获取短信验证码", ShadowToast.getTextOfLatestToast());
		AppRunner.tap(find, "获取验证码");
		// The countdown may have ticked once before the check runs, so both 60 and 59 are
		// accepted.
		assertTrue(AppRunner.until(() -> AppRunner.texts(find).contains("60秒后重发") || AppRunner.texts(find).contains("59秒后重发"), 10));
		String code = TestServer.smsCode("13800000001");
		// Picks a code that is sure to differ from the one the server sent.
		AppRunner.type(find.findViewById(R.id.verify_code), code.equals("000000") ? "111111" : "000000");
		AppRunner.tap(find, "下一步");
		assertTrue(AppRunner.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10));
		assertFalse(find.isFinishing());
		AppRunner.type(find.findViewById(R.id.verify_code), code);
		AppRunner.tap(find, "下一步");
		Activity reset = AppRunner.started();
		assertTrue(reset instanceof FindTransPwdTwoActivity);
		// the code step stays behind the new password until that is set
		assertFalse(find.isFinishing());
		AppRunner.type(reset.findViewById(R.id.deal_pwd), "Reset 1234");
		AppRunner.tap(reset, "确定");
		assertEquals("密码不能包含空格", ShadowToast.getTextOfLatestToast());
		AppRunner.type(reset.findViewById(R.id.deal_pwd), "Reset1234");
		AppRunner.tap(reset, "确定");
		assertTrue(AppRunner.until(reset::isFinishing, 10));
		assertEquals("交易密码重置成功", ShadowToast.getTextOfLatestToast());
		// The reset screen's result is handed back to the code step, which then finishes.
		AppRunner.returnTo(find, reset);
		assertTrue(find.isFinishing());

		// The redeem screen is built directly with a maximum of 100.0, so a redeem of 10 stays
		// within it and only the trade password decides the outcome.
		Intent intent = new Intent(info, CurrentProjectWithdrawActivity.class).putExtra(CurrentProjectWithdrawActivity.INTENT_PARAM_MAX_WITHDRAW, 100.0);
		Activity redeem = Robolectric.buildActivity(CurrentProjectWithdrawActivity.class, intent).setup().get();
		AppRunner.type(redeem.findViewById(R.id.rl_withdraw_amount), "10");
		AppRunner.type(redeem.findViewById(R.id.item_input_tradepass), "Trade1234");
		redeem.findViewById(R.id.withdraw_btn).performClick();
		// The password from before the reset is refused.
		assertTrue(AppRunner.until(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()), 10));
		AppRunner.type(redeem.findViewById(R.id.item_input_tradepass), "Reset1234");
		redeem.findViewById(R.id.withdraw_btn).performClick();
		// Success shows as a start of CurrentProjectWithdrawFinishActivity; peek leaves that
		// intent in the queue.
		assertTrue(AppRunner.until(() -> {
			Intent next = shadowOf(redeem).peekNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(CurrentProjectWithdrawFinishActivity.class.getName());
		}, 10));
	}

	@Test
	public void aChangedLoginPasswordIsTheOnlyOneThatLogsIn() {
		cancelGestureSetup(login("13800000001"));
		Activity info = userInfo();
		AppRunner.tap(info, "登录密码");
		Activity change = AppRunner.next();
		AppRunner.type(change.findViewById(R.id.old_deal_pwd), "Wrong1234");
		AppRunner.type(change.findViewById(R.id.deal_pwd), "NewPass99");
		AppRunner.tap(change, "确定");
		assertTrue(AppRunner.until(() -> "原登录密码错误".equals(ShadowToast.getTextOfLatestToast()), 10));
		// A wrong old password keeps the user logged in.
		assertTrue(AccountManager.getInstance().isLoggedIn());
		AppRunner.type(change.findViewById(R.id.old_deal_pwd), "Pass1234");
		AppRunner.tap(change, "确定");
		// The right old password logs the user out, closes user info and shows a dialog that leads
		// back to login.
		assertTrue(AppRunner.until(() -> !AccountManager.getInstance().isLoggedIn(), 10));
		AppRunner.pump(300);
		Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(AppRunner.texts(done).contains("登录密码修改成功，请重新登录"));
		assertTrue(info.isFinishing());
		AppRunner.tap(done, "我知道了");

		Activity login = AppRunner.next();
		assertTrue(login instanceof LoginActivity);
		AppRunner.type(login.findViewById(R.id.login_et_name), "13800000001");
		AppRunner.type(login.findViewById(R.id.login_et_password), "Pass1234");
		AppRunner.tap(login, "登录");
		// The old password no longer logs in; only the new one does.
		assertTrue(AppRunner.until(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10));
		AppRunner.type(login.findViewById(R.id.login_et_password), "NewPass99");
		AppRunner.tap(login, "登录");
		assertTrue(AppRunner.until(login::isFinishing, 10));
		assertTrue(AccountManager.getInstance().isLoggedIn());
	}

	@Test
	public void userInfoShowsTheServersUserAndLogsOut() {
		cancelGestureSetup(login("13800000001"));
		Activity info = userInfo();
		// The identity number and card number are shown masked.
		assertTrue(AppRunner.texts(info).containsAll(Arrays.asList("13800000001", "张三 (11**************33)",
				"6222***********3445", "修改", "已设置", "未开启", "退出登录")));
		// a verified user with a card has nothing more to do on those rows
		AppRunner.tap(info, "实名认证");
		AppRunner.tap(info, "银行卡");
		// getNextStartedActivity returns the earliest start, so null here means neither tap
		// started a screen.
		assertNull(shadowOf(info).getNextStartedActivity());

		AppRunner.tap(info, "退出登录");
		assertTrue(AppRunner.until(info::isFinishing, 10));
		assertTrue(AppRunner.next() instanceof LoginActivity);
		assertFalse(AccountManager.getInstance().isLoggedIn());
		// Logging out also changes the launcher, which then shows the register prompt.
		assertTrue(AppRunner.until(() -> AppRunner.texts(main).contains("还没有账号？注册"), 5));
	}

	// ---------- the user's hands ----------

	/** From the launcher to the more page's login, as a user who has seen the guide; returns the screen after login. */
	private Activity login(String phone) {
		main = AppRunner.start();
		AppRunner.tap(main, "更多");
		AppRunner.tap(main, "登录");
		Activity login = AppRunner.next();
		AppRunner.type(login.findViewById(R.id.login_et_name), phone);
		AppRunner.type(login.findViewById(R.id.login_et_password), "Pass1234");
		AppRunner.tap(login, "登录");
		// The login goes to the server, so it gets a longer wait than most checks.
		assertTrue(AppRunner.until(login::isFinishing, 15));
		// For these accounts the screen after login is the gesture setup; cancelGestureSetup
		// checks this.
		return AppRunner.next();
	}

	/** The gesture setup offered after login, closed. */
	private void cancelGestureSetup(Activity setting) {
		assertTrue(setting instanceof GestureKeySettingActivity);
		AppRunner.tap(setting, "取消");
		AppRunner.pump(300);
	}

	private Activity userInfo() {
		AppRunner.tap(main, "设置");
		Activity info = AppRunner.next();
		assertTrue(info instanceof UserInfoActivity);
		return info;
	}

	/** Draws a pattern through the numbered dots (1-9, rows from the top) with one finger. */
	private static void draw(Activity activity, int... dots) {
		// Lets the screen run whatever the previous draw or tap posted before the new stroke
		// starts.
		AppRunner.pump(600);
		GestureLockView grid = activity.findViewById(R.id.gksGestureLockView);
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < dots.length; i++) {
			// Dot n is child n-1 of the grid, counted in rows from the top; so 1-2-3-6 runs along
			// the top row and then down to the middle of the right column.
			View dot = grid.getChildAt(dots[i] - 1);
			int[] at = new int[2];
			dot.getLocationInWindow(at);
			float x = at[0] + dot.getWidth() / 2f;
			float y = at[1] + dot.getHeight() / 2f;
			// All events share one down time, and each dot comes 30 ms after the one before; for
			// four dots the events fall at 0, 30, 60 and 90 ms, with the final up at 100 ms on the
			// last dot.
			activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 30, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			if (i == dots.length - 1) {
				activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 30 + 10, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		AppRunner.pump(100);
	}

	/** Leaves the app from the given screen for a while and comes back; returns the screen the app then starts, if any. */
	private static Activity away(Activity activity, Duration time) {
		// Empties the queue of started activities, so the peek at the end sees only what the app
		// starts while away and after it returns.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// what was started before is no longer on top
		}
		Instrumentation hands = InstrumentationRegistry.getInstrumentation();
		// Follows the system's order when the app leaves the foreground (pause, then stop) and
		// when it comes back (restart, start, resume).
		hands.callActivityOnPause(activity);
		hands.callActivityOnStop(activity);
		// Moves the main looper's clock forward by the given time and runs every task that falls
		// due meanwhile.
		shadowOf(Looper.getMainLooper()).idleFor(time);
		hands.callActivityOnRestart(activity);
		hands.callActivityOnStart(activity);
		hands.callActivityOnResume(activity);
		AppRunner.pump(300);
		// Peeks first, so that null means nothing was started; next is called only when a start is
		// waiting.
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null ? null : AppRunner.next();
	}

	private static void popupItem(int id) {
		// The popup is the one the tap just before opened; it must be showing for the click to
		// count.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(id).performClick();
		AppRunner.pump(300);
	}
}
