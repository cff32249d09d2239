/*
 * Reacts to incoming chat messages by taking the ChatMessage stored under newMessageKey and, for
 * chat type eChat only, handing it to ChatNotifier for storage and notification; other types are
 * ignored.
 */
package com.brarorel.core.chat.connection;

import com.brarorel.core.chat.model.ChatMessage;
import com.brarorel.core.chat.model.ChatType;
import com.brarorel.core.chat.model.HashtableHolder;

public class ChatEventHandler extends ChatListenerAdapter {
  @Override
  public void onChatMessage(HashtableHolder data) {
    ChatMessage message = (ChatMessage) data.getTable().get(ChatMessage.newMessageKey);
    if (message.getChatType() == ChatType.eChat) {
      new ChatNotifier(this, message).deliver();
    }
    
  }

}
