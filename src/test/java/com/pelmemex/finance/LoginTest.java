/*
 * Tests login, logout, registration, password reset and a lost session by driving the app through
 * AppRunner against TestServer, which is reset before each test. TestServer also supplies the SMS
 * codes and the captcha, and can drop a user's tokens or expire a code, so tests can reach the
 * server's refusals. Besides the screens, the tests read AccountManager.getInstance to check the
 * login state and the token directly. Small helpers build the login screen, poll for a toast or a
 * dialog message, press Back and restart the app.
 */
package com.pelmemex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.ui.user.gestureLock.GestureKeySettingActivity;
import com.pelmemex.finance.ui.user.login.LoginActivity;
import com.pelmemex.finance.ui.user.login.TokenInvalidActivity;
import com.pelmemex.finance.ui.user.register.RegisterSuccessActivity;
import com.pelmemex.finance.ui.user.register.SetLoginPwdActivity;
import com.pelmemex.finance.ui.user.setting.ModifyLoginPassResetedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J7 login and logout, J8 register, J9 forgotten login password, J30 lost token. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * This is the phone that the registration tests sign up. 13800000002 serves as the phone that
	 * is already taken.
	 */
	private static final String NEW_PHONE = "13700000009";

	@Before
	public void server() {
		// Runs before each test, ahead of that test's launch through AppRunner.start.
		TestServer.reset();
	}

	/** The process ends and the app starts again: a new Application, the phone's stored data kept. */
	private static Activity restart(Activity main) {
		main.finish();
		new MTApplication().attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
		// start sets the guide flag again and waits for the products, as on a first launch.
		return AppRunner.start();
	}

	private static boolean toast(String text) {
		// The wait is up to 15, that is at most 45 s of real time. Toasts that come from server
		// answers arrive only after a few steps.
		return AppRunner.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 15);
	}

	/** Whether a dialog with the given message comes up. */
	private static boolean dialogSays(String message) {
		return AppRunner.until(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// The text is null when no dialog has been shown or the last one is closed. The
			// message is read from the dialog's dialog_message view.
			TextView text = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.dialog_message);
			return text != null && message.equals(text.getText().toString());
		}, 15);
	}

	private static Activity loginScreen(Activity main) {
		AppRunner.tap(main, "我的账户");
		// While logged out, the account tab shows "登录", which starts LoginActivity.
		AppRunner.tap(main, "登录");
		Activity login = AppRunner.next();
		assertTrue(login instanceof LoginActivity);
		return login;
	}

	@Test
	public void loginFromTheAccountTabShowsTheUsersDataAndLogoutInTheSettingsEndsIt() {
		Activity main = AppRunner.start();
		Activity login = loginScreen(main);
		AppRunner.type(login, R.id.login_et_name, "13800000001");
		AppRunner.type(login, R.id.login_et_password, "Pass1234");
		AppRunner.tap(login, "登录");
		// The login screen finishes once the server has accepted the login. Until then the test
		// pumps.
		assertTrue(AppRunner.until(login::isFinishing, 15));
		// the first login on this phone offers a gesture lock; the user declines
		Activity gesture = AppRunner.next();
		assertTrue(gesture instanceof GestureKeySettingActivity);
		// Closing the gesture setup brings main back as the screen the test reads.
		gesture.findViewById(R.id.gesture_close).performClick();

		// The account page fills in this user's figures after the login; both texts are awaited
		// together.
		assertTrue(AppRunner.until(() -> AppRunner.texts(main).containsAll(java.util.Arrays.asList("30,145.00", "2张可用")), 10));
		AccountManager account = AccountManager.getInstance();
		assertTrue(account.isLoggedIn());
		assertEquals("13800000001", account.getUserName());
		// A non-empty token is what is kept for the automatic login checked in the restart test.
		assertFalse(account.getAutoToken().isEmpty());

		AppRunner.tap(main, "更多");
		AppRunner.tap(main, "设置");
		Activity info = AppRunner.next();
		AppRunner.tap(info, "退出登录");
		// Logging out starts the login screen after the app's work, so started waits for it.
		assertTrue(AppRunner.started() instanceof LoginActivity);
		assertFalse(account.isLoggedIn());
		// The token is cleared to an empty string, not left as it was.
		assertEquals("", account.getAutoToken());
		AppRunner.tap(main, "我的账户");
		// The account tab is back to its logged-out state.
		assertTrue(AppRunner.texts(main).containsAll(java.util.Arrays.asList("登录", "0张")));
	}

	@Test
	public void theLoginScreenRefusesAShortPasswordAndShowsTheServersAnswerToAWrongOne() {
		Activity login = loginScreen(AppRunner.start());
		Button button = login.findViewById(R.id.btn_login);
		AppRunner.type(login, R.id.login_et_name, "13800000001");
		// With only the phone filled, the button stays disabled. A 7-character password enables
		// it, and the length check then runs on the click.
		assertFalse(button.isEnabled());
		AppRunner.type(login, R.id.login_et_password, "Pass123");
		assertTrue(button.isEnabled());
		button.performClick();
		// The short password is refused on the device, so the toast is already there without any
		// waiting.
		assertEquals(login.getString(R.string.pass_too_short), ShadowToast.getTextOfLatestToast());

		// A 9-character password passes the local check, so the server answers it.
		AppRunner.type(login, R.id.login_et_password, "Pass12345");
		button.performClick();
		assertTrue(toast("手机号或密码错误"));
		assertFalse(login.isFinishing());
		assertFalse(AccountManager.getInstance().isLoggedIn());
	}

	@Test
	public void theLoginOutlivesARestartAndAutoLoginAtTheStartChecksItsToken() {
		Activity main = AppRunner.start();
		// login goes through the account tab and declines the gesture setup if it is offered.
		AppRunner.login(main, "13800000001", "Pass1234");
		AccountManager before = AccountManager.getInstance();
		String token = before.getAutoToken();

		Activity again = restart(main);
		AccountManager account = AccountManager.getInstance();
		assertNotSame(before, account);
		AppRunner.tap(again, "我的账户");
		// The balance is checked at once, before the 2000 ms pump below gives the automatic login
		// time to answer.
		assertTrue(AppRunner.texts(again).contains("30,145.00"));
		AppRunner.pump(2000);
		assertTrue(account.isLoggedIn());
		// The automatic login keeps the same token rather than issuing a new one.
		assertEquals(token, account.getAutoToken());
		assertEquals("13800000001", account.getUserName());

		// the server ended the session meanwhile: the auto login at the next start asks for a new login
		TestServer.dropTokens("13800000001");
		Activity third = restart(again);
		// The refused automatic login opens the login screen and leaves the user logged out.
		assertTrue(AppRunner.started() instanceof LoginActivity);
		assertFalse(AccountManager.getInstance().isLoggedIn());
		AppRunner.tap(third, "我的账户");
		assertTrue(AppRunner.texts(third).contains("登录"));
	}

	@Test
	public void aNewUserRegistersWithTheSmsCodeAndIsLoggedIn() {
		Activity main = AppRunner.start();
		AppRunner.tap(main, "我的账户");
		AppRunner.tap(main, "注册领100.00元红包");
		Activity phone = AppRunner.next();
		AppRunner.type(phone, R.id.regist_item_phone, NEW_PHONE);
		AppRunner.tap(phone, "下一步");
		Dialog confirm = ShadowDialog.getLatestDialog();
		// "下一步" brings up a confirmation dialog whose message is the typed phone. Its btn_right
		// goes on.
		assertEquals(NEW_PHONE, ((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString());
		confirm.findViewById(R.id.btn_right).performClick();

		Activity password = AppRunner.started();
		assertTrue(password instanceof SetLoginPwdActivity);
		// The resend countdown is already running when the password screen opens.
		assertTrue(AppRunner.texts(password).contains("60秒后重发"));
		// The code is taken from the server, as the user would read it from the SMS.
		AppRunner.type(password, R.id.verify_code, TestServer.smsCode(NEW_PHONE));
		AppRunner.type(password, R.id.login_pwd, "Abcd1234");
		password.findViewById(R.id.register).performClick();

		Activity success = AppRunner.started();
		assertTrue(success instanceof RegisterSuccessActivity);
		assertTrue(AppRunner.until(() -> AppRunner.texts(success).contains("恭喜您注册成功，100元红包已放入您的账户"), 10));
		assertTrue(AccountManager.getInstance().isLoggedIn());
		assertEquals(NEW_PHONE, AccountManager.getInstance().getUserName());
		// the account page behind shows the new user's red packet
		assertTrue(AppRunner.until(() -> AppRunner.texts(main).contains("1张可用"), 10));
	}

	@Test
	public void registrationRefusesABadOrTakenPhoneAWeakPasswordAndAWrongOrExpiredCodeUntilANewOneIsSent() {
		Activity main = AppRunner.start();
		AppRunner.tap(main, "我的账户");
		AppRunner.tap(main, "注册领100.00元红包");
		Activity phone = AppRunner.next();
		AppRunner.tap(phone, "下一步");
		// An empty phone and a phone starting with 12 are refused on the device, so each toast is
		// checked at once.
		assertEquals(phone.getString(R.string.register_verify_empty_phone_num), ShadowToast.getTextOfLatestToast());
		AppRunner.type(phone, R.id.regist_item_phone, "12700000009");
		AppRunner.tap(phone, "下一步");
		assertEquals(phone.getString(R.string.register_verify_invalid_format_phone_num), ShadowToast.getTextOfLatestToast());
		AppRunner.type(phone, R.id.regist_item_phone, "13800000002");
		AppRunner.tap(phone, "下一步");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		// A taken phone passes the dialog but is refused by the server.
		assertTrue(toast("该手机号已注册，请直接登录"));

		AppRunner.type(phone, R.id.regist_item_phone, NEW_PHONE);
		AppRunner.tap(phone, "下一步");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		Activity password = AppRunner.started();
		String code = TestServer.smsCode(NEW_PHONE);
		AppRunner.type(password, R.id.verify_code, code);
		AppRunner.type(password, R.id.login_pwd, "12345678");
		password.findViewById(R.id.register).performClick();
		// An all-digit password is refused on the device before any request.
		assertEquals(password.getString(R.string.register_login_pwd_set_again), ShadowToast.getTextOfLatestToast());

		AppRunner.type(password, R.id.login_pwd, "Abcd1234");
		// The sixth character is flipped: '0' becomes '1' and anything else becomes '0'. For
		// example, "123456" gives "123450" and "123450" gives "123451".
		AppRunner.type(password, R.id.verify_code, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
		password.findViewById(R.id.register).performClick();
		assertTrue(toast("验证码错误"));
		TestServer.expireSms(NEW_PHONE);
		AppRunner.type(password, R.id.verify_code, code);
		password.findViewById(R.id.register).performClick();
		// After expireSms even the right code is refused, and the user stays logged out.
		assertTrue(toast("验证码已失效，请重新获取"));
		assertFalse(AccountManager.getInstance().isLoggedIn());

		// when the countdown has run out, a new code can be asked for and registers
		AppRunner.pump(60000);
		AppRunner.tap(password, "获取验证码");
		// A new request replaces the server's code, so the test waits until it differs from the
		// old one.
		assertTrue(AppRunner.until(() -> !code.equals(TestServer.smsCode(NEW_PHONE)), 10));
		AppRunner.type(password, R.id.verify_code, TestServer.smsCode(NEW_PHONE));
		password.findViewById(R.id.register).performClick();
		assertTrue(AppRunner.started() instanceof RegisterSuccessActivity);
	}

	@Test
	public void aForgottenPasswordIsResetBySmsAndThenOnlyTheNewOneLogsIn() {
		Activity main = AppRunner.start();
		Activity login = loginScreen(main);
		AppRunner.tap(login, "忘记密码?");
		Activity reset = AppRunner.next();
		// The captcha view is shown only once the server's image has arrived.
		assertTrue(AppRunner.until(() -> reset.findViewById(R.id.tvLoginImgNumber).isShown(), 10));
		AppRunner.type(reset, R.id.etPhoneNumber, "13800000001");
		AppRunner.type(reset, R.id.etLoginImgNumber, TestServer.captcha());
		AppRunner.tap(reset, "下一步");

		Activity code = AppRunner.started();
		assertTrue(code instanceof ModifyLoginPassResetedActivity);
		AppRunner.type(code, R.id.etMark, TestServer.smsCode("13800000001"));
		AppRunner.type(code, R.id.etPassword, "NewPass99");
		code.findViewById(R.id.btnPWDSuer).performClick();
		assertTrue(dialogSays(code.getString(R.string.modify_login_pwd_ok_reset_tip)));
		// The dialog's btn_left leads to a new login screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();

		Activity again = AppRunner.next();
		assertTrue(again instanceof LoginActivity);
		AppRunner.type(again, R.id.login_et_name, "13800000001");
		AppRunner.type(again, R.id.login_et_password, "Pass1234");
		AppRunner.tap(again, "登录");
		// The old password is now refused by the server.
		assertTrue(toast("手机号或密码错误"));
		// again is already a LoginActivity, so login types straight into it without the account
		// tab.
		AppRunner.login(again, "13800000001", "NewPass99");
		assertTrue(AccountManager.getInstance().isLoggedIn());
	}

	@Test
	public void theForgottenPasswordStepsRefuseABadPhoneAWrongCaptchaAWeakPasswordAndAWrongCode() {
		Activity login = loginScreen(AppRunner.start());
		AppRunner.tap(login, "忘记密码?");
		Activity reset = AppRunner.next();
		assertTrue(AppRunner.until(() -> reset.findViewById(R.id.tvLoginImgNumber).isShown(), 10));
		AppRunner.type(reset, R.id.etPhoneNumber, "1380000000");
		AppRunner.type(reset, R.id.etLoginImgNumber, "0000");
		AppRunner.tap(reset, "下一步");
		// Ten digits fail the length check. Eleven digits starting with 12 fail the format check.
		// Both are refused on the device, and "0000" only fills the captcha field.
		assertEquals(reset.getString(R.string.err_lenght), ShadowToast.getTextOfLatestToast());
		AppRunner.type(reset, R.id.etPhoneNumber, "12800000001");
		AppRunner.tap(reset, "下一步");
		assertEquals(reset.getString(R.string.phone_cuowu_text), ShadowToast.getTextOfLatestToast());

		// a wrong captcha is refused by the server and a new image is drawn
		String captcha = TestServer.captcha();
		AppRunner.type(reset, R.id.etPhoneNumber, "13800000001");
		// The test picks whichever of "0000" and "1111" differs from the real captcha.
		AppRunner.type(reset, R.id.etLoginImgNumber, captcha.equals("0000") ? "1111" : "0000");
		AppRunner.tap(reset, "下一步");
		assertTrue(toast("图形验证码错误"));
		// After the refusal a new captcha is drawn, so the test waits for both the image and a
		// changed server captcha.
		assertTrue(AppRunner.until(() -> reset.findViewById(R.id.tvLoginImgNumber).isShown() && !captcha.equals(TestServer.captcha()), 10));
		AppRunner.type(reset, R.id.etLoginImgNumber, TestServer.captcha());
		AppRunner.tap(reset, "下一步");

		Activity step2 = AppRunner.started();
		String sms = TestServer.smsCode("13800000001");
		AppRunner.type(step2, R.id.etMark, sms);
		AppRunner.type(step2, R.id.etPassword, "12345678");
		step2.findViewById(R.id.btnPWDSuer).performClick();
		// An all-digit new password is refused on the device.
		assertEquals(step2.getString(R.string.password_number_error_tip), ShadowToast.getTextOfLatestToast());
		// a wrong code is refused; the server's answer keeps the step's token, so the right code then works
		AppRunner.type(step2, R.id.etPassword, "NewPass99");
		// The sixth character is flipped in the same way as in the registration test.
		AppRunner.type(step2, R.id.etMark, sms.substring(0, 5) + (sms.charAt(5) == '0' ? '1' : '0'));
		step2.findViewById(R.id.btnPWDSuer).performClick();
		assertTrue(toast("验证码错误"));
		AppRunner.type(step2, R.id.etMark, sms);
		step2.findViewById(R.id.btnPWDSuer).performClick();
		assertTrue(dialogSays(step2.getString(R.string.modify_login_pwd_ok_reset_tip)));
		// The dialog is dismissed rather than answered, so both steps stay open for the Back
		// presses.
		ShadowDialog.getLatestDialog().dismiss();

		// the Back key closes each step
		back(step2);
		back(reset);
		assertTrue(step2.isFinishing() && reset.isFinishing());
	}

	private static void back(Activity activity) {
		// A key-down followed by a key-up makes one press of Back.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void aLostTokenOpensTheReloginDialogWhichLeadsToLogin() {
		Activity main = AppRunner.start();
		AppRunner.login(main, "13800000001", "Pass1234");
		TestServer.dropTokens("13800000001");
		AppRunner.tap(main, "我的账户");
		AppRunner.tap(main, "可用余额(元)");
		// Tapping the balance label opens a screen whose request fails with the dropped token.
		AppRunner.next();

		// The failed request starts TokenInvalidActivity, which shows the relogin dialog.
		Activity invalid = AppRunner.started();
		assertTrue(invalid instanceof TokenInvalidActivity);
		assertTrue(dialogSays(invalid.getString(R.string.relogin_dialog_message)));
		// The dialog's btn_right opens the login screen and finishes TokenInvalidActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		assertTrue(AppRunner.next() instanceof LoginActivity);
		assertTrue(invalid.isFinishing());
		assertFalse(AccountManager.getInstance().isLoggedIn());
		// The lost session also clears the login state and the stored token.
		assertEquals("", AccountManager.getInstance().getAutoToken());
	}
}
