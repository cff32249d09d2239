package com.brarorel.core.chat;

import android.widget.ListView;

import com.brarorel.core.Screen;
import com.brarorel.core.chat.activity.FriendsActivity;
import com.brarorel.core.chat.activity.PrivateChatActivity;
import com.brarorel.core.chat.activity.RoomsActivity;
import com.brarorel.core.chat.connection.ChatConnectionManager;
import com.brarorel.core.chat.model.ChatStorage;
import com.brarorel.core.resources.ViewIds;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.nick.packet.Nick;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** C9: my friends, from the roster and recent private chats, online first; a tap opens the private chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatFriendsTest {

	/**
	 * Alice's roster holds Bob (online) and Ann (offline); Carol wrote to her. The list shows Bob,
	 * then Ann and Carol by nick; a tap on Bob opens the chat with him, and he gets her message.
	 */
	@Test
	public void friendsOnlineFirstAndTapOpensChat() throws Exception {
		ChatTestSupport.begin();
		String alice = ChatTestSupport.deviceId();
		ChatTestSupport.prosodyctl("register", "ann", ChatTestSupport.DOMAIN, "secret");
		ChatTestSupport.prosodyctl("register", "bob", ChatTestSupport.DOMAIN, "secret");
		befriend(alice, "bob", "Bob");
		befriend("bob", alice, "Alice");
		befriend(alice, "ann", "Ann");
		XMPPTCPConnection bob = ChatTestSupport.connect("bob", "secret");
		List<String> bobGot = new CopyOnWriteArrayList<>();
		bob.addAsyncStanzaListener(m -> bobGot.add(((Message) m).getBody()),
				m -> m instanceof Message && ((Message) m).getType() == Message.Type.chat);
		ActivityController<RoomsActivity> rooms = ChatTestSupport.signIn("Alice");
		XMPPTCPConnection carol = ChatTestSupport.otherUser("carol");
		Message hello = new Message(alice + "@" + ChatTestSupport.DOMAIN, Message.Type.chat);
		hello.setBody("hi, Carol here");
		hello.addExtension(new Nick("Carol"));
		carol.sendStanza(hello);
		Screen.waitFor("Carol's message", 20, () -> !new ChatStorage().getMessages("carol@" + ChatTestSupport.DOMAIN).isEmpty());
		carol.disconnect();
		// The list reads Bob's presence once it opens: a busy machine may not have it yet.
		Screen.waitFor("Bob's presence", 20, () -> Roster.getInstanceFor(ChatConnectionManager.getInstance().getConnection())
				.getPresence("bob@" + ChatTestSupport.DOMAIN).isAvailable());

		shadowOf((ListView) rooms.get().findViewById(ViewIds.lvRooms)).performItemClick(0);
		ActivityController<FriendsActivity> friends = ChatTestSupport.next(rooms, FriendsActivity.class);
		ListView list = friends.get().findViewById(ViewIds.lvMembers);
		Screen.waitFor("Bob online", 20, () -> ChatTestSupport.texts(list).equals(List.of("Bob ", "Ann ", "Carol ")));

		shadowOf(list).performItemClick(0);
		ActivityController<PrivateChatActivity> talk = ChatTestSupport.next(friends, PrivateChatActivity.class);
		assertEquals("Bob", talk.get().getSupportActionBar().getTitle().toString());
		ChatTestSupport.send(talk.get(), "hello Bob");
		Screen.waitFor("Bob to get it", 20, () -> bobGot.contains("hello Bob"));
		talk.pause().stop().destroy();
		friends.pause().stop().destroy();
		rooms.pause().stop().destroy();
		bob.disconnect();
	}

	@After
	public void tearDown() throws Exception {
		befriend(ChatTestSupport.deviceId(), "bob", null);
		befriend("bob", ChatTestSupport.deviceId(), null);
		befriend(ChatTestSupport.deviceId(), "ann", null);
	}

	/**
	 * Puts the contact (localparts) into the user's roster on the chat server, subscribed both ways,
	 * or with a null name takes it out.
	 */
	static void befriend(String user, String contact, String name) throws Exception {
		ChatTestSupport.prosodyctl("shell", ">local rm = require'core.rostermanager'; local r = rm.load_roster('" + user + "', '"
				+ ChatTestSupport.DOMAIN + "'); r['" + contact + "@" + ChatTestSupport.DOMAIN + "'] = "
				+ (name == null ? "nil" : "{subscription='both', name='" + name + "', groups={}}")
				+ "; return rm.save_roster('" + user + "', '" + ChatTestSupport.DOMAIN + "', r)");
	}
}
