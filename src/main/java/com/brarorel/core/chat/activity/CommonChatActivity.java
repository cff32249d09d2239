/*
 * Runs the group chat for the room held in the connection manager's shared chat state. initAdapter
 * reads that room and builds the message adapter, and most other methods use it. Incoming messages
 * may replace the topic and add unknown authors to the occupant list, while outgoing text goes to
 * the room's jid. Joining and leaving go through RoomBookmarkUpdater. The liked-links list is
 * loaded from ChatStorage when the list is set up and saved when the connection drops. An
 * access-limited event loads a page into the embedded WebView.
 */
package com.brarorel.core.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.brarorel.core.chat.connection.ChatConnectionManager;
import com.brarorel.core.chat.incoming.MessageSender;
import com.brarorel.core.chat.incoming.RoomBookmarkUpdater;
import com.brarorel.core.chat.model.ChatMessage;
import com.brarorel.core.chat.model.ChatStorage;
import com.brarorel.core.chat.model.ChatType;
import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.chat.model.ContactStatus;
import com.brarorel.core.chat.model.HashtableHolder;
import com.brarorel.core.chat.model.KarmaVote;
import com.brarorel.core.chat.model.Room;
import com.brarorel.core.chat.model.RoomOccupant;
import com.brarorel.core.chat.view.TopicView;
import com.brarorel.core.main.items.RequestHelper;
import com.brarorel.core.main.items.ServerConfig;
import com.brarorel.core.main.util.Logger;
import com.brarorel.core.resources.AnimRes;
import com.brarorel.core.resources.MenuIds;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.resources.ViewIds;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat for the room
 */
public class CommonChatActivity extends BaseChatActivity {

	/**
	 * Set by initAdapter from the shared chat state. It is written back there before
	 * MembersActivity starts or a result is returned.
	 */
	private Room room;
	private TopicView topicView;
	/**
	 * Threshold shared by addUnknownAuthor (occupant adding) and onListSetup (stored list size).
	 */
	private int memberLimit = 100;
	/**
	 * Loaded in onListSetup and handed to the adapter as its message list.
	 */
	private List<ChatMessage> likedLinks;
	WebView webView;
	

	private void updateTopic(ChatMessage message) {
		String subject = message.getSubject();
		// Only a non-empty subject changes the topic view, so messages without a subject leave the
		// shown topic and its expanded state as they were.
		if (subject != null && subject.length() > 0) {
			topicView.showTopic(message.getSubject());
			topicView.expand();
		}
	}

	private void addUnknownAuthor(ChatMessage message) {
		String nick = message.getContact().getNick();
		String jid = message.getContact().getJid();
		int count = allMessages.size();
		// The size of allMessages is compared with memberLimit. With 100 messages an author can
		// still be added; with 101, none is.
		boolean isRegular = count <= memberLimit;
		if (isRegular && nick != null && nick.length() > 0 && jid != null && jid.length() > 0) {
			RoomOccupant byNick = room.findOccupantByNick(nick);
			RoomOccupant byJid = room.findOccupantByJid(jid);
			// An author is added only when neither its nick nor its jid matches an occupant and
			// the contact is a RoomOccupant. It is marked offline and appended straight to the
			// room's occupant list.
			if (byNick == null && byJid == null && message.getContact() instanceof RoomOccupant) {
				message.getContact().setStatus(ContactStatus.eOfflineStatus);
				List<RoomOccupant> occupants = room.getOccupants();
				occupants.add((RoomOccupant) message.getContact());
			}
		}
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		topicView = (TopicView) findViewById(ViewIds.topicView);
		webView = (WebView) findViewById(ViewIds.wvAssign);
		// JavaScript is enabled for every page loaded in this view, including the assign page
		// built in onAccessLimited.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDatabaseEnabled(false);
		float density = getResources().getDisplayMetrics().density;
		Log.i("device density", "" + density);
		webView.setPadding(0, 0, 0, 0);
		webView.setWebViewClient (new ChatWebViewClient(this));
	}

	@Override
	protected void onContactUpdated(Contact contact) {
		addStatusMessage(contact);
	}

	@Override
	protected void onNewMessage(ChatMessage message) {
		updateTopic(message);
		addUnknownAuthor(message);
	}

	@Override
	protected boolean sendMessage(ChatMessage message, String body) {
		MessageSender messageSender = new MessageSender();
		// Sends the body to the room's jid through a new MessageSender and returns that sender's
		// result.
		return messageSender.sendMessage(body, room.getJid(), true);
	}

	@Override
	public void insertNickname(String text) {
		super.insertNickname(text);
		topicView.setSelected(true);
	}

	@Override
	protected boolean canDisplay(ChatMessage message) {
		boolean result = super.canDisplay(message);
		// On top of the base check, one-to-one chat messages are never shown in the room view.
		result = result && message.getChatType() != ChatType.eChat;
		return result;
	}

