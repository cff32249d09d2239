package com.brarorel.core.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.brarorel.core.Screen;
import com.brarorel.core.chat.activity.CommonChatActivity;
import com.brarorel.core.chat.activity.MembersActivity;
import com.brarorel.core.chat.activity.RoomsActivity;
import com.brarorel.core.chat.extension.UserInfoElement;
import com.brarorel.core.chat.extension.VoteElement;
import com.brarorel.core.chat.model.ChatMessage;
import com.brarorel.core.chat.model.ImageIconView;
import com.brarorel.core.main.activity.PhotoActivity;
import com.brarorel.core.resources.IdResources;
import com.brarorel.core.resources.ViewIds;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C4 (and P5 via chat): photos in a room with another user (Bob, a plain XMPP client), votes, admin delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatPhotoTest {

	private static final String BOB = "bob@" + ChatTestSupport.DOMAIN;
	private AppServer server;
	private XMPPTCPConnection bob;
	private MultiUserChat bobMain;
	/** "nick: body" of Bob's room messages, and "author vote" of the votes he gets. */
	private final List<String> bobGot = new CopyOnWriteArrayList<>();
	private final List<String> bobVotes = new CopyOnWriteArrayList<>();
	private ActivityController<RoomsActivity> rooms;
	private ActivityController<CommonChatActivity> chat;

	@Before
	public void setUp() throws Exception {
		server = ChatTestSupport.begin();
		server.setSetting("karmathreshold", "0");
		// Bob's karma total on the chat server starts at 0; Alice (the app) is a room admin.
		setKarma(BOB, null);
		ChatMembersTest.affiliation("main", ChatTestSupport.deviceId(), "admin");
		bob = ChatTestSupport.otherUser("bob");
		bobMain = ChatTestSupport.join(bob, "main", "Bob");
		bobMain.addMessageListener(m -> {
			if (m.getExtension("delay", "urn:xmpp:delay") != null)
				return; // the room's history
			bobGot.add(m.getFrom().replaceAll(".*/", "") + ": " + m.getBody());
			if (m.getExtension("action", "jabber:client") instanceof VoteElement) {
				VoteElement vote = m.getExtension("action", "jabber:client");
				bobVotes.add(vote.getAuthorJid() + " " + vote.getVote());
			}
		});
		rooms = ChatTestSupport.signIn("Alice");
		chat = ChatTestSupport.enterRoom(rooms, "Main", "Alice");
	}

	@After
	public void tearDown() throws Exception {
		chat.pause().stop().destroy();
		rooms.pause().stop().destroy();
		bob.disconnect();
		ChatMembersTest.affiliation("main", ChatTestSupport.deviceId(), "none");
		setKarma(BOB, null);
	}

	/** Sets the user's karma total on the chat server (build/chat/modules/mod_chat_karma.lua); null: none (0). */
	static void setKarma(String jid, Integer karma) throws Exception {
		ChatTestSupport.prosodyctl("shell", ">require'core.storagemanager'.open('" + ChatTestSupport.MUC + "','chat_karma'):set('"
				+ jid + "'," + (karma == null ? "nil" : "{karma=" + karma + ", votes={}}") + ")");
	}

	/**
	 * A gallery picture, through the editor's "via chat", is uploaded and shows to Alice as an
	 * image and to Bob as its link; Alice's like (made under a locale with other digits) and dislike
	 * of Bob's photos change his karma as both see it, until it reaches the server's threshold;
	 * Alice, an admin, deletes a photo.
	 */
	@Test
	public void photoPostVotesAndAdminDelete() throws Exception {
		chat.get().findViewById(ViewIds.btnSend).performClick();
		chat.get().findViewById(ViewIds.btnPhoto).performClick();
		File picture = new File(chat.get().getCacheDir(), "picked.png");
		Files.write(picture.toPath(), picture(Color.RED));
		shadowOf(chat.get()).receiveResult(shadowOf(chat.get()).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		chat.pause();
		ActivityController<PhotoActivity> editor = ChatTestSupport.show(PhotoActivity.class, shadowOf(chat.get()).getNextStartedActivity());
		shadowOf(editor.get()).clickMenuItem(ViewIds.via_chat);
		assertTrue(editor.get().isFinishing());
		editor.pause().stop().destroy();
		chat.resume();

		Screen.waitFor("Bob to get the photo", 30, () -> bobGot.stream().anyMatch(s -> s.startsWith("Alice: __link__|")));
		String link = bobGot.stream().filter(s -> s.startsWith("Alice: __link__|")).findFirst().get().substring(16);
		assertTrue(link, link.startsWith(server.url(AppServer.UDB) + "/getitem/?guid="));
		byte[] posted = get(link);
		int pixel = BitmapFactory.decodeByteArray(posted, 0, posted.length).getPixel(1, 1);
		assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 15);
		ImageIconView mine = rowOf(link).findViewById(ViewIds.iivPhoto);
		Screen.waitFor("Alice's photo shown", 20, () -> Color.red(ChatProfileTest.middle(mine)) > 200);

		String[] bobs = {upload(server, null, Color.BLUE), upload(server, null, Color.BLUE), upload(server, null, Color.BLUE)};
		for (String guid : bobs)
			bobMain.sendMessage("__link__|" + server.url(AppServer.UDB) + "/getitem/?guid=" + guid);
		View row = rowOf(server.url(AppServer.UDB) + "/getitem/?guid=" + bobs[0]);
		// The like goes out while the device's locale writes numbers in Arabic-Indic digits.
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("ar", "EG"));
		try {
			row.findViewById(ViewIds.btnLike).performClick();
			Screen.waitFor("Bob to get the like", 20, () -> bobVotes.contains(BOB + " 1"));
		} finally {
			Locale.setDefault(locale);
		}
		member("Bob +1");
		assertEquals(1, bobsKarmaAsHeSeesIt());

		row = rowOf(server.url(AppServer.UDB) + "/getitem/?guid=" + bobs[1]);
		row.findViewById(ViewIds.btnDislike).performClick();
		Screen.waitFor("Bob to get the dislike", 20, () -> bobVotes.contains(BOB + " -1"));
		member("Bob");
		assertEquals(0, bobsKarmaAsHeSeesIt());

		// At the threshold (0) a dislike is refused, and no vote goes out.
		row = rowOf(server.url(AppServer.UDB) + "/getitem/?guid=" + bobs[2]);
		row.findViewById(ViewIds.btnDislike).performClick();
		assertEquals("This user's karma is too low to dislike", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		Screen.idle(500);
		assertEquals(2, bobVotes.size());

		assertTrue(rowOf(link).findViewById(ViewIds.iivPhoto).performLongClick());
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(IdResources.remove_photo_by_admin));
		Screen.waitFor("the delete's alert", 20, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "The photo was deleted".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertFalse(exists(link));
	}

	/**
	 * The chat row showing the photo of that link, scrolled to once it is in the list (new messages
	 * wait under the pulse line while the list is scrolled up: a tap on it shows them).
	 */
	private View rowOf(String link) {
		ListView list = chat.get().findViewById(ViewIds.lvChat);
		int[] at = {-1};
		Screen.waitFor("the photo " + link, 20, () -> {
			if (chat.get().findViewById(ViewIds.vPulseLine).getVisibility() == View.VISIBLE)
				chat.get().findViewById(ViewIds.vPulseLineContainer).performClick();
			for (int i = 0; i < list.getCount(); i++)
				if (link.equals(((ChatMessage) list.getItemAtPosition(i)).getLinkImage()))
					at[0] = i;
			return at[0] >= 0;
		});
		list.setSelection(at[0]);
		Screen.idle(100);
		return list.getChildAt(at[0] - list.getFirstVisiblePosition());
	}

	/** Waits until the room's members list (chat menu "members") shows the row, e.g. "Bob +1". */
	private void member(String row) {
		shadowOf(chat.get()).clickMenuItem(ViewIds.members);
		ActivityController<MembersActivity> members = ChatTestSupport.show(MembersActivity.class,
				shadowOf(chat.get()).getNextStartedActivity());
		ListView list = members.get().findViewById(ViewIds.lvMembers);
		Screen.waitFor("\"" + row + "\" among the members", 20, () -> ChatTestSupport.texts(list).stream().anyMatch(s -> s.trim().equals(row)));
		members.pause().stop().destroy();
	}

	/** The karma in the presence the room sends Bob after he changes his status. */
	private int bobsKarmaAsHeSeesIt() throws Exception {
		List<Integer> karma = new CopyOnWriteArrayList<>();
		bobMain.addParticipantListener(p -> {
			if (p.getFrom().endsWith("/Bob") && p.getExtension("ci", "jabber:client") instanceof UserInfoElement)
				karma.add(((UserInfoElement) p.getExtension("ci", "jabber:client")).getKarma());
		});
		bobMain.changeAvailabilityStatus("voted on", Presence.Mode.available);
		Screen.waitFor("Bob's presence", 20, () -> !karma.isEmpty());
		return karma.get(0);
	}

	/** A 60x40 PNG of one colour. */
	static byte[] picture(int color) {
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Uploads a picture the way the app does (multipart, part "image", with uid for a profile photo); returns its guid. */
	static String upload(AppServer server, String uid, int color) throws IOException {
		HttpURLConnection http = (HttpURLConnection) new URL(server.url(AppServer.UDB) + "/upload/").openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "multipart/form-data; boundary=B0undary");
		try (OutputStream out = http.getOutputStream()) {
			out.write(((uid != null ? "--B0undary\r\nContent-Disposition: form-data; name=\"uid\"\r\n\r\n" + uid + "\r\n" : "")
					+ "--B0undary\r\nContent-Disposition: form-data; name=\"image\"; filename=\"media.png\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(picture(color));
			out.write("\r\n--B0undary--\r\n".getBytes(StandardCharsets.UTF_8));
		}
		String reply = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return reply.replaceAll(".*\"guid\":\"([^\"]+)\".*", "$1");
	}

	static byte[] get(String url) throws IOException {
		return new URL(url).openStream().readAllBytes();
	}

	private static boolean exists(String url) throws IOException {
		try {
			get(url);
			return true;
		} catch (FileNotFoundException e) {
			return false;
		}
	}
}
