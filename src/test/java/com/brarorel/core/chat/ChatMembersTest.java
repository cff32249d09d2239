package com.brarorel.core.chat;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.brarorel.core.Screen;
import com.brarorel.core.chat.activity.CommonChatActivity;
import com.brarorel.core.chat.activity.MembersActivity;
import com.brarorel.core.chat.activity.RoomsActivity;
import com.brarorel.core.chat.model.ChatStorage;
import com.brarorel.core.chat.model.Room;
import com.brarorel.core.resources.ViewIds;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.DefaultUserStatusListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * C6: a room's members and an admin's kick and ban, both ways (the other user is Bob, a plain XMPP
 * client, or the server admin); C10 (part): a members-only room opens its assign page.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMembersTest {

	private XMPPTCPConnection bob;
	private ActivityController<RoomsActivity> rooms;
	private ActivityController<CommonChatActivity> chat;

	@Before
	public void setUp() throws Exception {
		ChatTestSupport.begin();
		bob = ChatTestSupport.otherUser("bob");
	}

	@After
	public void tearDown() throws Exception {
		chat.pause().stop().destroy();
		rooms.pause().stop().destroy();
		bob.disconnect();
		affiliation("main", "bob", "none");
		affiliation("main", ChatTestSupport.deviceId(), "none");
	}

	/** Alice, a room admin, sees Bob among the members and kicks him, then bans him; Bob is told both times. */
	@Test
	public void adminKicksAndBansAMember() throws Exception {
		affiliation("main", ChatTestSupport.deviceId(), "admin");
		MultiUserChat bobMain = ChatTestSupport.join(bob, "main", "Bob");
		List<String> bobTold = new CopyOnWriteArrayList<>();
		bobMain.addUserStatusListener(new DefaultUserStatusListener() {
			@Override
			public void kicked(String actor, String reason) {
				bobTold.add("kicked");
			}

			@Override
			public void banned(String actor, String reason) {
				bobTold.add("banned");
			}
		});
		rooms = ChatTestSupport.signIn("Alice");
		chat = ChatTestSupport.enterRoom(rooms, "Main", "Alice");
		shadowOf(chat.get()).clickMenuItem(ViewIds.members);
		ActivityController<MembersActivity> members = ChatTestSupport.next(chat, MembersActivity.class);
		ListView list = members.get().findViewById(ViewIds.lvMembers);
		List<String> shown = ChatTestSupport.texts(list);
		assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.startsWith("Alice ")) && shown.stream().anyMatch(s -> s.startsWith("Bob ")));

		memberAction(list, "Bob", "Kick");
		Screen.waitFor("Bob to be told he was kicked", 20, () -> bobTold.contains("kicked"));
		bobMain.join("Bob");
		memberAction(list, "Bob", "Ban");
		Screen.waitFor("Bob to be told he was banned", 20, () -> bobTold.contains("banned"));
		try {
			bobMain.join("Bob");
			fail("a banned user joined");
		} catch (XMPPException.XMPPErrorException e) {
			assertEquals("forbidden", e.getXMPPError().getCondition().toString());
		}
		members.pause().stop().destroy();
	}

	/** The server admin kicks Alice with a reason, then bans her: the app tells her each time. */
	@Test
	public void appIsToldOfKickAndBan() throws Exception {
		rooms = ChatTestSupport.signIn("Alice");
		chat = ChatTestSupport.enterRoom(rooms, "Main", "Alice");
		XMPPTCPConnection admin = ChatTestSupport.connect("admin", "admin");
		MultiUserChat adminMain = ChatTestSupport.join(admin, "main", "Admin");
		ShadowAlertDialog.reset();
		adminMain.kickParticipant("Alice", "spam");
		assertEquals("You were kicked from the room\nReason: spam", alert());
		assertTrue(!chat.get().findViewById(ViewIds.etSend).isEnabled());

		adminMain.banUser(ChatTestSupport.deviceId() + "@" + ChatTestSupport.DOMAIN, "flood");
		admin.disconnect();
		chat.get().onBackPressed();
		rooms.restart().resume();
		ShadowAlertDialog.reset();
		openRoom("Main");
		assertEquals("You are banned", alert());
	}

	/** Entering a members-only room loads its assign page; once it has granted membership, Alice joins. */
	@Test
	public void membersOnlyRoomOpensAssignPage() throws Exception {
		String room = "vip@" + ChatTestSupport.MUC;
		ChatTestSupport.prosodyctl("shell", ">local muc = prosody.hosts['" + ChatTestSupport.MUC + "'].modules.muc; local r = "
				+ "muc.get_room_from_jid('" + room + "') or muc.create_room('" + room + "'); r:set_name('Vip'); "
				+ "r:set_members_only(true); r:save(true)");
		affiliation("vip", ChatTestSupport.deviceId(), "none");
		rooms = ChatTestSupport.signIn("Alice");
		openRoom("Vip");
		WebView page = chat.get().findViewById(ViewIds.wvAssign);
		Screen.waitFor("the assign page", 20, () -> shadowOf(page).getLastLoadedUrl() != null);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://chat.app.example/assign/?") && url.contains("roomjid=vip%40conference.chat.app.example")
				&& url.contains("userjid=" + ChatTestSupport.deviceId() + "%40chat.app.example%2Fandroid_"));
		assertTrue(new String(ChatPhotoTest.get(url)).contains("You are now a member of vip"));

		chat.get().onBackPressed();
		chat.pause().stop().destroy();
		rooms.restart().resume();
		chat = ChatTestSupport.enterRoom(rooms, "Vip", "Alice");
	}

	/**
	 * The members screen shown with no room stored (as Android shows it again after the process
	 * ended, or once the room was left): it says so and stays up when a private message comes.
	 */
	@Test
	public void membersWithoutARoomOutlastAMessage() throws Exception {
		rooms = ChatTestSupport.signIn("Alice");
		chat = ChatTestSupport.enterRoom(rooms, "Main", "Alice");
		chat.get().onBackPressed();
		ShadowAlertDialog.reset();
		ActivityController<MembersActivity> members = ChatTestSupport.show(MembersActivity.class,
				new Intent(rooms.get(), MembersActivity.class));
		assertEquals("Unknown error", alert());
		Message hello = new Message(ChatTestSupport.deviceId() + "@" + ChatTestSupport.DOMAIN, Message.Type.chat);
		hello.setBody("hi Alice");
		bob.sendStanza(hello);
		Screen.waitFor("Bob's message", 20, () -> !new ChatStorage().getMessages("bob@" + ChatTestSupport.DOMAIN).isEmpty());
		members.pause().stop().destroy();
	}

	/** Long-presses the member's row in the list and picks the action from its menu. */
	static void memberAction(ListView list, String nick, String action) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (Screen.texts(list.getChildAt(i)).get(0).startsWith(nick + " "))
				list.getChildAt(i).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < menu.getListView().getCount(); i++)
			if (action.equals(String.valueOf(menu.getListView().getItemAtPosition(i))))
				shadowOf(menu.getListView()).performItemClick(i);
	}

	/** Taps the room in the rooms list and shows the chat it opens. */
	private void openRoom(String name) {
		ListView list = rooms.get().findViewById(ViewIds.lvRooms);
		for (int i = 0; i < list.getCount(); i++)
			if (name.equals(((Room) list.getItemAtPosition(i)).getName()))
				shadowOf(list).performItemClick(i);
		chat = ChatTestSupport.next(rooms, CommonChatActivity.class);
	}

	/** The message of the alert the app shows (which is then closed). */
	private static String alert() {
		Screen.waitFor("the alert", 20, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		return message;
	}

	/** Sets the user's affiliation (localpart or JID) in the room (localpart) on the chat server. */
	static void affiliation(String room, String user, String affiliation) throws Exception {
		ChatTestSupport.prosodyctl("shell", ">return prosody.hosts['" + ChatTestSupport.MUC + "'].modules.muc.get_room_from_jid('"
				+ room + "@" + ChatTestSupport.MUC + "'):set_affiliation(true, '" + (user.contains("@") ? user
				: user + "@" + ChatTestSupport.DOMAIN) + "', '" + affiliation + "')");
	}
}
