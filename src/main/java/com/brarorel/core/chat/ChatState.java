/*
 * Holds one chat screen's client-side state: a pending contact, a selected contact, a post-pending
 * flag, the current room and a table of known contacts. Contacts are stored and removed under the
 * key Contact.getBareJid returns for their JID, and looked up by whatever key the caller passes.
 */
package com.brarorel.core.chat;

import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.chat.model.Room;

import java.util.Hashtable;

public class ChatState {

	private Contact pendingContact;
	private Contact selectedContact;
	private boolean postPending;
	private Room room;
	/**
	 * Keyed by Contact.getBareJid of each contact's JID. Hashtable rejects null keys and values,
	 * which the null guards in addContact and removeContact keep out.
	 */
	private Hashtable<String, Contact> contacts = new Hashtable<String, Contact>();
	
	public Contact getContact(String key) {
		return contacts.get(key);
	}
	
	public void setSelectedContact(Contact contact) {
		this.selectedContact = contact;
	}
	
	public void setRoom(Room room) {
		this.room = room;
	}
	
	public void setPostPending(boolean value) {
		postPending = value;
	}
	
	public boolean isPostPending() {
		return postPending;
	}
	
	public Room getRoom() {
		return room;
	}
	
	public void setPendingContact(Contact contact) {
		pendingContact = contact;
	}
	
	/**
	 * A null key is ignored. Any other key is passed through Contact.getBareJid first, so it
	 * reaches the same entry addContact stored.
	 */
	public void removeContact(String key) {
		if (key != null)
			contacts.remove(Contact.getBareJid(key));
	}
	
	public Contact getSelectedContact() {
		return selectedContact;
	}
	
	public void addContact(Contact contact) {
		// A null contact or a contact with no JID is skipped. A second contact with the same key
		// replaces the first.
		if (contact == null || contact.getJid() == null)
			return;
		contacts.put(Contact.getBareJid(contact.getJid()), contact);
	}
	
	public Contact getPendingContact() {
		return pendingContact;
	}
	
	public int getContactCount() {
		return contacts.size();
	}
}
