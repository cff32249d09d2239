package com.brarorel.core.chat;

import android.content.Intent;

import com.brarorel.core.Screen;
import com.brarorel.core.app.MainActivity;
import com.brarorel.core.chat.connection.ChatConnectionManager;
import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.items.ActivityTracker;
import com.brarorel.core.main.items.ServerConfig;
import com.brarorel.core.main.util.AppUtils;
import com.brarorel.core.main.util.DeviceInfo;
import com.brarorel.core.resources.ViewIds;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat test helpers: the app server stand-in and the chat server (prosody, started by Maven on
 * -Dappserver.address, its config in -Dchat.config), the way from the launcher to the chat, and
 * plain Smack clients standing in for other users' devices.
 */
public final class ChatTestSupport {

	/** The XMPP domain and the MUC service of the loopback chat server. */
	public static final String DOMAIN = "chat.app.example";
	public static final String MUC = "conference." + DOMAIN;

	private ChatTestSupport() {
	}

	/**
	 * Starts the app server stand-in and brings the app's singletons to a fresh process's state:
	 * no chat connection, no screen counted as shown, no server alert.
	 */
	public static AppServer begin() throws Exception {
		AppServer server = AppServer.start(80);
		server.reset();
		ChatConnectionManager.getInstance().disconnect();
		ActivityTracker tracker = ActivityTracker.getInstance();
		while (tracker.getActiveCount() > 0)
			tracker.decrementActive();
		ServerConfig.getInstance().setAlert(null);
		return server;
	}

	/** Opens the launcher and waits until its registration with the app server succeeded. */
	public static ActivityController<MainActivity> launcher() {
		ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
		String version = AppUtils.getAppVersion(BraroRelApp.getInstance());
		Screen.waitFor("the registration", 20, () -> version.equals(DeviceInfo.getAppVersion()));
		return launcher;
	}

	/** Taps the launcher's chat button and returns the intent of the screen it opens. */
	public static Intent chatButton(MainActivity launcher) {
		launcher.findViewById(ViewIds.buttonMail).performClick();
		return shadowOf(launcher).getNextStartedActivity();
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

	/** Creates (or resets) the account localpart@chat.app.example and logs a Smack client in with it over TLS. */
	public static XMPPTCPConnection otherUser(String localpart) throws Exception {
		prosodyctl("register", localpart, DOMAIN, "secret");
		XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setHost(DOMAIN).setPort(5222).setServiceName(DOMAIN)
				.setSecurityMode(ConnectionConfiguration.SecurityMode.required)
				.setUsernameAndPassword(localpart, "secret").setResource("test").build());
		connection.connect().login();
		return connection;
	}
}
