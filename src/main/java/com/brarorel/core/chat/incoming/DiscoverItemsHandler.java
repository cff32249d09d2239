/*
 * Turns a disco#items IQ into the shared room list. Each item's entity ID and name become a new
 * Room. The whole list is replaced, then eGroupsListUpdated is posted.
 */
package com.brarorel.core.chat.incoming;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.disco.packet.DiscoverItems;
import org.jivesoftware.smackx.disco.packet.DiscoverItems.Item;

import com.brarorel.core.chat.connection.ChatEvent;
import com.brarorel.core.chat.model.Room;

class DiscoverItemsHandler {
	final StanzaIqListener outer;
	private Stanza stanza;

	public DiscoverItemsHandler(StanzaIqListener outer, Stanza stanza) {
		this.outer = outer;
		this.stanza = stanza;
	}

	private Room toRoom(Item i) {
		Room result = new Room();
		result.setJid(i.getEntityID());
		result.setName(i.getName());
		return result;
	}
	
	/**
	 * Builds a fresh list and sets it in one step. Rooms missing from the reply disappear, and
	 * occupants held by the old Room objects are not carried over.
	 */
	private void updateRooms(DiscoverItems data) {
		List<Item> entries = data.getItems();
		List<Room> rooms = new ArrayList<Room>();
		for (Item item : entries)
			rooms.add(toRoom(item));
		outer.rooms.setRooms(rooms);
		outer.eventBus.postEventWithData(ChatEvent.eGroupsListUpdated, null);
	}
	
	public void process() {
		// StanzaIqListener only passes IQ stanzas here, so the cast holds. Error replies and IQs
		// of other types are ignored.
		IQ iq = (IQ) stanza;
		if (iq.getType() != IQ.Type.error && stanza instanceof DiscoverItems) 
			updateRooms((DiscoverItems) stanza);
	}
}
