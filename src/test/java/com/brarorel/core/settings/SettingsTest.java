/*
 * Robolectric tests for the settings screen and the location choice, each against a fresh app
 * server. launch starts the launcher and blocks until registration and the item sync have run;
 * PromoTest uses it too. openSettings reaches the settings screen through the launcher's menu, and
 * start builds any screen from the intent the previous one recorded. The tests flip every check
 * box and read the stored values back, check the download button in success and failure, pick a
 * town through the country and town lists, and load those lists from the default geo server when
 * the stored one fails.
 */
package com.brarorel.core.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.brarorel.core.FreshStart;
import com.brarorel.core.Screen;
import com.brarorel.core.app.MainActivity;
import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.activity.CountriesActivity;
import com.brarorel.core.main.activity.SettingsActivity;
import com.brarorel.core.main.activity.TownsActivity;
import com.brarorel.core.main.items.LocationSettings;
import com.brarorel.core.main.util.DeviceInfo;
import com.brarorel.core.resources.ViewIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E1 settings and E2 location, from the launcher's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private AppServer server;

	@Before
	public void startServer() throws Exception {
		server = FreshStart.begin();
	}

	/** Starts the launcher and waits for its registration and the item sync that follows. */
	static ActivityController<MainActivity> launch(AppServer server) {
		// setup drives the activity through create, start and resume.
		ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
		// Both conditions must hold. The update flag alone may be clear before the sync is sent,
		// and the request alone may be seen while the sync still runs.
		Screen.waitFor("registration and item sync", 20, () -> !AppSettings.getInstance().isUpdating()
				&& server.getRequests().stream().anyMatch(r -> r.contains(" /getitem/?json")));
		return launcher;
	}

	private SettingsActivity openSettings() {
		MainActivity launcher = launch(server).get();
		shadowOf(launcher).clickMenuItem(ViewIds.app_settings);
		// Robolectric only records the started intent, so the settings screen is built here from
		// it.
		return start(SettingsActivity.class, shadowOf(launcher).getNextStartedActivity());
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The check boxes in screen order: auto sync, auto location, sounds, social publish. */
	private static List<CheckBox> checkBoxes(View view, List<CheckBox> out) {
		// The walk is depth first, with children in index order, so the list follows the view
		// tree; the test below expects exactly four boxes.
		if (view instanceof CheckBox)
			out.add((CheckBox) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				checkBoxes(((ViewGroup) view).getChildAt(i), out);
		return out;
	}

	/** Clicks the download button and waits for the catalogue request it sends; returns it. */
	private String download(SettingsActivity settings) throws Exception {
		// The server is reset before the click, so the wait and lookup below look only at requests
		// recorded after it.
		server.reset();
		settings.findViewById(ViewIds.btn_download).performClick();
		Screen.waitFor("item sync", 20, () -> server.getRequests().stream().anyMatch(r -> r.contains(" /getitem/?json")));
		// get() relies on the wait above having already seen a match.
		return server.getRequests().stream().filter(r -> r.contains(" /getitem/?json")).findFirst().get();
	}

	@Test
	public void togglesKeepTheirValuesAndDownloadStartsTheSync() throws Exception {
		SettingsActivity settings = openSettings();
		// Every box starts checked, and one click flips it, so all four must read false
		// afterwards.
		for (CheckBox box : checkBoxes(settings.getWindow().getDecorView(), new ArrayList<>())) {
			assertTrue(box.isChecked());
			box.performClick();
		}
		assertFalse(DeviceInfo.isSyncAuto());
		assertFalse(LocationSettings.getInstance().isEnabled());
		assertFalse(DeviceInfo.isSoundsOn());
		assertFalse(DeviceInfo.isSocialPublishEnabled());
		// A second settings screen reads the stored values, which shows the flips were saved and
		// not only drawn.
		List<CheckBox> shown = checkBoxes(start(SettingsActivity.class, null).getWindow().getDecorView(), new ArrayList<>());
		assertEquals(4, shown.size());
		for (CheckBox box : shown)
			assertFalse(box.isChecked());

		// Auto sync is off now; the button still fetches the catalogue, and waits for the sync's end:
		// the button is freed before the update flag that startUpdate checks is cleared.
		download(settings);
		View button = settings.findViewById(ViewIds.btn_download);
		// Waiting only for the request would let the next click run while the update flag is still
		// set.
		Screen.waitFor("the sync's end", 20, () -> button.isEnabled() && !AppSettings.getInstance().isUpdating());

		// A failed download is told, and the button is free again.
		server.setDown(AppServer.ASSET, true);
		button.performClick();
		// The failure is reported through an alert, so the test polls until one exists.
		Screen.waitFor("the download's error", 20, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Connection error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The button must be enabled again after the failure, or a later download could not start.
		assertTrue(button.isEnabled());
	}

	/** Taps the row with the text once the list screen has loaded. */
	private static void tapRow(Activity screen, String text) {
		ListView list = screen.findViewById(ViewIds.base_list);
		// The list fills asynchronously, so rows are only compared once the adapter has items.
		Screen.waitFor("list with " + text, 20, () -> list.getAdapter().getCount() > 0);
		// Rows are matched by equals on getItem, so items must be the shown strings. Every
		// matching row is clicked; with no match nothing happens, and the next start gets a null
		// intent.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (text.equals(list.getAdapter().getItem(i)))
				shadowOf(list).performItemClick(i);
	}

	@Test
	public void chosenTownIsStoredAndSentWithTheNextRequests() throws Exception {
		SettingsActivity settings = openSettings();
		((View) settings.findViewById(ViewIds.tvArrowDescr).getParent()).performClick();
		// Tapping the location row's parent makes the settings screen start the country list.
		CountriesActivity countries = start(CountriesActivity.class, shadowOf(settings).getNextStartedActivity());
		tapRow(countries, "Russia");
		TownsActivity towns = start(TownsActivity.class, shadowOf(countries).getNextStartedActivity());
		tapRow(towns, "Moscow");
		// Picking a town makes the town list start the settings screen again.
		settings = start(SettingsActivity.class, shadowOf(towns).getNextStartedActivity());

		assertEquals("RU;Russia;77;Moscow", settings.getSharedPreferences("my_user_region", 0).getString("region_string", null));
		// Choosing a town by hand leaves automatic location off.
		assertFalse(LocationSettings.getInstance().isEnabled());
		assertTrue(Screen.texts(settings.getWindow().getDecorView()).contains("Choose location: Russia, Moscow"));
		// The country code RU and the number 77 from the stored string come back as cid and geoid
		// on the catalogue request.
		assertTrue(download(settings).contains("&cid=RU&geoid=77"));
	}

	/** A stored registration whose geo server has no lists: both come from the default geo server. */
	@Test
	public void listsComeFromTheDefaultGeoServerWhenTheConfiguredOneFails() {
		// The registration is written straight into preferences, with its geo server set to the
		// site server, before any screen starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("my_register_info", 0).edit()
				.putString("my_register_json", "{\"status\":\"ok\",\"srvgeo\":\"" + server.url(AppServer.SITE) + "\"}").commit();
		// The country list is built directly, without the launcher or registration.
		CountriesActivity countries = start(CountriesActivity.class, null);
		tapRow(countries, "Germany");
		tapRow(start(TownsActivity.class, shadowOf(countries).getNextStartedActivity()), "Berlin");
		assertEquals("DE;Germany;11;Berlin", countries.getSharedPreferences("my_user_region", 0).getString("region_string", null));
		// The towns request for DE reached the server under the default host, not the stored site
		// URL.
		assertTrue(server.getRequests().contains("GET app.example /gettlist/?lang=en&cid=DE"));
	}
}
