/*
 * Runs the app's private chat against the loopback chat server, with Bob as a plain Smack client
 * in the "main" room. Each test calls ChatTestSupport.begin to reset the chat state, registers
 * Bob, signs Alice in from the launcher and enters Main. tearDown destroys the chat and rooms
 * screens and disconnects Bob, so it expects all three fields set. Bob writes to Alice's occupant
 * JID in the room, and the server passes that on to her as a private message. The app shows it in
 * an open private chat, or as a notification when none is open.
 */
package com.brarorel.core.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.brarorel.core.Screen;
import com.brarorel.core.chat.activity.CommonChatActivity;
import com.brarorel.core.chat.activity.MembersActivity;
import com.brarorel.core.chat.activity.PrivateChatActivity;
import com.brarorel.core.chat.activity.RoomsActivity;
import com.brarorel.core.chat.model.ChatMessage;
import com.brarorel.core.chat.model.ChatStorage;
import com.brarorel.core.resources.ViewIds;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** C5: a private chat with another room occupant (Bob, a plain XMPP client). */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {

	/**
	 * The current time in base 36, added to every body so each wait matches only this run's
	 * messages.
	 */
	private final String run = Long.toString(System.currentTimeMillis(), 36);
	private XMPPTCPConnection bob;
	private ActivityController<RoomsActivity> rooms;
	private ActivityController<CommonChatActivity> chat;

	@After
	public void tearDown() {
		chat.destroy();
		rooms.destroy();
		bob.disconnect();
	}

	/**
	 * From the members list: messages go both ways; with the chat closed, Bob's next message
	 * shows a notification, which opens the chat again with the whole history.
	 */
	@Test
	public void privateChatFromMembersAndNotification() throws Exception {
		ChatTestSupport.begin();
		bob = ChatTestSupport.otherUser("bob");
		ChatTestSupport.join(bob, "main", "Bob");
		// Smack calls the listener on its own threads while the test thread polls the list in
		// waitFor, so the list must take concurrent reads and writes.
		List<String> bobGot = new CopyOnWriteArrayList<>();
		bob.addAsyncStanzaListener(m -> bobGot.add(m.getFrom() + ": " + ((Message) m).getBody()),
				m -> m instanceof Message && ((Message) m).getType() == Message.Type.chat);
		rooms = ChatTestSupport.signIn("Alice");
		chat = ChatTestSupport.enterRoom(rooms, "Main", "Alice");

		shadowOf(chat.get()).clickMenuItem(ViewIds.members);
		ActivityController<MembersActivity> members = ChatTestSupport.next(chat, MembersActivity.class);
		ListView memberList = members.get().findViewById(ViewIds.lvMembers);
		// Only rows laid out on screen are walked; the first text of a row, trimmed, is the nick.
		// If no row reads "Bob", nothing is clicked and next fails after 20 s.
		for (int i = 0; i < memberList.getChildCount(); i++)
			if (Screen.texts(memberList.getChildAt(i)).get(0).trim().equals("Bob"))
				shadowOf(memberList).performItemClick(i);
		ActivityController<PrivateChatActivity> talk = ChatTestSupport.next(members, PrivateChatActivity.class);
		assertEquals("Bob", talk.get().getSupportActionBar().getTitle().toString());
		ChatTestSupport.send(talk.get(), "psst " + run);
		String alice = "main@" + ChatTestSupport.MUC + "/Alice";
		Screen.waitFor("Bob to get it", 20, () -> bobGot.contains(alice + ": psst " + run));
		bob.sendStanza(message(alice, "hi Alice " + run));
		ChatTestSupport.waitForText(talk.get().findViewById(ViewIds.lvChat), "hi Alice " + run);
		// With the private chat and the members screens gone, no private chat is open, so Bob's
		// next message has to come as a notification.
		talk.get().onBackPressed();
		talk.pause().stop().destroy();
		members.destroy();

		bob.sendStanza(message(alice, "still there? " + run));
		NotificationManager notifications = (NotificationManager) chat.get().getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls the shadow NotificationManager until one notification's content text is the body;
		// the stream below then picks that same one.
		Screen.waitFor("the notification", 20, () -> shadowOf(notifications).getAllNotifications().stream()
				.anyMatch(n -> ("still there? " + run).equals(shadowOf(n).getContentText().toString())));
		Notification notification = shadowOf(notifications).getAllNotifications().stream()
				.filter(n -> ("still there? " + run).equals(shadowOf(n).getContentText().toString())).findFirst().get();
		assertEquals("Private message from Bob", shadowOf(notification).getContentTitle().toString());
		// The intent the notification's PendingIntent wraps; showing PrivateChatActivity with it
		// does what a tap would.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		talk = ChatTestSupport.show(PrivateChatActivity.class, tap);
		ListView history = talk.get().findViewById(ViewIds.lvChat);
		ChatTestSupport.waitForText(history, "still there? " + run);
		// Each message gives two texts, the sender's nick and the body, in send order; the last
		// pair is the message that came while the chat was closed.
		assertEquals(List.of("Alice", "psst " + run, "Bob", "hi Alice " + run, "Bob", "still there? " + run),
				ChatTestSupport.texts(history));
		talk.pause().stop().destroy();
	}

	/**
	 * Bob, on another device with the app (its messages carry the app's ci with his uid), joins
	 * the room Alice is in and at once writes to her, before the app has taken in his presence:
	 * the message still comes, into his history and as a notification.
	 */
	@Test
	public void privateMessageFromAnOccupantNotYetListed() throws Exception {
		ChatTestSupport.begin();
		bob = ChatTestSupport.otherUser("bob");
		rooms = ChatTestSupport.signIn("Alice");
		chat = ChatTestSupport.enterRoom(rooms, "Main", "Alice");
		ChatTestSupport.join(bob, "main", "Bob");
		Message hello = message("main@" + ChatTestSupport.MUC + "/Alice", "quick hello " + run);
		hello.addExtension(new ExtensionElement() {
			public String getElementName() { return "ci"; }
			public String getNamespace() { return ""; }
			public CharSequence toXML() { return "<ci sex=\"1\" uid=\"bob\" />"; }
		});
		bob.sendStanza(hello);
		NotificationManager notifications = (NotificationManager) chat.get().getSystemService(Context.NOTIFICATION_SERVICE);
		Screen.waitFor("the notification", 20, () -> shadowOf(notifications).getAllNotifications().stream()
				.anyMatch(n -> ("quick hello " + run).equals(shadowOf(n).getContentText().toString())));
		List<ChatMessage> history = new ChatStorage().getMessages("bob@" + ChatTestSupport.DOMAIN);
		assertEquals("quick hello " + run, history.get(history.size() - 1).getText());
	}

	/**
	 * The chat type makes the room service pass the message to that one occupant instead of the
	 * whole room.
	 */
	private static Message message(String to, String body) {
		Message message = new Message(to, Message.Type.chat);
		message.setBody(body);
		return message;
	}
}
