/*
 * Handles a tap on a message's dislike button by checking the message author's karma against the
 * row's threshold. It then either shows an info alert or records a vote. The author is looked up
 * among the room's occupants by the message contact's JID.
 */
package com.brarorel.core.chat.activity;

import android.view.View;

import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.chat.view.PRChatBtnDislike;
import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.util.DialogUtils;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.MessageType;

class DislikeClickListener implements View.OnClickListener {

    final MessageRow owner;

    DislikeClickListener(MessageRow row) {
        owner = row;
    }

    @Override
    public void onClick(View dislikeView) {

        int karmaThreshold = owner.getKarmaThreshold();
        Contact author = owner.item.room.findOccupantByJid(owner.item.message
                .getContact().getJid());

        // The dislike is refused when the author's karma is at or below the threshold. For
        // example, with threshold 5, karma 5 is refused and karma 6 proceeds. An author not found
        // in the room always proceeds.
        if (author != null && author.getKarma() <= karmaThreshold)
            DialogUtils
                    .showAlert(
                            owner.item.activity,
                            BraroRelApp
                                    .getInstance()
                                    .getApplicationContext()
                                    .getResources()
                                    .getString(
                                            StringResources.karma_threshold_exceed),
                            MessageType.eInfo, null);
        else {
            // The cast requires this listener to be attached only to PRChatBtnDislike views. The
            // room is set before select and vote, and the voted message is then added to
            // votedMessages so the row item remembers it.
            PRChatBtnDislike dislikeButton = (PRChatBtnDislike) dislikeView;
            dislikeButton.setRoom(owner.item.room);
            dislikeButton.select();
            dislikeButton.vote(owner.item.room);
            owner.item.votedMessages
                    .add(dislikeButton.getMessage());
        }
    }
}
