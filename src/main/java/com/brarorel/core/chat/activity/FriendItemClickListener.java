/*
 * Opens a private chat with the tapped friend. The tapped position indexes activity.friends
 * directly, so that list must be in the same order as the list's adapter.
 */
package com.brarorel.core.chat.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brarorel.core.chat.connection.ChatConnectionManager;
import com.brarorel.core.chat.model.RosterContact;
import com.brarorel.core.resources.AnimRes;

class FriendItemClickListener implements AdapterView.OnItemClickListener {

    final FriendsActivity activity;

    FriendItemClickListener(FriendsActivity friendsActivity) {
        activity = friendsActivity;
    }

    /**
     * The contact is added to the chat state before launching because
     * PrivateChatActivity.initAdapter looks the partner up there by the JID passed under
     * PARTNER_KEY.
     */
    private void startPrivateChat(RosterContact contact) {
        ChatConnectionManager.getInstance().getChatState()
                .addContact(contact);
        Intent intent = new Intent(activity,
                PrivateChatActivity.class);
        intent.putExtra(PrivateChatActivity.PARTNER_KEY,
                contact.getJid());
        activity.startActivity(intent);
        activity.overridePendingTransition(AnimRes.slide_in_left,
                AnimRes.slide_out_left);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index,
                            long id) {
        startPrivateChat(activity.friends
                .get(index));
    }
}
