/*
 * Opens the launcher after resetting shared app state. It checks that the manifest's Application
 * is DemoApp and that four buttons and a fixed list of texts are shown, then waits for background
 * registration and item sync to finish.
 */
package com.brarorel.core.app;

import android.view.View;

import com.brarorel.core.FreshStart;
import com.brarorel.core.Screen;
import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.util.DeviceInfo;
import com.brarorel.core.resources.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** S1: the launcher opens through the manifest's Application, with its buttons shown. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherShowsItsButtons() throws Exception {
		FreshStart.begin();
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(launcher.getApplication() instanceof DemoApp);
		for (int id : new int[] { ViewIds.buttonCamera, ViewIds.buttonPhoto, ViewIds.buttonBackground, ViewIds.buttonMail })
			assertEquals(View.VISIBLE, launcher.findViewById(id).getVisibility());
		// Screen.texts skips hidden views and empty texts, so only shown texts are compared, in
		// layout order.
		assertEquals("[Camera, Photos, Timeline, Chat, Demoapp, Demoapp]",
				Screen.texts(launcher.getWindow().getDecorView()).toString());
		// The launcher's registration and item sync end before the next test.
		Screen.waitFor("registration and item sync", 30,
				() -> DeviceInfo.getAppVersion().length() > 0 && !AppSettings.getInstance().isUpdating());
	}
}
