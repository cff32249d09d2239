package com.brarorel.core.items;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.telephony.TelephonyManager;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.brarorel.core.FreshStart;
import com.brarorel.core.Screen;
import com.brarorel.core.app.MainActivity;
import com.brarorel.core.chat.activity.AuthActivity;
import com.brarorel.core.main.items.ServerConfig;
import com.brarorel.core.main.model.PrefStore;
import com.brarorel.core.main.util.AppUtils;
import com.brarorel.core.main.util.DeviceInfo;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.resources.ViewIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;

import appserver.AppServer;
import socialserver.SocialServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S2: registration with the app server on the launcher's resume, and its gate. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	/** The refusal text of the stand-in (data/config.properties block.desc). */
	private static final String REFUSAL = "This version is no longer supported. Please install the new one.";

	private AppServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = FreshStart.withoutItems();
		app = RuntimeEnvironment.getApplication();
	}

	/** The reply's config is stored, the app version saved, the chat opens, the footer links the pda url. */
	@Test
	public void launcherRegistersAndOpensChat() {
		ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
		waitRegistered();
		Map<String, String> device = server.getDevice(new PrefStore().getUserGuid());
		assertEquals("com.brarorel.test", device.get("bid"));
		assertEquals(AppUtils.getAppVersion(app), device.get("pver"));
		// The device's ids went over TLS: the social stand-in's HTTPS listener handed them on.
		assertTrue(SocialServer.get().getRequests().stream().anyMatch(r -> r.startsWith("GET " + AppServer.REG + " /?guid=")));
		assertEquals(server.url(AppServer.TIMELINE), ServerConfig.getInstance().getTimelineUrl());
		TextView footer = launcher.get().findViewById(ViewIds.tvLink);
		URLSpan[] link = ((Spanned) footer.getText()).getSpans(0, footer.length(), URLSpan.class);
		assertEquals(server.url(AppServer.PDA), link[0].getURL());

		launcher.get().findViewById(ViewIds.buttonMail).performClick();
		assertEquals(AuthActivity.class.getName(),
				shadowOf(launcher.get()).getNextStartedActivity().getComponent().getClassName());
		launcher.pause().stop().destroy();
	}

	/**
	 * A reply with status "error" keeps the chat shut and shows the sticky alert on the next
	 * resume, whose button opens the reply's link; a later successful registration clears it.
	 */
	@Test
	public void errorReplyShowsStickyAlertAndKeepsChatShut() {
		server.setBlockedBuilds(Collections.singleton("com.brarorel.test"));
		ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
		Screen.waitFor("the refusal", 20, () -> ServerConfig.getInstance().getAlert() != null);
		launcher.pause().resume();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(REFUSAL, shadowOf(alert).getMessage().toString());
		assertFalse(shadowOf(alert).isCancelable());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.idle(0);
		Intent store = shadowOf(launcher.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://app.example/download/", store.getDataString());

		launcher.get().findViewById(ViewIds.buttonMail).performClick();
		assertNull(shadowOf(launcher.get()).getNextStartedActivity());
		assertEquals(app.getString(StringResources.registration_not_done_yet),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("", DeviceInfo.getAppVersion());

		server.setBlockedBuilds(Collections.<String>emptySet());
		launcher.pause().resume();
		waitRegistered();
		long shown = refusalsShown();
		launcher.pause().resume();
		assertEquals(shown, refusalsShown());
		launcher.pause().stop().destroy();
	}

	/** Registration goes through the other host when the first is down, and when the IMEI is refused (Android 10+). */
	@Test
	public void registersThroughOtherHostWithoutImei() {
		server.setDown(AppServer.REG, true);
		shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
		waitRegistered();
		assertTrue(server.getRequests().get(1).startsWith("GET " + AppServer.REG_RU + " /?guid="));
		assertEquals(server.url(AppServer.GEO), ServerConfig.getInstance().getGeoUrl());
		launcher.pause().stop().destroy();
	}

	private static long refusalsShown() {
		return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof AlertDialog
				&& REFUSAL.equals(shadowOf((AlertDialog) dialog).getMessage().toString())).count();
	}

	/** Waits until a registration succeeded: the app version is saved (the chat gate opens). */
	private void waitRegistered() {
		String version = AppUtils.getAppVersion(app);
		Screen.waitFor("the saved app version " + version, 20,
				() -> !version.isEmpty() && version.equals(DeviceInfo.getAppVersion()));
	}
}
