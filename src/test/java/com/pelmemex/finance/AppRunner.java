package com.pelmemex.finance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmemex.finance.core.preference.GuidePreferences;
import com.pelmemex.finance.ui.LaucherTaskActivity;
import com.pelmemex.finance.ui.user.gestureLock.GestureKeySettingActivity;
import com.pelmemex.finance.ui.user.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a phone would under Robolectric: the launcher activity, the activities it
 * starts, the main looper and the clock, while the network answers on other threads.
 */
public final class AppRunner {

	/** The activity on screen: the one the runner built last. */
	private static Activity current;

	private AppRunner() {
	}

	/** Taps the launcher icon and returns the activity that the launcher activity starts. */
	public static Activity launch() {
		TestServer.start();
		// a fresh start of the app: the screens of earlier tests, never destroyed, stop getting its events
		try {
			Field bus = EventBus.class.getDeclaredField("defaultInstance");
			bus.setAccessible(true);
			bus.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		Robolectric.buildActivity(LaucherTaskActivity.class).setup();
		return next();
	}

	/** From the launcher to the home page (the first-run guide already seen). */
	public static Activity start() {
		new GuidePreferences().putInt2(RuntimeEnvironment.getApplication(), 1, 2);
		Activity main = launch();
		if (!until(() -> texts(main).contains("季季盈 第18期"), 15)) {
			throw new AssertionError("the home page shows no products: " + texts(main));
		}
		return main;
	}

	/** Builds and shows the activity that the app started last. */
	@SuppressWarnings("unchecked")
	public static Activity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity was started");
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			current = Robolectric.buildActivity(cls, intent).setup().get();
			pump(300);
			return current;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The activity the app starts next, once the server's answer has started it. */
	public static Activity started() {
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15);
		return next();
	}

	/** The finished activity hands its result to the one that started it, as the system does. */
	public static void returnTo(Activity caller, Activity finished) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		pump(300);
	}

	/** Lets the given time pass on the main looper, in small steps, with real time for the network. */
	public static void pump(long millis) {
		for (long t = 0; t < millis; t += 50) {
			step();
			sleep(5);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 50 ms of the phone's time: the main looper runs and the screen draws a frame, as a display does. */
	private static void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		if (current != null && !current.isFinishing()) {
			View root = current.getWindow().getDecorView();
			if (root.getWidth() > 0 && root.getHeight() > 0) {
				root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
			}
		}
	}

	/**
	 * Pumps until the condition holds, at most three times the given number of seconds of real time
	 * (room for a loaded machine; a condition that holds ends the wait at once).
	 */
	public static boolean until(BooleanSupplier condition, int seconds) {
		long end = System.currentTimeMillis() + seconds * 3000L;
		while (System.currentTimeMillis() < end) {
			step();
			if (condition.getAsBoolean()) {
				return true;
			}
			sleep(20);
		}
		return condition.getAsBoolean();
	}

	/** Taps the shown view whose text is the given one, as a finger does, and lets the tap's work run. */
	public static void tap(Activity activity, String text) {
		tap(activity.getWindow().getDecorView(), text);
	}

	/** Taps the view in the dialog whose text is the given one. */
	public static void tap(Dialog dialog, String text) {
		tap(dialog.getWindow().getDecorView(), text);
	}

	private static void tap(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("nothing on screen reads \"" + text + "\": " + texts(root));
		}
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		pump(300);
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of the visible text views on screen, in tree order. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts of the visible text views in the dialog, in tree order. */
	public static List<String> texts(Dialog dialog) {
		return texts(dialog.getWindow().getDecorView());
	}

	/** The texts of the dialog shown last, none once it is closed. */
	public static List<String> dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? texts(dialog) : new ArrayList<>();
	}

	private static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static File screenshot(Activity activity, String name) {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return file;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Types into the field with the given id: an EditText, or the input row (MTInputRelativeLayout) holding one. */
	public static void type(Activity activity, int id, String text) {
		type(activity.findViewById(id), text);
	}

	/** Types into the field: an EditText, or the input row (MTInputRelativeLayout) holding one. */
	public static void type(View field, String text) {
		EditText edit = field instanceof EditText ? (EditText) field : (EditText) field.findViewById(R.id.et_input);
		edit.requestFocus();
		edit.setText(text);
		pump(100);
	}

	/**
	 * Logs in through LoginActivity as a user does: from the main screen by the account tab's
	 * "登录", or on a login screen the app has opened; types the phone and password, taps "登录",
	 * waits for the server and declines the gesture setup that follows a login.
	 */
	public static void login(Activity activity, String phone, String password) {
		Activity login = activity;
		if (!(activity instanceof LoginActivity)) {
			tap(activity, "我的账户");
			tap(activity, "登录");
			login = next();
		}
		type(login, R.id.login_et_name, phone);
		type(login, R.id.login_et_password, password);
		login.findViewById(R.id.btn_login).performClick();
		if (!until(login::isFinishing, 15)) {
			throw new AssertionError("login failed: " + ShadowToast.getTextOfLatestToast());
		}
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		if (started != null && GestureKeySettingActivity.class.getName().equals(started.getComponent().getClassName())) {
			next().findViewById(R.id.gesture_close).performClick();
			pump(300);
		}
		if (activity != login) {
			current = activity;
		}
	}
}
