package com.pelmemex.finance;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the app from its launcher against the stand-in server, as a
 * phone would, lets the splash pass, prints the texts on screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() {
		Activity main = AppRunner.launch();
		AppRunner.pump(Integer.getInteger("start.seconds", 8) * 1000);
		System.out.println("== " + main.getClass().getSimpleName());
		for (String text : AppRunner.texts(main)) {
			System.out.println(text);
		}
		System.out.println("== screen: " + AppRunner.screenshot(main, "start").getAbsolutePath());
	}
}
