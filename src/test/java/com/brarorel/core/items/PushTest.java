/*
 * Checks push handling in two parts: registering a push id with the app server, and turning
 * incoming push messages into notifications whose taps start activities. The first test waits for
 * AppUtils.getRegistrationId to become non-empty and expects it to begin with ServerConfig's push
 * key and a colon. It then resumes the launcher so the next registration sends that id, and polls
 * server.getRegId for the stored user guid. push() sends the receive broadcast with the message
 * extras, runs the PushService that the broadcast starts, and returns notification id 1. Each test
 * then fires that notification's content intent and inspects the activity it started.
 */
package com.brarorel.core.items;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.brarorel.core.FreshStart;
import com.brarorel.core.Screen;
import com.brarorel.core.app.MainActivity;
import com.brarorel.core.app.PushService;
import com.brarorel.core.chat.activity.PrivateChatActivity;
import com.brarorel.core.main.items.ServerConfig;
import com.brarorel.core.main.model.PrefStore;
import com.brarorel.core.main.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S4: push registration through the GCM stand-in, and push messages as the push service delivers them. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private AppServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = FreshStart.withoutItems();
		app = RuntimeEnvironment.getApplication();
	}

	/** The push id is stored and sent as regid by the next registration; a push's tap opens its link. */
	@Test
	public void pushIdIsRegisteredAndPushOpensLink() throws Exception {
		ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
		// The id is empty until registration of the push id has finished, so polling for non-empty
		// text is the sign of completion.
		Screen.waitFor("the push id", 20, () -> !AppUtils.getRegistrationId(app).isEmpty());
		String pushId = AppUtils.getRegistrationId(app);
		assertTrue(pushId, pushId.startsWith(ServerConfig.getInstance().getPushKey() + ":"));
		// The push id is sent with the registration that this resume triggers, not with the one
		// that ran on launch.
		launcher.pause().resume();
		String guid = new PrefStore().getUserGuid();
		Screen.waitFor("the regid", 20, () -> pushId.equals(server.getRegId(guid)));
		launcher.pause().stop().destroy();

		// The launcher is already destroyed here, so the push path is exercised without any
		// activity in front.
		Notification shown = push("News", "A new sticker set", "http://app.example/news/", null);
		assertEquals("News", shadowOf(shown).getContentTitle());
		assertEquals("A new sticker set", shadowOf(shown).getContentText());
		shown.contentIntent.send();
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://app.example/news/", view.getDataString());
	}

	/** A push whose link is a chat address opens the private chat with the sender. */
	@Test
	public void chatPushOpensPrivateChat() throws Exception {
		// The partner extra is expected to be the link with the part after the slash removed,
		// while the nick extra is passed through unchanged.
		push("Anna", "Hi!", "anna@chat.app.example/phone", "Anna").contentIntent.send();
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("anna@chat.app.example", chat.getStringExtra(PrivateChatActivity.PARTNER_KEY));
		assertEquals("Anna", chat.getStringExtra(PrivateChatActivity.PARTNER_NICK_KEY));
	}

	/** Delivers a message as the push service does and runs the service it wakes; returns its notification. */
	private Notification push(String title, String notice, String link, String nick) {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("message_type", "gcm").putExtra("Title", title).putExtra("Notice", notice)
				.putExtra("Link", link).putExtra("Nick", nick).putExtra("Sound", "");
		// Idling afterwards gives the receiver time to run and request the service, which the next
		// line reads back from the application's started services.
		app.sendBroadcast(message);
		Screen.idle(50);
		Intent wake = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), wake.getComponent().getClassName());
		// The service is driven by hand with flags 0 and start id 1, because starting it only
		// records the intent.
		Robolectric.buildService(PushService.class, wake).create().startCommand(0, 1);
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		Screen.waitFor("the push notification", 10, () -> shadowOf(manager).getNotification(1) != null);
		return shadowOf(manager).getNotification(1);
	}
}
