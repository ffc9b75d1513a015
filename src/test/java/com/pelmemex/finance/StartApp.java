package com.pelmemex.finance;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the app from its launcher against the stand-in server, as a
 * phone would, lets the splash pass, prints the texts on screen and writes target/start-guide.png;
 * then pages through the first-run guide as a user does and writes the main screen, target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() {
		Activity main = AppRunner.launch();
		AppRunner.pump(Integer.getInteger("start.seconds", 8) * 1000);
		show(main, "start-guide");
		ViewPager guide = (ViewPager) main.findViewById(R.id.pager);
		if (guide != null && guide.isShown()) {
			for (int page = 1; page < guide.getAdapter().getCount(); page++) {
				guide.setCurrentItem(page);
				AppRunner.pump(500);
			}
			AppRunner.tap(main, "立即体验");
			AppRunner.pump(2000);
			show(main, "start");
		}
	}

	private static void show(Activity activity, String name) {
		System.out.println("== " + activity.getClass().getSimpleName());
		for (String text : AppRunner.texts(activity)) {
			System.out.println(text);
		}
		System.out.println("== screen: " + AppRunner.screenshot(activity, name).getAbsolutePath());
	}
}
