package com.brarorel.core.chat.activity;

import android.view.View;

import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.chat.view.PRChatBtnDislike;
import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.util.DialogUtils;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.MessageType;

/**
 * Handles a dislike on a message row, subject to the karma threshold.
 */
class DislikeClickListener implements View.OnClickListener {

    final MessageRow owner;

    DislikeClickListener(MessageRow streamHolder) {
        owner = streamHolder;
    }

    @Override
    public void onClick(View dislikeView) {

        int currentKarma = owner.getKarmaThreshold();
        Contact author = owner.item.contacts.findOccupantByJid(owner.item.message
                .getContact().getJid());

        // The dislike is refused when the author's karma is at or below the threshold. For
        // example, with threshold 5, karma 5 is refused and karma 6 proceeds. An author not found
        // in contacts always proceeds.
        if (author != null && author.getKarma() <= currentKarma)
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
            PRChatBtnDislike dislikeButton = (PRChatBtnDislike) dislikeView;
            dislikeButton.setContacts(owner.item.contacts);
            dislikeButton.select();
            dislikeButton.vote(owner.item.contacts);
            // Records the message so the item knows it was disliked.
            owner.item.dislikedMessages
                    .add(dislikeButton.getMessage());
        }
    }
}
