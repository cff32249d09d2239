/*
 * Sends chat traffic over the connection manager's XMPP connection: one-to-one and group messages,
 * karma votes, and MUC kick and ban queries. It also keeps the server privacy list "public" in
 * step with the manager's JID set. loadPrivacyList creates and fills that set. The add and remove
 * calls edit a copy, save the whole list, and change the set only after the server accepts.
 */
package com.brarorel.core.chat.incoming;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException.NoResponseException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.privacy.PrivacyList;
import org.jivesoftware.smackx.privacy.PrivacyListManager;
import org.jivesoftware.smackx.privacy.packet.PrivacyItem;

import com.brarorel.core.chat.connection.ChatConnectionManager;
import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.chat.model.ChatStorage;
import com.brarorel.core.chat.model.KarmaVote;
import com.brarorel.core.main.util.AppInfo;
import com.brarorel.core.main.util.Logger;

public class MessageSender {

	/**
	 * Loaded once at construction. Package access lets the extension classes read the nick and sex
	 * code.
	 */
	Contact profile;
	/**
	 * Taken from the manager at construction; later replacement of the manager's connection is not
	 * seen here.
	 */
	private AbstractXMPPConnection connection;
	private final String privacyListName = "public";
	
	public MessageSender() {
		profile = new ChatStorage().loadProfile();
		connection = ChatConnectionManager.getInstance().getConnection();
	}

	public void addToPrivacyList(String jid) {
		// Null when the set has never been created, for example before loadPrivacyList; then
		// nothing is sent.
		List<String> data = copyJidSet();
		if (data != null) {
			boolean result;
			if (!data.contains(jid))
				data.add(jid);
			// The full list is sent even if the JID was already present.
			result = savePrivacyList(data);
			if (result)
				ChatConnectionManager.getInstance().getJidSet().add(jid);
		}
	}

	// Sends a MUC admin query that sets the user's affiliation in the room to outcast.
	public void banUser(String jid, String room) {
		// The current epoch milliseconds serve as the stanza id.
		long currentTime = new Date().getTime();
		IQ iq = new OutcastIq(this, "query", jid);
		iq.setType(IQ.Type.set);
		iq.setStanzaId(String.valueOf(currentTime));
		iq.setTo(room);
		try {
			connection.sendStanza(iq);
		} catch (NotConnectedException e) {
			Logger.logVerbose(e.getMessage());
		}
	}

	public void addNickExtension(Message message) {
		String nickname = profile.getNick();
		// An empty or missing nick is sent as "noname".
		if (nickname == null || nickname.length() == 0)
			nickname = "noname";
		NickExtension nick = new NickExtension(this, nickname);
		message.addExtension(nick);
	}

	/**
	 * Fetches the list and adds its item values to the shared JID set, creating the set if needed.
	 * Fetch errors are logged and leave the set unchanged apart from creation. Nothing is removed
	 * from an existing set, and the result is true in every case.
	 */
	public boolean loadPrivacyList() {
		PrivacyList list = null;
		PrivacyListManager manager = PrivacyListManager.getInstanceFor(connection);
		try {
			list = manager.getPrivacyList(privacyListName);
		} catch (NoResponseException e) {
			Logger.logVerbose(e.getMessage());
		} catch (XMPPErrorException e) {
			Logger.logVerbose(e.getMessage());
		} catch (NotConnectedException e) {
			Logger.logVerbose(e.getMessage());
		}
		Set<String> mirror = ChatConnectionManager.getInstance().getJidSet();
		if (mirror == null) {
			mirror = new HashSet<>();
			ChatConnectionManager.getInstance().setJidSet(mirror);
		}
		if (list != null)
			for (PrivacyItem item : list.getItems())
				mirror.add(item.getValue());
		return true;
	}

	public boolean sendMessage(String message, String to, boolean isGroupChat) {
		boolean sent = true;
		AppInfo appinfo = new AppInfo();
		String uid = appinfo.getDeviceHash();
		// Every message carries the ci extension; only one-to-one messages also carry the nick.
		CiExtension ci = new CiExtension(this, uid);
		Message stanza = new Message();
		Message.Type type = isGroupChat ? Message.Type.groupchat : Message.Type.chat;
		stanza.setType(type);
		stanza.setTo(to);
		stanza.addExtension(ci);
		if (!isGroupChat)
			addNickExtension(stanza);
		stanza.setBody(message);
		// Only NotConnectedException makes the result false; success here means the stanza was
		// handed to the connection.
		try {
			connection.sendStanza(stanza);
		} catch (NotConnectedException e) {
			Logger.logVerbose(e.getMessage());
			sent = false;
		}
		return sent;
	}

	/**
	 * Replaces the whole server list with these items. True only when no Smack exception was
	 * thrown.
	 */
	private boolean savePrivacyList(List<String> items) {
		boolean result = false;
		List<PrivacyItem> listItems = new ArrayList<PrivacyItem>();
		for (int i = 0; i < items.size(); i++) {
			String item = items.get(i);
			// Each JID becomes a deny item (allow false), with its own order (1, 2, ...).
			PrivacyItem listItem = new PrivacyItem(PrivacyItem.Type.jid, item, false, i + 1);
			listItems.add(listItem);
		}
		PrivacyListManager manager = PrivacyListManager.getInstanceFor(connection);
		try {
			manager.updatePrivacyList(privacyListName, listItems);
			// The server applies the list as the default one; an empty list is deleted instead.
			if (!listItems.isEmpty())
				manager.setDefaultListName(privacyListName);
			result = true;
		} catch (NoResponseException e) {
			Logger.logVerbose(e.getMessage());
		} catch (XMPPErrorException e) {
			Logger.logVerbose(e.getMessage());
		} catch (NotConnectedException e) {
			Logger.logVerbose(e.getMessage());
		}
		return result;
	}

	/**
	 * A detached copy, so the shared set is not touched until the server has accepted the new
	 * list.
	 */
	private List<String> copyJidSet() {
		List<String> result;
		if (ChatConnectionManager.getInstance().getJidSet() == null) {
			result = null;
		} else {
			result = new ArrayList<String>();
			result.addAll(ChatConnectionManager.getInstance().getJidSet());
		}
		return result;
	}

	/**
	 * The list is saved even when the JID was not on it.
	 */
	public void removeFromPrivacyList(String to) {		
		List<String> data = copyJidSet();
		if (data != null) {
			boolean result = false;
			if (data.contains(to))
				data.remove(to);
			result = savePrivacyList(data);
			if (result)
				ChatConnectionManager.getInstance().getJidSet().remove(to);
		}
	}

	// Sends a MUC admin query that sets the occupant's role in the room to none.
	public void kickUser(String nick, String room) {
		long currentTime = new Date().getTime();
		IQ iq = new KickIq(this, "query", nick);
		iq.setType(IQ.Type.set);
		iq.setStanzaId(String.valueOf(currentTime));
		iq.setTo(room);
		try {
			connection.sendStanza(iq);
		} catch (NotConnectedException e) {
			Logger.logVerbose(e.getMessage());
		}
	}

	/**
	 * Sent as a groupchat message with an empty body; the vote travels only in the extension. Send
	 * failures are logged and not reported.
	 */
	public void sendKarmaVote(KarmaVote vote, String to) {
		KarmaVoteExtension x = new KarmaVoteExtension(this, vote);
		Message stanza = new Message();
		stanza.setType(Message.Type.groupchat);
		stanza.setTo(to);
		stanza.setBody("");
		stanza.addExtension(x);
		try {
			connection.sendStanza(stanza);
		} catch (NotConnectedException e) {
			Logger.logVerbose(e.getMessage());
		}
	}
}
