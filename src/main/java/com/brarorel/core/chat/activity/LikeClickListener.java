package com.brarorel.core.chat.activity;

import android.view.View;

import com.brarorel.core.chat.view.PRChatBtnLike;

/**
 * Handles a like on a message row. Unlike a dislike, a like has no karma gate.
 */
class LikeClickListener implements View.OnClickListener {

    final MessageRow owner;

    LikeClickListener(MessageRow row) {
        owner = row;
    }

    @Override
    public void onClick(View likeView) {
        PRChatBtnLike likeButton = (PRChatBtnLike) likeView;
        likeButton.setRoom(owner.item.room);
        likeButton.select();
        likeButton.vote(owner.item.room);
        // Records the message so its vote is restored when the row is shown again.
        owner.item.votedMessages.add(likeButton.getMessage());
    }
}
