package com.brarorel.core.chat;

import com.brarorel.core.Screen;
import com.brarorel.core.app.MainActivity;
import com.brarorel.core.chat.activity.AuthActivity;
import com.brarorel.core.chat.activity.RoomsActivity;
import com.brarorel.core.chat.connection.ChatRegistration;
import com.brarorel.core.main.items.RegistrationListener;
import com.brarorel.core.main.items.RegistrationManager;
import com.brarorel.core.resources.ViewIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import appserver.AppServer;
import appserver.ChatHandler;
import socialserver.SocialServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1: sign in to the chat with a nickname from the launcher's chat button. */
@RunWith(RobolectricTestRunner.class)
public class ChatSignInTest {

	private AppServer server;
	private ActivityController<RoomsActivity> rooms;

	@Before
	public void setUp() throws Exception {
		server = ChatTestSupport.begin();
	}

	@After
	public void tearDown() {
		if (rooms != null)
			rooms.pause().stop().destroy();
	}

	/**
	 * The nickname goes to reg1, which makes the XMPP account and keeps the profile; the rooms list
	 * then logs in and lists the rooms. Back on the launcher, its next registration keeps the
	 * sign-in: the chat button goes straight to the rooms, with the same nick.
	 */
	@Test
	public void nicknameSignsInAndOpensRooms() {
		rooms = ChatTestSupport.signIn("Alice");
		Map<String, String> profile = ChatHandler.of(server).getProfile(ChatTestSupport.deviceId());
		assertEquals("Alice", profile.get("name"));
		// The device's ids and profile went over TLS: the social stand-in's HTTPS listener handed them on.
		assertTrue(SocialServer.get().getRequests().contains("POST chat.app.example /reg1/"));
		assertTrue(Screen.texts(rooms.get().getWindow().getDecorView()).containsAll(
				List.of("My friends", "Main", "Flood", "Photos")));

		boolean[] registered = new boolean[1];
		RegistrationManager.getInstance().addListener(new RegistrationListener() {
			public void onError(String message) {
			}

			public void onSuccess() {
				registered[0] = true;
			}
		});
		rooms.pause();
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		rooms.stop().destroy();
		rooms = null;
		Screen.waitFor("the launcher's registration", 20, () -> registered[0]);
		assertEquals("Alice", ChatRegistration.getAccountName());
		launcher.findViewById(ViewIds.buttonMail).performClick();
		assertEquals(RoomsActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}

	/** An empty nickname is refused on the spot; a taken one and an invalid one by the server. */
	@Test
	public void emptyTakenAndInvalidNicknamesAreRefused() throws Exception {
		ChatHandler.of(server).register(Map.of("deviceid", "otherdevice", "name", "Bob"));
		AuthActivity auth = ChatTestSupport.signInScreen(ChatTestSupport.launcher()).get();
		String[][] cases = { { "   ", "Type a nickname" }, { "bob", "This nickname is taken" },
				{ "<b>", "Incorrect nickname" } };
		for (String[] nickAndAlert : cases) {
			ChatTestSupport.enterNick(auth, nickAndAlert[0]);
			Screen.waitFor("the alert for '" + nickAndAlert[0] + "'", 20, () -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& nickAndAlert[1].equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
			ShadowAlertDialog.reset();
		}
		assertNull(shadowOf(auth).getNextStartedActivity());
		assertEquals(2, server.getRequests().stream().filter(r -> r.startsWith("POST chat.app.example /reg1/")).count());
	}
}
