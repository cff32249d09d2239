/*
 * Persists chat state as JSON text in preferences through the PrefStore base: per-key message
 * histories, the user's profile, a short contact list and the liked links. A message list is
 * stored as a JSON array whose elements are each message's JSON written as a string, and
 * loadMessages reads it back the same way, so the two must change together. Recent histories keep
 * at most the newest 250 messages and drop status-change entries before saving.
 */
package com.brarorel.core.chat.model;

import com.brarorel.core.main.items.ServerConfig;
import com.brarorel.core.main.model.PrefStore;
import com.brarorel.core.main.util.AppInfo;
import com.brarorel.core.main.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatStorage extends PrefStore {

    private static String profileKey = "my_profile_key";
    private static String contactsKey = "my_contacts_key";
    private static String likedLinksKey = "liked_links_key";

    private final int historyLimit;

    public ChatStorage() {
        historyLimit = 250;
    }

    private ContactList loadContactList(String key) {
        ContactList contactList = new ContactList();
        String jsonList = getPref(key);
        if (jsonList != null && !jsonList.isEmpty()) {
            contactList.loadFromJson(jsonList);
        }
        return contactList;
    }

    /**
     * A null or empty key saves nothing and returns false.
     */
    public boolean saveRecentMessages(List<ChatMessage> messages, String key) {
        boolean result = false;
        if (key != null && key.length() != 0) {
            BoundedList<ChatMessage> filteredMessages = new BoundedList<>(historyLimit);

            // Only the newest historyLimit messages are looked at: 300 messages start the loop at
            // index 50. Status changes among them are skipped, so fewer than 250 may be stored.
            for (int i = Math.max(0, messages.size() - historyLimit); i < messages.size(); i++) {
                ChatMessage message = messages.get(i);
                if (message.getChatType() != ChatType.eUserStatusChanged) {
                    filteredMessages.add(message);
                }
            }

            result = saveMessages(filteredMessages, key);
        }
        return result;
    }

    public List<ChatMessage> getMessages(String key) {
        return loadMessages(key);
    }

    /**
     * Always returns a Contact: when nothing is stored or the JSON can't be parsed, the error is
     * logged and a blank contact with unknown sex comes back.
     */
    public Contact loadProfile() {
        String jsonProfile = getPref(profileKey);

        Contact result = new Contact();
        try {
            JSONObject jsonObject = new JSONObject(jsonProfile);
            result.loadFromJson(jsonObject);

        } catch (JSONException e) {
            Logger.logVerbose(e.getMessage());
        } catch (Exception e) {
            Logger.logVerbose(e.getMessage());
        }
        return result;
    }

    public boolean saveProfile(Contact contact) {

        String hash = AppInfo.getInstance().getDeviceHash();

        // Replaces the caller's jid with deviceHash@chat host, so the passed object itself changes
        // and the stored profile's JID always comes from the device hash.
        contact.jid = String.format("%s@%s", hash, ServerConfig.getInstance().getChatUrl());

        return putPref(contact.toJson().toString(), profileKey);
    }

    public List<ChatMessage> getLikedLinks() {
        return loadMessages(likedLinksKey);
    }

    public boolean saveLikedLinks(List<ChatMessage> list) {
        return saveMessages(list, likedLinksKey);
    }

    public boolean clearLikedLinks() {
        return removePref(likedLinksKey);
    }

    /**
     * Each array element must be a string holding one message's JSON. If a cast or parse fails,
     * the error is logged and reading stops, returning the messages read before that element.
     * loadFromJson's result is ignored, so a message it fails to fill is still added.
     */
    public List<ChatMessage> loadMessages(String key) {
        List<ChatMessage> result = new ArrayList<>();
        String prefList = getPref(key);

        if (prefList != null && !prefList.isEmpty()) {
            try {
                JSONArray array = new JSONArray(prefList);
                for (int i = 0; i < array.length(); i++) {
                    String jsonMessage = (String) array.get(i);
                    JSONObject jsonObject = new JSONObject(jsonMessage);
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.loadFromJson(jsonObject);

                    result.add(chatMessage);
                }
            } catch (JSONException e) {
                Logger.logVerbose(e.getMessage());
            } catch (Exception e) {
                Logger.logVerbose(e.getMessage());
            }
        }

        return result;
    }

    /**
     * Messages whose toJson returns null are left out; a null list writes nothing and returns
     * false.
     */
    public boolean saveMessages(List<ChatMessage> list, String key) {
        boolean result = false;
        if (list != null) {
            JSONArray array = new JSONArray();

            for (ChatMessage chatMessage : list) {
                JSONObject jsonObject = chatMessage.toJson();
                if (jsonObject != null) {
                    array.put(jsonObject.toString());
                }
            }
            result = putPref(array.toString(), key);
        }

        return result;
    }

    public ContactList getContacts() {
        return loadContactList(contactsKey);
    }

    /**
     * Each call loads the stored list, adds the contact subject to ContactList's duplicate, nick
     * and size rules, and writes the whole list back.
     */
    public void addContact(RosterContact contact) {
        ContactList contactList = getContacts();
        contactList.addContact(contact);
        putPref(contactList.toJson(), contactsKey);
    }
}
