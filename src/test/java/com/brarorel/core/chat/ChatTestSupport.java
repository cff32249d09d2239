package com.brarorel.core.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brarorel.core.Screen;
import com.brarorel.core.app.MainActivity;
import com.brarorel.core.chat.activity.AuthActivity;
import com.brarorel.core.chat.activity.CommonChatActivity;
import com.brarorel.core.chat.activity.RoomsActivity;
import com.brarorel.core.chat.connection.ChatConnectionManager;
import com.brarorel.core.chat.connection.ChatConnectionSupervisor;
import com.brarorel.core.chat.connection.ChatEventHandler;
import com.brarorel.core.chat.connection.ChatEventBus;
import com.brarorel.core.chat.model.Room;
import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.items.ActivityTracker;
import com.brarorel.core.main.items.ServerConfig;
import com.brarorel.core.main.util.AppInfo;
import com.brarorel.core.main.util.AppUtils;
import com.brarorel.core.main.util.DeviceInfo;
import com.brarorel.core.resources.ViewIds;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat test helpers: the app server stand-in and the loopback chat server (prosody, started by
 * Maven on -Dappserver.address with its config in -Dchat.config), the way a person goes from the
 * launcher into the chat, and plain Smack clients standing in for other users' devices.
 */
public final class ChatTestSupport {

	public static final String DOMAIN = "chat.app.example";
	public static final String MUC = "conference." + DOMAIN;

	private ChatTestSupport() {
	}

	/**
	 * Starts the app server stand-in and puts the chat singletons, which outlive a test in the
	 * Robolectric sandbox, in a fresh process's state: no connection or attempt running, no
	 * connection supervisor yet, no screen listening on the chat bus, none counted as shown, the
	 * app registration not yet done; and no session of the app's account or of "bob" on the chat
	 * server.
	 */
	public static AppServer begin() throws Exception {
		AppServer server = AppServer.start(80);
		ChatConnectionManager manager = ChatConnectionManager.getInstance();
		manager.disconnect();
		field(ChatConnectionManager.class, "connecting").set(manager, false);
		ChatEventBus bus = manager.getDispatcher();
		((List<?>) field(ChatEventBus.class, "chatListeners").get(bus)).removeIf(l -> !(l instanceof ChatEventHandler));
		((List<?>) field(ChatEventBus.class, "stateListeners").get(bus)).clear();
		ActivityTracker tracker = ActivityTracker.getInstance();
		Field supervisor = field(ChatConnectionSupervisor.class, "instance");
		((List<?>) field(ActivityTracker.class, "listeners").get(tracker)).remove(supervisor.get(null));
		supervisor.set(null, null);
		while (tracker.getActiveCount() > 0)
			tracker.decrementActive();
		tracker.notifyBackground();
		Screen.waitFor("an earlier item sync to end", 60, () -> !AppSettings.getInstance().isUpdating());
		ServerConfig.getInstance().setAlert(null);
		server.reset();
		// Sessions an earlier test process left hibernating (XEP-0198) would keep their nicks in rooms.
		for (String user : new String[] { deviceId(), "bob" })
			prosodyctl("shell", "c2s:close('" + user + "@" + DOMAIN + "')");
		return server;
	}

	/** The launcher, its registration with the app server done (the chat's gate). */
	public static ActivityController<MainActivity> launcher() {
		ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
		String version = AppUtils.getAppVersion(BraroRelApp.getInstance());
		Screen.waitFor("the registration", 20, () -> version.equals(DeviceInfo.getAppVersion()));
		return launcher;
	}

