/*
 * Robolectric tests that drive the app's profile screens against the chat and app servers started
 * by ChatTestSupport, with Bob and Carol as plain Smack connections. setUp empties the server's
 * privacy store for the device's account and the connection manager's JID set, so each test starts
 * with nobody blocked; tearDown clears Bob's karma and closes whichever screens and connections
 * the test opened. The blocking checks send stanzas while blocked, ping the server so those
 * stanzas are routed, then unblock and expect ChatStorage to hold only the later messages. The
 * middle() helper tells a loaded photo apart from an empty image view.
 */
package com.brarorel.core.chat;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.brarorel.core.Screen;
import com.brarorel.core.chat.activity.CommonChatActivity;
import com.brarorel.core.chat.activity.MembersActivity;
import com.brarorel.core.chat.activity.MyProfileActivity;
import com.brarorel.core.chat.activity.RoomsActivity;
import com.brarorel.core.chat.activity.UserProfileActivity;
import com.brarorel.core.chat.connection.ChatConnectionManager;
import com.brarorel.core.chat.model.ChatMessage;
import com.brarorel.core.chat.model.ChatStorage;
import com.brarorel.core.resources.ViewIds;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.ping.PingManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import appserver.AppServer;
import appserver.ChatHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C7: another user's profile, friends, blocking; C8: my profile (the other user is Bob, a plain XMPP client). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatProfileTest {

	/**
	 * Bare JID of Bob; it keys his karma record, the roster check and his stored chat messages.
	 */
	private static final String BOB = "bob@" + ChatTestSupport.DOMAIN;
	private AppServer server;
	private XMPPTCPConnection bob;
	/**
	 * Each test signs in and sets this, because tearDown destroys it without a null check.
	 */
	private ActivityController<RoomsActivity> rooms;
	/**
	 * Stays null in the my-profile test, which never enters a room; tearDown checks for that.
	 */
	private ActivityController<CommonChatActivity> chat;

	@Before
	public void setUp() throws Exception {
		// The returned server is used for registering Bob, uploading his photo and reading stored
		// profiles.
		server = ChatTestSupport.begin();
		// Nobody blocked yet, on the server or in the app.
		ChatTestSupport.prosodyctl("shell", ">require'core.storagemanager'.open('" + ChatTestSupport.DOMAIN + "','privacy'):set('"
				+ ChatTestSupport.deviceId() + "',nil)");
		ChatConnectionManager.getInstance().getJidSet().clear();
	}

	@After
	public void tearDown() throws Exception {
		// Null removes Bob's karma record, so the value of 3 set in the first test does not reach
		// later tests.
		ChatPhotoTest.setKarma(BOB, null);
		if (chat != null)
			chat.pause().stop().destroy();
		rooms.pause().stop().destroy();
		// Only the two blocking tests connect Bob.
		if (bob != null)
			bob.disconnect();
	}

	/**
	 * Bob's profile, from the members list, shows his photo, age, about and karma; Alice adds him
	 * to her friends and removes him; she blocks him (his private messages stop) and unblocks him.
	 */
	@Test
	public void userProfileFriendsAndBlocking() throws Exception {
		Calendar born = Calendar.getInstance();
		born.add(Calendar.YEAR, -30);
		// Thirty years and two days back, so the age reads "30 years" and is not one day from a
		// birthday.
		born.add(Calendar.DATE, -2);
		// A null result from register is taken as success; birth is sent in seconds, hence the
		// division by 1000.
		assertEquals(null, ChatHandler.of(server).register(Map.of("deviceid", "bob", "name", "Bob", "sex", "1",
				"birth", Long.toString(born.getTimeInMillis() / 1000), "about", "Likes cats")));
		// Passing uid "bob" makes the blue picture Bob's profile photo, which the profile screen
		// must show.
		ChatPhotoTest.upload(server, "bob", Color.BLUE);
		ChatFriendsTest.befriend(ChatTestSupport.deviceId(), "bob", null);
		// Shown on his profile as "+3".
		ChatPhotoTest.setKarma(BOB, 3);
		// Bob was registered through the handler, so he logs in with the handler's shared
		// password.
		bob = ChatTestSupport.connect("bob", ChatHandler.PASSWORD);
		MultiUserChat bobMain = ChatTestSupport.join(bob, "main", "Bob");
		rooms = ChatTestSupport.signIn("Alice");
		chat = ChatTestSupport.enterRoom(rooms, "Main", "Alice");

		shadowOf(chat.get()).clickMenuItem(ViewIds.members);
		ActivityController<MembersActivity> members = ChatTestSupport.next(chat, MembersActivity.class);
		ChatMembersTest.memberAction(members.get().findViewById(ViewIds.lvMembers), "Bob", "Profile");
		ActivityController<UserProfileActivity> profile = ChatTestSupport.next(members, UserProfileActivity.class);
		ImageView photo = profile.get().findViewById(ViewIds.ivProfilePhoto);
		// Polled, because middle() returns 0 until a bitmap is set and the photo loads
		// asynchronously.
		Screen.waitFor("Bob's photo", 20, () -> middle(photo) == Color.BLUE);
		assertEquals(List.of("Bob", "30 years", "+3", "Likes cats", "Add to friends", "Block"),
				Screen.texts(profile.get().findViewById(android.R.id.content)));

		profile.get().findViewById(ViewIds.btnAddToFriends).performClick();
		ChatTestSupport.waitForText(profile.get().findViewById(ViewIds.btnAddToFriends), "Remove from friends");
		// The roster of the app's own connection, so the check sees what the app itself added.
		Roster roster = Roster.getInstanceFor(ChatConnectionManager.getInstance().getConnection());
		assertTrue(roster.contains(BOB));
		profile.get().findViewById(ViewIds.btnAddToFriends).performClick();
		ChatTestSupport.waitForText(profile.get().findViewById(ViewIds.btnAddToFriends), "Add to friends");
		// The removal is polled rather than asserted at once, unlike the add check above.
		Screen.waitFor("Bob out of the roster", 20, () -> !roster.contains(BOB));

		profile.get().findViewById(ViewIds.btnBlock).performClick();
		ChatTestSupport.waitForText(profile.get().findViewById(ViewIds.btnBlock), "Unblock");
		// The app's account JID, where Bob's direct messages go.
		String alice = ChatTestSupport.deviceId() + "@" + ChatTestSupport.DOMAIN;
		// A private message through the room nick, the second path that blocking must stop.
		bobMain.createPrivateChat(bobMain.getRoom() + "/Alice", null).sendMessage("in the room, blocked");
		bob.sendStanza(message(alice, "direct, blocked"));
		// Without this ping the blocked stanzas might still be in flight after the unblock and be
		// delivered, and the count of one below would prove nothing.
		routed(bob);
		profile.get().findViewById(ViewIds.btnBlock).performClick();
		ChatTestSupport.waitForText(profile.get().findViewById(ViewIds.btnBlock), "Block");
		bob.sendStanza(message(alice, "direct, unblocked"));
		Screen.waitFor("the message after the unblock", 20, () -> !new ChatStorage().getMessages(BOB).isEmpty());
		List<ChatMessage> got = new ChatStorage().getMessages(BOB);
		// Exactly one message stored under Bob shows the direct message sent while blocked was
		// never kept.
		assertEquals(1, got.size());
		assertEquals("direct, unblocked", got.get(0).getText());
		profile.pause().stop().destroy();
		members.pause().stop().destroy();
	}

	/**
	 * The privacy list the app keeps, through the profile screens' Block buttons: with two users
	 * blocked both stay blocked (each item has its own order; the list is the server's default),
	 * and unblocking one lets only that one through.
	 */
	@Test
	public void everyBlockedUserStaysBlocked() throws Exception {
		bob = ChatTestSupport.otherUser("bob");
		XMPPTCPConnection carol = ChatTestSupport.otherUser("carol");
		ChatTestSupport.join(bob, "main", "Bob");
		// Both must be in the room to appear in the members list that toggleBlock works from.
		ChatTestSupport.join(carol, "main", "Carol");
		String alice = ChatTestSupport.deviceId() + "@" + ChatTestSupport.DOMAIN;
		String carolJid = "carol@" + ChatTestSupport.DOMAIN;
		rooms = ChatTestSupport.signIn("Alice");
		chat = ChatTestSupport.enterRoom(rooms, "Main", "Alice");
		shadowOf(chat.get()).clickMenuItem(ViewIds.members);
		ActivityController<MembersActivity> members = ChatTestSupport.next(chat, MembersActivity.class);
		toggleBlock(members, "Bob", "Unblock");
		// The second block must not replace the first; the messages below check that both hold.
		toggleBlock(members, "Carol", "Unblock");
		bob.sendStanza(message(alice, "Bob, blocked"));
		carol.sendStanza(message(alice, "Carol, blocked"));
		routed(bob, carol);
		toggleBlock(members, "Bob", "Block");
		bob.sendStanza(message(alice, "Bob, unblocked"));
		carol.sendStanza(message(alice, "Carol, still blocked"));
		// Only Carol is pinged here; Bob's delivery is awaited directly on the next line.
		routed(carol);
		Screen.waitFor("Bob's message", 20, () -> !new ChatStorage().getMessages(BOB).isEmpty());
		toggleBlock(members, "Carol", "Block");
		carol.sendStanza(message(alice, "Carol, unblocked"));
		Screen.waitFor("Carol's message", 20, () -> !new ChatStorage().getMessages(carolJid).isEmpty());
		carol.disconnect();
		members.pause().stop().destroy();
		assertEquals("Bob, unblocked", new ChatStorage().getMessages(BOB).get(0).getText());
		assertEquals("Carol, unblocked", new ChatStorage().getMessages(carolJid).get(0).getText());
		// Both lists already hold at least one message, so a product of 1 means exactly one each
		// (1×1); any extra blocked message would give 2 or more.
		assertEquals(1, new ChatStorage().getMessages(BOB).size() * new ChatStorage().getMessages(carolJid).size());
	}

	/** Opens the member's profile from the list, taps its block button until it reads the label, goes back. */
	private static void toggleBlock(ActivityController<MembersActivity> members, String nick, String label) {
		ChatMembersTest.memberAction(members.get().findViewById(ViewIds.lvMembers), nick, "Profile");
		ActivityController<UserProfileActivity> profile = ChatTestSupport.next(members, UserProfileActivity.class);
		profile.get().findViewById(ViewIds.btnBlock).performClick();
		ChatTestSupport.waitForText(profile.get().findViewById(ViewIds.btnBlock), label);
		profile.pause().stop().destroy();
		// Brings the members screen back to the foreground after the profile screen is destroyed,
		// so the next memberAction finds its list.
		members.restart().resume();
	}

	/**
	 * My profile: nick, birthday (picker), sex, about and a gallery photo are saved (on the
	 * server too, in plain digits under a locale with other digits) and show again when the screen
	 * is reopened.
	 */
	@Test
	public void myProfileIsSavedAndShownAgain() throws Exception {
		rooms = ChatTestSupport.signIn("Alice");
		shadowOf(rooms.get()).clickMenuItem(ViewIds.my_profile);
		ActivityController<MyProfileActivity> mine = ChatTestSupport.next(rooms, MyProfileActivity.class);
		((EditText) mine.get().findViewById(ViewIds.etNick)).setText("Alicia");
		mine.get().findViewById(ViewIds.etBirthday).performClick();
		Screen.waitFor("the date picker", 20, () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months start at 0, so MAY is the fifth month and later shows as "1990-05-17".
		picker.updateDate(1990, Calendar.MAY, 17);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		Screen.idle(100);
		mine.get().findViewById(ViewIds.btnFemale).performClick();
		((EditText) mine.get().findViewById(ViewIds.etAbout)).setText("Hi there");
		mine.get().findViewById(ViewIds.ivProfilePhoto).performClick();
		ContentValues row = new ContentValues(); // the gallery's picture
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "me.png");
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// A MediaStore row stands for the gallery picture; its resolved file path is where the
		// green PNG is written, so the app can read it from that path.
		Uri picked = mine.get().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		File file = new File(com.brarorel.core.main.util.DialogUtils.getImagePath(picked));
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), ChatPhotoTest.picture(Color.GREEN));
		shadowOf(mine.get()).receiveResult(shadowOf(mine.get()).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(picked));
		ImageView picture = mine.get().findViewById(ViewIds.ivProfilePhoto);
		Screen.waitFor("the picked photo", 20, () -> Color.green(middle(picture)) > 200);
		// Clears earlier dialogs so the wait below can only be satisfied by the save's own alert.
		ShadowAlertDialog.reset();
		// The save goes out while the device's locale writes numbers in Arabic-Indic digits.
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("ar", "EG"));
		try {
			mine.get().findViewById(ViewIds.btnMyProfileSave).performClick();
			Screen.waitFor("the save", 30, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			// Restored in finally so the Arabic-Indic digits never leak into later code or tests.
			Locale.setDefault(locale);
		}
		assertEquals("Changes saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		mine.pause().stop().destroy();

		Map<String, String> stored = ChatHandler.of(server).getProfile(ChatTestSupport.deviceId());
		// Sex "2" is what the female button is stored as.
		assertEquals("Alicia 2 Hi there", stored.get("name") + " " + stored.get("sex") + " " + stored.get("about"));
		// Birth must be plain ASCII digits even though the save ran under the Arabic locale.
		assertTrue(stored.get("birth"), stored.get("birth").matches("[0-9]+"));
		// The "&profile" query fetches the stored avatar by its guid.
		byte[] avatar = ChatPhotoTest.get(server.url(AppServer.UDB) + "/getitem/?guid=" + stored.get("avatar") + "&profile");
		assertTrue(avatar.length > 0);

		shadowOf(rooms.get()).clickMenuItem(ViewIds.my_profile);
		ActivityController<MyProfileActivity> again = ChatTestSupport.show(MyProfileActivity.class, shadowOf(rooms.get()).getNextStartedActivity());
		assertEquals(List.of("Alicia", "1990-05-17", "Hi there"), List.of(text(again, ViewIds.etNick), text(again, ViewIds.etBirthday),
				text(again, ViewIds.etAbout)));
		// The segmented control's checked button id shows the saved sex.
		assertEquals(ViewIds.btnFemale, ((info.hoang8f.android.segmented.SegmentedGroup) again.get().findViewById(ViewIds.segmented2)).getCheckedRadioButtonId());
		ImageView photo = again.get().findViewById(ViewIds.ivProfilePhoto);
		Screen.waitFor("the saved photo", 20, () -> Color.green(middle(photo)) > 200);
		again.pause().stop().destroy();
	}

	/** The middle pixel of the image view's bitmap; 0 while it shows none. */
	static int middle(ImageView view) {
		// Any drawable that is not a BitmapDrawable counts as no picture.
		android.graphics.Bitmap bitmap = view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
		// For a 60x40 picture this reads pixel (30, 20); 0 has zero red, green and blue, so colour
		// checks keep polling until a photo is shown.
		return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static String text(ActivityController<?> screen, int id) {
		return ((EditText) screen.get().findViewById(id)).getText().toString();
	}

	/** Waits for a ping of each connection's server: the stanzas it sent before are routed by then. */
	private static void routed(XMPPTCPConnection... connections) throws Exception {
		// A ping's reply comes back only after the server handled the earlier stanzas on that
		// connection, so a true result here means they were routed.
		for (XMPPTCPConnection connection : connections)
			assertTrue(PingManager.getInstanceFor(connection).pingMyServer());
	}

	private static Message message(String to, String body) {
		// A one-to-one chat message to the given JID, as another client would send it outside any
		// room.
		Message message = new Message(to, Message.Type.chat);
		message.setBody(body);
		return message;
	}
}
