/*
 * Launches the launcher in Robolectric against a server prepared by FreshStart.withoutItems, then
 * checks what the item sync left in ItemsDatabase and serves through ItemsManager. Both tests
 * build MainActivity and block in waitSynced until notification id 0 appears, then compare
 * storedGuids with server.getItemGuids() as sets, so order and duplicates in the server's list do
 * not matter. The second test deletes one entry on the server and pauses and resumes the launcher,
 * expecting a further sync to drop that row. storedGuids opens and closes the database on every
 * call, so it can be polled repeatedly from waitFor conditions.
 */
package com.brarorel.core.items;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.brarorel.core.FreshStart;
import com.brarorel.core.Screen;
import com.brarorel.core.app.MainActivity;
import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.ImageSize;
import com.brarorel.core.main.activity.ImageGridAdapter;
import com.brarorel.core.main.items.ItemsDatabase;
import com.brarorel.core.main.items.ItemsManager;
import com.brarorel.core.main.model.Item;
import com.brarorel.core.resources.StringResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S3: the item catalogue sync after registration, with auto sync on (the default). */
@RunWith(RobolectricTestRunner.class)
public class ItemSyncTest {

	/** The default entries in assets/test/test.txt: the Hats category, its cap and top hat. */
	private static final String[] DEFAULTS = { "a9eb5600-5087-4656-9507-6fecb7fcb182",
			"71010403-99b3-4aa3-b2a7-2bf9219643cf", "5c37f401-5aa2-40b6-ac52-680d1c414f7e" };

	private AppServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = FreshStart.withoutItems();
		app = RuntimeEnvironment.getApplication();
	}

	/** Defaults from the assets, then the rest of the stand-in's catalogue: rows, images, thumbnails, notification. */
	@Test
	public void syncLoadsDefaultsThenCatalogue() {
		ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
		Notification done = waitSynced();
		assertEquals(new HashSet<>(server.getItemGuids()), storedGuids());
		for (String guid : server.getItemGuids()) {
			Item item = ItemsManager.getInstance().getItem(guid, ImageSize.eAll);
			assertTrue(guid, item.getImage().getWidth() > 0);
			// Full images only need a non-zero width, but every thumbnail must fit within the grid
			// cell size that ImageGridAdapter reports.
			assertTrue(guid, item.getThumbnail().getWidth() <= ImageGridAdapter.getSize());
		}
		// Default entries are loaded from the assets, so the request log must hold no per-item
		// request carrying one of their guids as an id parameter.
		for (String guid : DEFAULTS)
			assertFalse(guid, server.getRequests().toString().contains("?id=" + guid));
		assertEquals(app.getString(StringResources.download_complete), shadowOf(done).getContentTitle());
		assertEquals(app.getString(StringResources.new_items_were_downloaded), shadowOf(done).getContentText());
		launcher.pause().stop().destroy();
	}

	/** An entry that the server no longer lists is removed at the next sync; the others stay. */
	@Test
	public void entryGoneFromServerIsRemoved() {
		ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
		waitSynced();
		assertTrue(server.removeItem(DEFAULTS[1]));
		// Only this resume can start the second sync that the waits below depend on.
		launcher.pause().resume();
		// Waiting for the removal alone could end while the sync is still running, so the
		// isUpdating wait follows before the sets are compared.
		Screen.waitFor("the cap's removal", 20, () -> !storedGuids().contains(DEFAULTS[1]));
		Screen.waitFor("the sync's end", 20, () -> !AppSettings.getInstance().isUpdating());
		assertEquals(new HashSet<>(server.getItemGuids()), storedGuids());
		launcher.pause().stop().destroy();
	}

	/** Waits for the "download complete" notification, shown when the sync has ended. */
	private Notification waitSynced() {
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		Screen.waitFor("the download notification", 30, () -> shadowOf(manager).getNotification(0) != null);
		return shadowOf(manager).getNotification(0);
	}

	/**
	 * Closing in the finally block keeps the database from being left open when getAllGuids
	 * throws, which would disturb the next poll or the app's own sync.
	 */
	private static Set<String> storedGuids() {
		ItemsDatabase.getInstance().open(true);
		try {
			return ItemsDatabase.getInstance().getAllGuids();
		} finally {
			ItemsDatabase.getInstance().close();
		}
	}
}
