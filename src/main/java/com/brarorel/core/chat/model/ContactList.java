/*
 * Keeps at most 20 roster contacts, dropping the oldest first through BoundedList, and converts
 * them to and from a JSON array of contact objects for ChatStorage. addContact ignores a contact
 * whose bare JID is already present or whose nick is null or empty.
 */
package com.brarorel.core.chat.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.brarorel.core.main.util.Logger;

public class ContactList {

    private BoundedList<RosterContact> contacts;
    private final int maxSize = 20;

    public ContactList() {
        contacts = new BoundedList<>(maxSize);
    }

    private boolean containsContact(RosterContact other) {
        boolean result = false;

        // Compares bare JIDs, so a@b/x and a@b/y count as the same contact.
        for (RosterContact contact : contacts) {
            if (contact.getJid() != null) {
                if (contact.getJid().equals(other.getJid())) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    public List<RosterContact> getContacts() {
        // Returns a copy, so callers can't add past the size cap or change the stored list.
        return new ArrayList<>(contacts);
    }

    public void addContact(RosterContact contact) {
        if (!containsContact(contact)) {
            if (contact.getNick() != null && contact.getNick().length() != 0) {
                contacts.add(contact);
            }
        }
    }

    public void loadFromJson(String jsonList) {
        // Clears first, so a malformed array leaves only the contacts read before the error;
        // elements that fail loadFromJson are skipped.
        contacts.clear();
        try {
            JSONArray array = new JSONArray(jsonList);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                RosterContact contact = new RosterContact();
                if (contact.loadFromJson(object)) {
                    contacts.add(contact);
                }
            }
        } catch (JSONException e) {
            Logger.logVerbose(e.getMessage());
        } catch (Exception e) {
            Logger.logVerbose(e.getMessage());
        }
    }

    public String toJson() {
        JSONArray array = new JSONArray();
        try {
            for (RosterContact contact : contacts) {
                array.put(contact.toJson());
            }
        } catch (Exception e) {
            Logger.logVerbose(e.getMessage());
        }

        return array.toString();
    }
}
