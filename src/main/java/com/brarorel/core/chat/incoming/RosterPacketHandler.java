/*
 * Applies roster IQs to the shared contact list. A result replaces the whole list. A set push is
 * handled item by item: a remove item deletes the contact, and a none-type item with subscribe
 * status adds it. Each of these two changes posts an event carrying the contact under the key
 * "friend". Other IQ types, and items that match neither rule, change nothing.
 */
package com.brarorel.core.chat.incoming;

import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.roster.packet.RosterPacket;
import org.jivesoftware.smack.roster.packet.RosterPacket.Item;
import org.jivesoftware.smack.roster.packet.RosterPacket.ItemStatus;
import org.jivesoftware.smack.roster.packet.RosterPacket.ItemType;

import com.brarorel.core.chat.connection.ChatEvent;
import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.chat.model.HashtableHolder;
import com.brarorel.core.chat.model.Room;
import com.brarorel.core.chat.model.RosterContact;

class RosterPacketHandler {
	final StanzaIqListener outer;
	private RosterPacket packet;

	public RosterPacketHandler(StanzaIqListener outer, RosterPacket packet) {
		this.outer = outer;
		this.packet = packet;
	}

	private void updateItem(Item item) {
		ItemType type = item.getItemType();
		ItemStatus status = item.getItemStatus();
		// The event payload is a HashtableHolder wrapping a table whose "friend" entry is the new
		// contact.
		HashtableHolder data = new HashtableHolder();
		Hashtable<String, Object> table = new Hashtable<String, Object>();
		RosterContact contact = toContact(item);
		table.put("friend", contact);
		data.setTable(table);
		List<RosterContact> contacts = outer.contacts;
		// Looked up by JID with Room.findContactInList, so a duplicate add is skipped and a remove
		// deletes the stored instance.
		Contact existingContact = Room.findContactInList(contact.getJid(), contacts);
		if (type == ItemType.remove) {
			// friend removed from roster
			if (existingContact != null)
				outer.contacts.remove(existingContact);
			outer.eventBus.postEventWithData(ChatEvent.eRosterUserRemoved, data);
		} else if (type == ItemType.none && status == ItemStatus.subscribe) {
			// friend added
			if (existingContact == null)
				outer.contacts.add(contact);
			outer.eventBus.postEventWithData(ChatEvent.eRosterUserAdded, data);
		}
	}

	private RosterContact toContact(Item i) {
		RosterContact result = new RosterContact();
		result.setJid(i.getUser());
		result.setNick(i.getName());
		return result;
	}

	/**
	 * Clears and refills the shared list in place, so holders of the same list object see the new
	 * roster. Items with a null or empty name are left out.
	 */
	private void replaceRoster() {
		outer.contacts.clear();
		Collection<Item> entries = packet.getRosterItems();
		for (Item item : entries) {
			RosterContact contact = toContact(item);
			if (contact != null && contact.getNick() != null && contact.getNick().length() > 0) 
				outer.contacts.add(contact);
		}
		outer.eventBus.postEventWithData(ChatEvent.eRosterUpdated, null);
	}

	private void updateRoster() {
		Collection<Item> entries = packet.getRosterItems();
		for (Item item : entries) 
			updateItem(item);
	}

	public void process() {
		// Only result and set are handled; get and error packets are ignored.
		IQ.Type type = packet.getType();
		if (type == IQ.Type.result)
			replaceRoster();
		else if (type == IQ.Type.set)
			updateRoster();
	}
}
