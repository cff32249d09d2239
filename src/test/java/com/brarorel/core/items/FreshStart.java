package com.brarorel.core.items;

import com.brarorel.core.Screen;
import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.items.ActivityTracker;
import com.brarorel.core.main.items.ItemsDatabase;
import com.brarorel.core.main.items.ServerConfig;

import java.io.IOException;

import appserver.AppServer;

/**
 * The state of a freshly started process for the app's singletons, which outlive a test in the
 * Robolectric sandbox: no screen shown, no registration done, no alert, an empty item table. Starts
 * the app server stand-in with its data files.
 */
final class FreshStart {

	private FreshStart() {
	}

	static AppServer begin() throws IOException {
		AppServer server = AppServer.start(80);
		Screen.waitFor("an earlier item sync to end", 60, () -> !AppSettings.getInstance().isEnabled());
		server.reset();
		ActivityTracker tracker = ActivityTracker.getInstance();
		while (tracker.getActiveCount() > 0)
			tracker.decrementActive();
		tracker.notifyBackground();
		ServerConfig.getInstance().setAlert(null);
		ItemsDatabase.getInstance().open(false);
		ItemsDatabase.getInstance().clearItems();
		ItemsDatabase.getInstance().close();
		return server;
	}
}