	/** Taps the launcher's chat button and shows the screen it opens; the launcher goes to the back. */
	public static ActivityController<AuthActivity> signInScreen(ActivityController<MainActivity> launcher) {
		launcher.get().findViewById(ViewIds.buttonMail).performClick();
		ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class,
				shadowOf(launcher.get()).getNextStartedActivity()).setup();
		launcher.pause().stop();
		return auth;
	}

	/** Types the nickname and taps the button. */
	public static void enterNick(AuthActivity auth, String nick) {
		((EditText) auth.findViewById(ViewIds.etNick)).setText(nick);
		auth.findViewById(ViewIds.nextButton).performClick();
	}

	/** From the launcher: signs in with the nickname and shows the rooms list once it is loaded. */
	public static ActivityController<RoomsActivity> signIn(String nick) {
		ActivityController<AuthActivity> auth = signInScreen(launcher());
		enterNick(auth.get(), nick);
		ActivityController<RoomsActivity> rooms = next(auth, RoomsActivity.class);
		ListView list = rooms.get().findViewById(ViewIds.lvRooms);
		Screen.waitFor("the rooms", 20, () -> list.getCount() > 1);
		return rooms;
	}

	/** Waits until the screen starts another, shows that one and sends this one to the back. */
	public static <T extends Activity> ActivityController<T> next(ActivityController<?> from, Class<T> type) {
		Screen.waitFor("the next screen", 20, () -> shadowOf(from.get()).peekNextStartedActivity() != null);
		ActivityController<T> next = show(type, shadowOf(from.get()).getNextStartedActivity());
		from.pause().stop();
		return next;
	}

	/** Starts the screen of the intent the way the system shows it (created, resumed, focused). */
	public static <T extends Activity> ActivityController<T> show(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
	}

	/** Taps the room in the rooms list and waits until the chat shows "<nick> online" (joined). */
	public static ActivityController<CommonChatActivity> enterRoom(ActivityController<RoomsActivity> rooms, String name, String nick) {
		ListView list = rooms.get().findViewById(ViewIds.lvRooms);
		for (int i = 0; i < list.getCount(); i++)
			if (name.equals(((Room) list.getItemAtPosition(i)).getName()))
				shadowOf(list).performItemClick(i);
		ActivityController<CommonChatActivity> chat = next(rooms, CommonChatActivity.class);
		waitForText(chat.get().findViewById(ViewIds.lvChat), nick + " online");
		return chat;
	}

	/** Types the text into the chat's field and taps send. */
	public static void send(Activity chat, String text) {
		((EditText) chat.findViewById(ViewIds.etSend)).setText(text);
		chat.findViewById(ViewIds.btnSend).performClick();
	}

	/** Waits until a shown text under the view (every row of a list) contains the text. */
	public static void waitForText(View view, String text) {
		try {
			Screen.waitFor("\"" + text + "\" on screen", 20, () -> texts(view).toString().contains(text));
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + ", shown: " + texts(view));
		}
	}

	/** The texts of Screen.texts, for a list those of all its rows, scrolled into view or not. */
	public static List<String> texts(View view) {
		if (!(view instanceof ListView))
			return Screen.texts(view);
		ListView list = (ListView) view;
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			texts.addAll(Screen.texts(list.getAdapter().getView(i, null, list)));
		return texts;
	}

	/** The app's XMPP localpart (the device hash), which reg1 gives an account. */
	public static String deviceId() {
		return AppInfo.getInstance().getDeviceHash();
	}

	/** Runs prosodyctl on the test's chat server; fails unless it exits 0. */
	public static void prosodyctl(String... args) throws Exception {
		String[] command = new String[args.length + 3];
		command[0] = "prosodyctl";
		command[1] = "--config";
		command[2] = System.getProperty("chat.config");
		System.arraycopy(args, 0, command, 3, args.length);
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		process.waitFor(30, TimeUnit.SECONDS);
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals("prosodyctl " + String.join(" ", args) + ": " + out, 0, process.exitValue());
	}

	/** Logs a Smack client in over TLS as localpart@chat.app.example, as another device would. */
	public static XMPPTCPConnection connect(String localpart, String password) throws Exception {
		XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setHost(DOMAIN).setPort(5222).setServiceName(DOMAIN)
				.setSecurityMode(ConnectionConfiguration.SecurityMode.required)
				.setUsernameAndPassword(localpart, password).setResource("test").build());
		connection.connect().login();
		return connection;
	}

	/** Another user: creates (or resets) the account with prosodyctl and logs it in. */
	public static XMPPTCPConnection otherUser(String localpart) throws Exception {
		prosodyctl("register", localpart, DOMAIN, "secret");
		return connect(localpart, "secret");
	}

	/** Joins the room (its localpart, e.g. "main") with the nick. */
	public static MultiUserChat join(XMPPTCPConnection connection, String room, String nick) throws Exception {
		MultiUserChat muc = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(room + "@" + MUC);
		muc.join(nick);
		return muc;
	}

	private static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
