/*
 * Decides what a tap on a room member does. The user's own entry opens their profile, and an
 * online member opens a private chat with that occupant. An offline member opens a private chat
 * with a RosterContact built from its JID and nick. The tapped index reads room.getOccupants()
 * directly, so that list must match the adapter's order.
 */
package com.brarorel.core.chat.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brarorel.core.chat.connection.ChatConnectionManager;
import com.brarorel.core.chat.connection.ChatRegistration;
import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.chat.model.ContactStatus;
import com.brarorel.core.chat.model.RosterContact;
import com.brarorel.core.resources.AnimRes;

class MemberItemClickListener implements AdapterView.OnItemClickListener {

    final MembersActivity activity;

    MemberItemClickListener(MembersActivity membersActivity) {
        activity = membersActivity;
    }

    /**
     * Registering the contact in chat state lets PrivateChatActivity.initAdapter find it by JID.
     * No nick extra is sent, so without this step the chat would fall back to an empty nick.
     */
    private void startPrivateChat(Contact contact) {
        ChatConnectionManager connectionManager = ChatConnectionManager
                .getInstance();
        connectionManager.getChatState().addContact(contact);
        Intent intent = new Intent(activity, PrivateChatActivity.class);
        intent.putExtra(PrivateChatActivity.PARTNER_KEY, contact.getJid());
        activity.startActivity(intent);
        activity.overridePendingTransition(AnimRes.slide_in_left, AnimRes.slide_out_left);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        Contact contact = activity.room.getOccupants().get(index);
        String username = ChatRegistration.getAccountName();

        if (contact.getNick().equals(username)) {
            ChatConnectionManager
                    .getInstance().getChatState()
                    .setSelectedContact(contact);
            activity.openProfile();

        } else if (contact.getStatus() != ContactStatus.eOfflineStatus) {
            startPrivateChat(contact);

        } else {
            String jid = contact.getJid();
            RosterContact rosterContact = new RosterContact();
            rosterContact.setJid(jid);
            rosterContact.setNick(contact.getNick());
            startPrivateChat(rosterContact);
        }
    }
}
