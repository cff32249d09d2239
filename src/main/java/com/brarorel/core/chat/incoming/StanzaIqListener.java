/*
 * Receives IQ stanzas from the connection and hands each to a handler. Roster packets go to
 * RosterPacketHandler, and other IQs to DiscoverItemsHandler. Both handlers write to the room list
 * and contact list the listener took from the connection manager, and both post on its event bus.
 */
package com.brarorel.core.chat.incoming;

import java.util.List;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.packet.RosterPacket;

import com.brarorel.core.chat.connection.ChatConnectionManager;
import com.brarorel.core.chat.connection.ChatEventBus;
import com.brarorel.core.chat.model.RosterContact;
import com.brarorel.core.chat.model.RoomList;

public class StanzaIqListener implements StanzaListener {

	/**
	 * All three are read from the manager once, at construction; the handlers reach them through
	 * the outer reference.
	 */
	ChatEventBus eventBus = ChatConnectionManager.getInstance().getDispatcher();
	RoomList rooms = ChatConnectionManager.getInstance().getRoomList();
	List<RosterContact> contacts = ChatConnectionManager.getInstance().getContacts();
	
	@Override
	public void processPacket(Stanza stanza) {
		if (stanza == null)
			return;
		// RosterPacket is tested first because it is itself an IQ. Stanzas that are not IQs are
		// ignored.
		if (stanza instanceof RosterPacket)
			new RosterPacketHandler(this, (RosterPacket) stanza).process();
		else if (stanza instanceof IQ)
			new DiscoverItemsHandler(this, stanza).process();
	}
}
