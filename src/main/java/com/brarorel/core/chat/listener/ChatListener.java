package com.brarorel.core.chat.listener;

import com.brarorel.core.chat.model.HashtableHolder;

/**
 * Receiver of chat room events. Every callback gets its payload as a HashtableHolder, and the
 * table keys depend on the event.
 */
public interface ChatListener {
  public void onJoin(HashtableHolder data);
  public void onLeave(HashtableHolder data);
  public void onKick(HashtableHolder data);
  public void onBan(HashtableHolder data);
  public void onMute(HashtableHolder data);
  public void onUnmute(HashtableHolder data);

  public void onChatMessage(HashtableHolder data);
  public void onNotice(HashtableHolder data);
  
  public void onTyping(HashtableHolder data);
  
  public void onPost(HashtableHolder data);
  public void onFileShare(HashtableHolder data);
  public void onClear(HashtableHolder data);

}
