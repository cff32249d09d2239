package com.brarorel.core.chat;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brarorel.core.Screen;
import com.brarorel.core.app.MainActivity;
import com.brarorel.core.chat.activity.AuthActivity;
import com.brarorel.core.chat.activity.CommonChatActivity;
import com.brarorel.core.chat.activity.RoomsActivity;
import com.brarorel.core.resources.ViewIds;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatScratchTest {
	@Test
	public void scratch() throws Exception {
		AppServer server = ChatTestSupport.begin();
		XMPPTCPConnection bob = ChatTestSupport.otherUser("bob");
		MultiUserChat bobMain = MultiUserChatManager.getInstanceFor(bob).getMultiUserChat("main@" + ChatTestSupport.MUC);
		bobMain.join("Bob");
		List<String> got = new ArrayList<>();
		bobMain.addMessageListener(m -> got.add(m.getFrom() + ": " + m.getBody()));
		bobMain.sendMessage("hello from bob");

		ActivityController<MainActivity> launcher = ChatTestSupport.launcher();
		Intent intent = ChatTestSupport.chatButton(launcher.get());
		AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
		((EditText) auth.findViewById(ViewIds.etNick)).setText("Alice");
		auth.findViewById(ViewIds.nextButton).performClick();
		Screen.waitFor("rooms intent", 20, () -> shadowOf(auth).peekNextStartedActivity() != null);
		RoomsActivity rooms = Robolectric.buildActivity(RoomsActivity.class, shadowOf(auth).getNextStartedActivity()).setup().windowFocusChanged(true).get();
		ListView list = rooms.findViewById(ViewIds.lvRooms);
		Screen.waitFor("rooms", 20, () -> list.getAdapter().getCount() > 1);
		System.out.println("ROOMS " + Screen.texts(rooms.getWindow().getDecorView()));
		int main = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) if ("Main".equals(((com.brarorel.core.chat.model.Room) list.getAdapter().getItem(i)).getName())) main = i;
		shadowOf(list).performItemClick(main);
		Intent chatIntent = shadowOf(rooms).getNextStartedActivity();
		System.out.println("CHAT " + chatIntent);
		ActivityController<CommonChatActivity> chatc = Robolectric.buildActivity(CommonChatActivity.class, chatIntent).setup().windowFocusChanged(true);
		CommonChatActivity chat = chatc.get();
		Screen.idle(3000);
		System.out.println("CHAT TEXTS " + Screen.texts(chat.findViewById(ViewIds.lvChat)));
		bobMain.sendMessage("second from bob");
		Screen.idle(2000);
		System.out.println("CHAT TEXTS " + Screen.texts(chat.findViewById(ViewIds.lvChat)));
		EditText et = chat.findViewById(ViewIds.etSend);
		et.setText("hi bob");
		chat.findViewById(ViewIds.btnSend).performClick();
		Screen.idle(2000);
		System.out.println("BOB GOT " + got);
		System.out.println("CHAT TEXTS " + Screen.texts(chat.findViewById(ViewIds.lvChat)));
		System.out.println("OCC " + bobMain.getOccupants());
		List<String> bobPrivate = new ArrayList<>();
		bob.addAsyncStanzaListener(st -> bobPrivate.add(st.getFrom() + ": " + ((Message) st).getBody()),
				st -> st instanceof Message && ((Message) st).getType() == Message.Type.chat);
		shadowOf(chat).clickMenuItem(ViewIds.members);
		Intent membersIntent = shadowOf(chat).getNextStartedActivity();
		System.out.println("MEMBERS " + membersIntent);
		com.brarorel.core.chat.activity.MembersActivity members = Robolectric.buildActivity(com.brarorel.core.chat.activity.MembersActivity.class, membersIntent).setup().get();
		ListView ml = members.findViewById(ViewIds.lvMembers);
		Screen.idle(500);
		System.out.println("MEMBERS TEXTS " + Screen.texts(ml));
		int bobAt = -1;
		for (int i = 0; i < ml.getAdapter().getCount(); i++) if (Screen.texts(ml.getChildAt(i)).toString().contains("Bob")) bobAt = i;
		shadowOf(ml).performItemClick(bobAt);
		Intent pIntent = shadowOf(members).getNextStartedActivity();
		System.out.println("PRIVATE " + pIntent + " " + pIntent.getExtras());
		ActivityController<com.brarorel.core.chat.activity.PrivateChatActivity> pc = Robolectric.buildActivity(com.brarorel.core.chat.activity.PrivateChatActivity.class, pIntent).setup().windowFocusChanged(true);
		Screen.idle(1000);
		EditText pet = pc.get().findViewById(ViewIds.etSend);
		pet.setText("psst bob");
		pc.get().findViewById(ViewIds.btnSend).performClick();
		Screen.idle(1500);
		System.out.println("BOB PRIVATE " + bobPrivate);
		com.brarorel.core.chat.connection.ChatConnectionManager.getInstance().getConnection().addAsyncStanzaListener(st -> System.out.println("APP GOT " + st.toXML()), st -> st instanceof Message);
		java.util.logging.Logger.getLogger("").setLevel(java.util.logging.Level.WARNING);
		java.util.logging.ConsoleHandler h = new java.util.logging.ConsoleHandler(); java.util.logging.Logger.getLogger("").addHandler(h);
		Message reply = new Message("main@conference.chat.app.example/Alice", Message.Type.chat);
		reply.setBody("psst alice");
		bob.sendStanza(reply);
		Screen.idle(1500);
		System.out.println("P TEXTS " + Screen.texts(pc.get().findViewById(ViewIds.lvChat)));
		pc.pause().stop().destroy();
		members.finish();
		Screen.idle(500);
		Message reply2 = new Message("main@conference.chat.app.example/Alice", Message.Type.chat);
		reply2.setBody("are you there?");
		bob.sendStanza(reply2);
		Screen.idle(1500);
		android.app.NotificationManager nm = (android.app.NotificationManager) chat.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		for (android.app.Notification n : shadowOf(nm).getAllNotifications()) System.out.println("NOTIF " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText() + " " + shadowOf(n.contentIntent).getSavedIntent().getExtras());
		chat.onBackPressed();
		Screen.idle(1000);
		System.out.println("OCC " + bobMain.getOccupants());
		bob.disconnect();
	}
}
