package com.brarorel.core;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.items.ActivityTracker;
import com.brarorel.core.main.items.ItemsDatabase;
import com.brarorel.core.main.items.ServerConfig;

import java.io.IOException;

import appserver.AppServer;

/**
 * The state of a freshly started process for the app's singletons, which outlive a test in the
 * Robolectric sandbox: no item sync running, no screen shown, registration to do, no alert. Starts
 * the app server stand-in with its data files.
 */
public final class FreshStart {

	private FreshStart() {
	}

	public static AppServer begin() throws IOException {
		AppServer server = AppServer.start(80);
		Screen.waitFor("an earlier item sync to end", 60, () -> !AppSettings.getInstance().isUpdating());
		server.reset();
		ActivityTracker tracker = ActivityTracker.getInstance();
		while (tracker.getActiveCount() > 0)
			tracker.decrementActive();
		tracker.notifyBackground();
		ServerConfig.getInstance().setAlert(null);
		return server;
	}

	/** As begin, with an empty item table. */
	public static AppServer withoutItems() throws IOException {
		AppServer server = begin();
		ItemsDatabase.getInstance().open(false);
		ItemsDatabase.getInstance().clearItems();
		ItemsDatabase.getInstance().close();
		return server;
	}
}