	@Override
	protected void onAccessLimited(HashtableHolder holder) {
		String link = ServerConfig.getInstance().getAssignUrl();
		// For an assign URL X, the page loaded becomes X/? followed by roomjid and userjid, both
		// encoded by RequestHelper.
		String urlAssignPage = String.format("%s/", link);
		Bundle params = new Bundle();
		String userJid = ChatConnectionManager.getInstance().getConnection().getUser();
		params.putString("roomjid", room.getJid());
		params.putString("userjid", userJid);
		try {
			String encoded = RequestHelper.encodeQuery(params);
			urlAssignPage = String.format("%s?%s", urlAssignPage, encoded);
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(urlAssignPage);
		} catch (UnsupportedEncodingException exception) {
			// If encoding fails, only a log line is written, and the web view is neither shown nor
			// loaded.
			Logger.logVerbose(exception.getMessage());
		}

	}

	@Override
	protected void onKarmaAction(HashtableHolder holder) {
		KarmaVote karmaVote = (KarmaVote) holder.getTable().get("karma_action");
		if (room == null) {
			return;
		}
		// Votes whose author jid matches no occupant are dropped.
		Contact author = room.findOccupantByJid(karmaVote.getAuthorJid());
		if (author != null) {
			// The vote is added to the author's karma total; for example, 5 with a vote
			// of -1 becomes 4.
			int karmaValue = author.getKarma();
			karmaValue = karmaValue + karmaVote.getVote();
			author.setKarma(karmaValue);
		}
	}

	@Override
	protected void onConnectionLost(HashtableHolder holder) {
		super.onConnectionLost(holder);
		// Saving before setupList writes the current liked links to storage before the list is set
		// up again.
		saveMessages();
		setupList();
	}

	@Override
	protected void onListSetup() {
		ChatStorage chatStorage = new ChatStorage();
		likedLinks = chatStorage.getLikedLinks();
		if (likedLinks == null) {
			likedLinks = new ArrayList<ChatMessage>();
		} else {
			int listLength = likedLinks.size();
			// With memberLimit at 100, a loaded list of 101 links clears the stored copy in
			// ChatStorage.
			if (listLength > memberLimit) {
				chatStorage.clearLikedLinks();
			}
		}
		// The cast requires adapter to be the MessageAdapter created in initAdapter.
		MessageAdapter messageAdapter = (MessageAdapter) adapter;
		messageAdapter.setMessages(likedLinks);
	}

	@Override
	protected void saveMessages() {
		ChatStorage chatStorage = new ChatStorage();
		// likedLinks stays null until onListSetup has run, and nothing is saved before then.
		if (likedLinks != null) {
			chatStorage.saveLikedLinks(likedLinks);
		}

	}

	@Override
	protected void applyBackground() {
		View listView = findViewById(ViewIds.lvChat);
		View rootLayout = findViewById(ViewIds.rlActivityRoot);
		listView.setBackgroundColor(Color.WHITE);
		rootLayout.setBackgroundColor(Color.WHITE);
	}

	@Override
	protected void onBackNavigated() {
		leaveRoom();
	}

	@Override
	protected void onBeforeResult() {
		ChatConnectionManager connectionManager = ChatConnectionManager.getInstance();
		connectionManager.getChatState().setRoom(room);
	}

	@Override
	protected void leaveRoom() {
		RoomBookmarkUpdater bookmarkUpdater = new RoomBookmarkUpdater();
		bookmarkUpdater.setRoom(room);
		// This leaves the room; joinRoom enters it again.
		bookmarkUpdater.removeRoom();
		
	}

	@Override
	protected void joinRoom() {
		if (room != null) {
			RoomBookmarkUpdater bookmarkUpdater = new RoomBookmarkUpdater();
			bookmarkUpdater.setRoom(room);
			bookmarkUpdater.addRoom();
		}
		
	}

	@Override
	protected ChatType resolveChatType() {
		return ChatType.eGroupChat;
	}

	@Override
	protected Bundle buildUploadBundle() {
		Bundle result = new Bundle();
		ChatConnectionManager chatManager = ChatConnectionManager.getInstance();
		String userJid = chatManager.getConnection().getUser();
		// The sender's connection jid goes under the from key, and the room jid under the to key.
		result.putString(fromJidKey, userJid);
		// Requires room to be set by initAdapter first.
		result.putString(toJidKey, room.getJid());
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(MenuIds.chat_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		boolean result = false;
		// The room is written to the shared chat state first, because MembersActivity.initView
		// reads it back and shows an error alert when none is stored.
		if (itemId == ViewIds.members) {
			ChatConnectionManager connectionManager = ChatConnectionManager.getInstance();
			connectionManager.getChatState().setRoom(room);
			Intent intent = new Intent(this, MembersActivity.class);
			startActivity(intent);
			overridePendingTransition(AnimRes.slide_in_left, AnimRes.slide_out_left);
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title is set on every resume.
		actionBar.setTitle(getString(StringResources.chat));
	}

	@Override
	protected void initAdapter() {
		ChatConnectionManager connectionManager = ChatConnectionManager.getInstance();
		// Must run before anything that uses room; the adapter is built with this same room.
		this.room = connectionManager.getChatState().getRoom();
		adapter = new MessageAdapter(this, room);
	}
}
