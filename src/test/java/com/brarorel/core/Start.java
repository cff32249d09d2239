package com.brarorel.core;

import android.app.Activity;

import com.brarorel.core.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import appserver.AppServer;

/**
 * The app's start under Robolectric, the Android host here (README: bash build/start.sh). Not a
 * test: surefire runs it only when named. It starts the app server stand-in, creates the
 * Application from the manifest, opens the launcher, waits for its registration, prints the texts
 * on screen and saves a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		AppServer.start(80);
		Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screen.idle(3000);
		System.out.println("Application: " + launcher.getApplication().getClass().getName());
		System.out.println("Screen: " + launcher.getClass().getName());
		for (String text : Screen.texts(launcher.getWindow().getDecorView()))
			System.out.println("  " + text);
		File shot = new File("target/start.png");
		Screen.screenshot(launcher, shot);
		System.out.println("Screenshot: " + shot.getAbsolutePath());
	}
}
