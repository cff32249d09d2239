/*
 * Adds or removes the profile's user as a friend off the main thread. The server roster entry is
 * changed first through ChatConnectionManager. Only if that succeeds is the shared contacts list
 * it holds changed to match, so the local list follows the server. The loading indicator covers
 * the whole operation, and the friend button is redrawn afterwards.
 */
package com.brarorel.core.chat.activity;

import android.os.AsyncTask;

import com.brarorel.core.chat.connection.ChatConnectionManager;
import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.chat.model.Room;
import com.brarorel.core.chat.model.RosterContact;

import java.util.List;

// ------------------------------------------------------------------------------
// AddRemoveFriendTask
// ------------------------------------------------------------------------------

class FriendAddRemoveTask extends AsyncTask<Void, Void, Boolean> {

    final private UserProfileActivity activity;

    FriendAddRemoveTask (UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoading();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return updateFriendship (params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onFriendshipUpdated (result);
    }

    // Add friend
    private void addFriendLocally () {
        // The new local contact carries only a nick and a jid, taken from the loaded profile and
        // from profileJid.
        RosterContact contact = new RosterContact();
        contact.setNick (activity.profile.getNick ());
        contact.setJid (activity.profileJid);

        ChatConnectionManager.getInstance ().getContacts ().add(contact);
    }

    // Remove friend
    private void removeFriendLocally () {

        List<RosterContact> contacts = ChatConnectionManager.getInstance ().getContacts ();
        // If the jid is not in the list, findContactInList yields null and nothing is removed.
        Contact contact = Room.findContactInList (activity.profileJid, contacts);

        if (contact != null) {
            contacts.remove (contact);
        }
    }

    protected Boolean updateFriendship (Void... params) {
        Boolean result = true;

        // eFriendNone takes the default branch, changes nothing and returns true.
        switch (activity.friendState) {
            case eFriendAdd:
                // Only a true result from this server call leads to the local add below.
                result = ChatConnectionManager.getInstance ().addRosterEntry (activity.profileJid,
                        activity.profile.getNick ());

                if (result) {
                    addFriendLocally();
                }

                break;
            case eFriendRemove:
                result = ChatConnectionManager.getInstance ().removeRosterEntry (activity.profileJid);

                if (result) {
                    removeFriendLocally();
                }

                break;
            default:
                break;
        }

        return result;
    }

    protected void onFriendshipUpdated(Boolean result) {
        // The friend button is updated on every outcome. The result value is not consulted.
        activity.updateFriendButton();
        activity.hideLoading();
    }
}
