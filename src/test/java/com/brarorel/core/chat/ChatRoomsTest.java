package com.brarorel.core.chat;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.brarorel.core.Screen;
import com.brarorel.core.chat.activity.AuthActivity;
import com.brarorel.core.chat.activity.RoomsActivity;
import com.brarorel.core.resources.ViewIds;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.TreeSet;

import appserver.ChatHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** C2: the rooms list of the chat server, pull to refresh, and a failed load with "try again". */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomsTest {

	private ActivityController<RoomsActivity> rooms;

	@After
	public void tearDown() throws Exception {
		if (rooms != null)
			rooms.pause().stop().destroy();
		shown("refreshed", false);
	}

	/** The list holds "My friends" and the server's public rooms; a pull shows a room made since. */
	@Test
	public void roomsOfTheServerAreListedAndPullRefreshes() throws Exception {
		ChatTestSupport.begin();
		shown("refreshed", false);
		rooms = ChatTestSupport.signIn("Alice");
		XMPPTCPConnection other = ChatTestSupport.otherUser("bob");
		TreeSet<String> hosted = new TreeSet<>();
		for (HostedRoom room : MultiUserChatManager.getInstanceFor(other).getHostedRooms(ChatTestSupport.MUC))
			hosted.add(room.getName());
		other.disconnect();
		ListView list = rooms.get().findViewById(ViewIds.lvRooms);
		List<String> shown = ChatTestSupport.texts(list);
		assertEquals("My friends", shown.get(0));
		assertEquals(hosted, new TreeSet<>(shown.subList(1, shown.size())));

		shown("refreshed", true);
		SwipeRefreshLayout layout = rooms.get().findViewById(ViewIds.pull_to_refresh);
		pull(layout);
		ChatTestSupport.waitForText(list, "Refreshed");
		assertFalse(layout.isRefreshing());
	}

	/** Sign-in to the chat server fails: the error with "try again" shows; once it works again, a tap loads the rooms. */
	@Test
	public void failedLoadShowsErrorAndTryAgainLoads() throws Exception {
		ChatTestSupport.begin();
		ActivityController<AuthActivity> auth = ChatTestSupport.signInScreen(ChatTestSupport.launcher());
		ChatTestSupport.enterNick(auth.get(), "Alice");
		Screen.waitFor("the rooms screen", 20, () -> shadowOf(auth.get()).peekNextStartedActivity() != null);
		ChatTestSupport.prosodyctl("register", ChatTestSupport.deviceId(), ChatTestSupport.DOMAIN, "changed");
		rooms = ChatTestSupport.next(auth, RoomsActivity.class);
		View error = rooms.get().findViewById(ViewIds.llError);
		Screen.waitFor("the error", 20, () -> error.getVisibility() == View.VISIBLE);
		assertEquals("[Connection error, Try again]", Screen.texts(error).toString());

		ChatTestSupport.prosodyctl("register", ChatTestSupport.deviceId(), ChatTestSupport.DOMAIN, ChatHandler.PASSWORD);
		rooms.get().findViewById(ViewIds.tvTryAgain).performClick();
		ChatTestSupport.waitForText(rooms.get().findViewById(ViewIds.lvRooms), "Main");
		assertEquals(View.GONE, error.getVisibility());
	}

	/**
	 * A pull on the list: the refresh listener the app gave the layout, which the layout calls
	 * once its pull animation ends (view animations do not run under Robolectric).
	 */
	private static void pull(SwipeRefreshLayout layout) throws Exception {
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		layout.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
	}

	/** Makes the room (named after it, capitalised) public or hidden on the chat server, creating it when missing. */
	private static void shown(String room, boolean shown) throws Exception {
		String jid = room + "@" + ChatTestSupport.MUC;
		ChatTestSupport.prosodyctl("shell", ">local muc = prosody.hosts['" + ChatTestSupport.MUC + "'].modules.muc; "
				+ "local r = muc.get_room_from_jid('" + jid + "') or muc.create_room('" + jid + "'); r:set_name('"
				+ room.substring(0, 1).toUpperCase() + room.substring(1) + "'); r:set_public(" + shown + "); r:save(true)");
	}
}
