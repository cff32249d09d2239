package com.brarorel.core.chat;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarorel.core.Screen;
import com.brarorel.core.chat.activity.CommonChatActivity;
import com.brarorel.core.chat.activity.RoomsActivity;
import com.brarorel.core.resources.ViewIds;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C3: a room's chat with another user (Bob, a plain XMPP client); C10: its reconnect after a drop. */
@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {

	/** Tells this run's messages from the room's history of earlier runs. */
	private final String run = Long.toString(System.currentTimeMillis(), 36);
	private XMPPTCPConnection bob;
	private MultiUserChat bobMain;
	/** "nick: body" of each message Bob's client gets from the room. */
	private final List<String> bobGot = new CopyOnWriteArrayList<>();
	private ActivityController<RoomsActivity> rooms;
	private ActivityController<CommonChatActivity> chat;

	@Before
	public void setUp() throws Exception {
		ChatTestSupport.begin();
		bob = ChatTestSupport.otherUser("bob");
		bobMain = ChatTestSupport.join(bob, "main", "Bob");
		bobMain.addMessageListener(m -> bobGot.add(m.getFrom().replaceAll(".*/", "") + ": " + m.getBody()));
		bobMain.sendMessage("before " + run);
		rooms = ChatTestSupport.signIn("Alice");
		chat = ChatTestSupport.enterRoom(rooms, "Main", "Alice");
	}

	@After
	public void tearDown() {
		chat.pause().stop().destroy();
		rooms.destroy();
		bob.disconnect();
	}

	/**
	 * The room's history shows; Bob's message shows; an emoji from the panel (a second one taken
	 * back with the panel's backspace) and a message that addresses Bob by a tap on his nick reach
	 * Bob; a subject shows in the topic bar; back leaves.
	 */
	@Test
	public void roomChatWithAnotherUser() throws Exception {
		ListView list = chat.get().findViewById(ViewIds.lvChat);
		ChatTestSupport.waitForText(list, "before " + run);
		bobMain.sendMessage("live " + run);
		ChatTestSupport.waitForText(list, "live " + run);

		chat.get().findViewById(ViewIds.flSmileButtonContainer).performClick();
		View panel = chat.get().findViewById(ViewIds.flEmoji);
		assertEquals(View.VISIBLE, panel.getVisibility());
		Screen.idle(100);
		GridView grid = emojiGrid(panel);
		shadowOf(grid).performItemClick(0);
		EditText field = chat.get().findViewById(ViewIds.etSend);
		String emoji = field.getText().toString();
		assertTrue(emoji.codePointAt(0) > 0xffff);
		shadowOf(grid).performItemClick(0);
		tap(panel.findViewById(com.rockerhieu.emojicon.R.id.emojis_backspace));
		assertEquals(emoji, field.getText().toString());
		chat.get().findViewById(ViewIds.btnSend).performClick();
		Screen.waitFor("Bob to get the emoji", 20, () -> bobGot.contains("Alice: " + emoji));

		nickOf(list, "Bob").performClick();
		assertEquals("Bob, ", field.getText().toString());
		field.append("hello " + run);
		chat.get().findViewById(ViewIds.btnSend).performClick();
		Screen.waitFor("Bob to get the message", 20, () -> bobGot.contains("Alice: Bob, hello " + run));

		XMPPTCPConnection admin = ChatTestSupport.connect("admin", "admin");
		ChatTestSupport.join(admin, "main", "Admin").changeSubject("Topic " + run);
		ChatTestSupport.waitForText(chat.get().findViewById(ViewIds.topicView), "Topic " + run);
		admin.disconnect();

		chat.get().onBackPressed();
		Screen.waitFor("Alice to leave the room", 20, () -> !bobMain.getOccupants().contains(bobMain.getRoom() + "/Alice"));
	}

	/** The server drops the app's connection: the send panel greys, then the app signs in, rejoins and chats again. */
	@Test
	public void reconnectsAfterTheConnectionDrops() throws Exception {
		View field = chat.get().findViewById(ViewIds.etSend);
		assertTrue(field.isEnabled());
		ChatTestSupport.prosodyctl("shell", "c2s:close('" + ChatTestSupport.deviceId() + "@" + ChatTestSupport.DOMAIN + "')");
		Screen.waitFor("the send panel to grey", 20, () -> !field.isEnabled());
		chatsAgain(field);
	}

	/** The chat server stops answering (SIGSTOP): the ping notices, the send panel greys; once it answers, as above. */
	@Test
	public void reconnectsAfterTheConnectionDiesSilently() throws Exception {
		View field = chat.get().findViewById(ViewIds.etSend);
		String pid = new String(Files.readAllBytes(Paths.get(System.getProperty("chat.config")).resolveSibling("prosody.pid"))).trim();
		new ProcessBuilder("kill", "-STOP", pid).inheritIO().start().waitFor();
		try {
			// a ping every 5 s, failed after 3 tries of 5 s
			Screen.waitFor("the send panel to grey", 30, () -> !field.isEnabled());
		} finally {
			new ProcessBuilder("kill", "-CONT", pid).inheritIO().start().waitFor();
		}
		chatsAgain(field);
	}

	/** The send panel comes back, Alice is back in the room, and a message goes each way. */
	private void chatsAgain(View field) throws Exception {
		Screen.waitFor("the send panel back", 30, field::isEnabled);
		Screen.waitFor("Alice back in the room", 20, () -> bobMain.getOccupants().contains(bobMain.getRoom() + "/Alice"));
		bobMain.sendMessage("after the drop " + run);
		ChatTestSupport.waitForText(chat.get().findViewById(ViewIds.lvChat), "after the drop " + run);
		ChatTestSupport.send(chat.get(), "back " + run);
		Screen.waitFor("Bob to get Alice's message", 20, () -> bobGot.contains("Alice: back " + run));
	}

	/**
	 * Five minutes in the background close the connection (the send panel greys, Alice leaves the
	 * room), which stays closed, past the 2 s retry, until the app is back in the foreground.
	 */
	@Test
	public void idleInTheBackgroundDisconnectsUntilTheForeground() {
		String alice = bobMain.getRoom() + "/Alice";
		View field = chat.get().findViewById(ViewIds.etSend);
		chat.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		Screen.waitFor("Alice to leave the room", 20, () -> !bobMain.getOccupants().contains(alice));
		for (long end = System.currentTimeMillis() + 4000; System.currentTimeMillis() < end; Screen.idle(50))
			assertFalse(field.isEnabled());
		chat.resume();
		Screen.waitFor("Alice back in the room", 20, () -> bobMain.getOccupants().contains(alice) && field.isEnabled());
	}

	/** The emoji grid of the panel's current page. */
	private static GridView emojiGrid(View view) {
		if (view instanceof GridView && ((GridView) view).getCount() > 0 && view.isShown())
			return (GridView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				GridView grid = emojiGrid(((ViewGroup) view).getChildAt(i));
				if (grid != null)
					return grid;
			}
		return null;
	}

	/** A touch on the view (the panel's backspace acts on touch, not on click). */
	private static void tap(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** The nick view of the chat row with that nick. */
	private static TextView nickOf(ListView list, String nick) {
		for (int i = list.getChildCount() - 1; i >= 0; i--) {
			TextView name = list.getChildAt(i).findViewById(ViewIds.tvUsername);
			if (name != null && nick.equals(name.getText().toString()))
				return name;
		}
		throw new AssertionError("no row of " + nick);
	}
}
