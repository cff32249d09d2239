package com.brarorel.core.chat.activity;

import android.view.View;

import com.brarorel.core.chat.model.ChatMessage;
import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.chat.model.Room;
import com.brarorel.core.chat.model.RoomOccupant;

import java.util.ArrayList;
import java.util.List;

/**
 * Room chat adapter: a row shows the room's current occupant for the author, and image rows get
 * like and dislike buttons whose state comes from the stored list of voted messages.
 */
public class MessageAdapter extends BaseMessageAdapter {

    final BaseChatActivity chatActivity;
    final Room room;
    /**
     * Voted messages, by reference: votes are added here and the screen saves the list on pause.
     */
    List<ChatMessage> votedMessages = new ArrayList<ChatMessage>();

    public MessageAdapter(BaseChatActivity activity, Room room) {
        super(activity);
        this.chatActivity = activity;
        this.room = room;
    }

    public void setMessages(List<ChatMessage> messages) {
        votedMessages = messages;
        notifyDataSetChanged();
    }

    @Override
    protected Contact toUser(ChatMessage message) {
        Contact author = message.getContact();
        RoomOccupant occupant = null;
        if (room != null && author != null) {
            occupant = room.findOccupantByJid(author.getJid());
        }
        return occupant != null ? occupant : author;
    }

    @Override
    protected void hideRowViews(RowViewHolder holder, ChatMessage message) {
        // The room chat shows every view; recycled rows keep nothing hidden.
        holder.detailView.setVisibility(View.VISIBLE);
        holder.extraView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindImage(RowViewHolder holder, ChatMessage message) {
        super.bindImage(holder, message);

        MessageItem item = new MessageItem();
        item.activity = chatActivity;
        item.room = room;
        item.message = message;
        item.votedMessages = votedMessages;
        MessageRow row = new MessageRow(item);

        holder.likeButton.setMessage(message);
        holder.dislikeButton.setMessage(message);
        holder.likeButton.setOnClickListener(new LikeClickListener(row));
        holder.dislikeButton.setOnClickListener(new DislikeClickListener(row));
        // A room admin may delete the photo (long press).
        holder.photo.setOnLongClickListener(room != null && room.isJoined() ? new PhotoHolder(chatActivity, message.getLinkImage()) : null);

        // A recycled row may carry the previous message's vote.
        holder.likeButton.deselect();
        holder.dislikeButton.deselect();
        ChatMessage voted = findVoted(message);
        if (voted != null && voted.getLikedFlag()) {
            holder.likeButton.select();
        } else if (voted != null && voted.getDislikedFlag()) {
            holder.dislikeButton.select();
        }
    }

    /**
     * The stored vote for the same image link, if any.
     */
    private ChatMessage findVoted(ChatMessage message) {
        String link = message.getLinkImage();
        for (ChatMessage voted : votedMessages) {
            if (link.equals(voted.getLinkImage())) {
                return voted;
            }
        }
        return null;
    }
}
