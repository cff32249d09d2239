/*
 * Robolectric tests for the promo dialog and the in-app browser. Each test takes a fresh app
 * server, starts the launcher through SettingsTest.launch, then pauses and resumes it until the
 * dialog shows. The tests check the positive button's server request, the negative button's view
 * intent, and, with one server setting changed, the browser screen that loads the link.
 */
package com.brarorel.core.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.brarorel.core.FreshStart;
import com.brarorel.core.Screen;
import com.brarorel.core.app.MainActivity;
import com.brarorel.core.main.activity.BrarorelActivity;
import com.brarorel.core.resources.ViewIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** E3 the promo dialog (config from the registration's quest: 3 events, Yes = GET, Later = link) and E4 the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class PromoTest {

	private AppServer server;

	@Before
	public void startServer() throws Exception {
		server = FreshStart.begin();
	}

	/** Leaves the launcher and comes back, up to the given times, until the promo dialog shows. */
	private static AlertDialog returnUntilPromo(ActivityController<MainActivity> launcher, int times) {
		// Each pass counts as one return. The loop stops at the first dialog that is showing.
		for (int i = 0; i < times; i++) {
			launcher.pause().resume();
			// The latest dialog can be one already dismissed, so the isShowing check keeps an
			// earlier promo from being returned again.
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing())
				return (AlertDialog) dialog;
		}
		// Null means no promo showed within the given returns; the assertNull below relies on
		// this.
		return null;
	}

	/** Clicks a dialog button; the dialog calls its listener through the main looper. */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Without idling here, the assertions after a click would run before the listener had
		// acted.
		Screen.idle(0);
	}

	@Test
	public void promoShowsAfterTheRequiredEventsAndItsButtonsAct() {
		ActivityController<MainActivity> launcher = SettingsTest.launch(server);
		// Returns counted before this registration brought the config may count: 3 at most.
		AlertDialog promo = returnUntilPromo(launcher, 3);
		assertEquals("Do you like the app? Tell us!", ((TextView) promo.findViewById(android.R.id.message)).getText().toString());
		click(promo, DialogInterface.BUTTON_POSITIVE);
		// The request reaches the server off the main thread, so the test polls for it.
		Screen.waitFor("promo request", 10, () -> !server.getPromoRequests().isEmpty());
		assertEquals("/promo/accept/?", server.getPromoRequests().get(0));

		// Counting starts again after the promo: two returns show nothing and the third, below,
		// shows it, which matches three events.
		assertNull(returnUntilPromo(launcher, 2));
		click(returnUntilPromo(launcher, 1), DialogInterface.BUTTON_NEGATIVE);
		Intent view = shadowOf(launcher.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://app.example/", view.getDataString());
	}

	@Test
	public void inAppBrowserOpensTheLink() {
		// The setting is changed before launch so that registration brings it; Later then starts a
		// screen with a link extra instead of a view intent.
		server.setSetting("quest.negative_action", "2");
		ActivityController<MainActivity> launcher = SettingsTest.launch(server);
		click(returnUntilPromo(launcher, 3), DialogInterface.BUTTON_NEGATIVE);
		Intent intent = shadowOf(launcher.get()).getNextStartedActivity();
		assertEquals("http://app.example/", intent.getStringExtra("link"));
		BrarorelActivity browser = Robolectric.buildActivity(BrarorelActivity.class, intent).setup().get();
		// The WebView shadow records the last URL it was asked to load.
		assertEquals("http://app.example/", shadowOf((WebView) browser.findViewById(ViewIds.wvBrarorel)).getLastLoadedUrl());
	}
}
