package com.brarorel.core.chat.activity;

import com.brarorel.core.chat.model.ChatMessage;
import com.brarorel.core.chat.model.Room;

import java.util.List;

/**
 * What a vote on one image row needs: the screen, the room, the row's message and the stored
 * list of voted messages.
 */
class MessageItem {

    BaseChatActivity activity;
    Room room;
    ChatMessage message;
    List<ChatMessage> votedMessages;
}
