/*
 * Callbacks for chat connection events, each receiving a HashtableHolder whose table carries the
 * event data, for example the new ChatMessage under newMessageKey for onChatMessage. Listeners
 * register through ChatEventBus.addChatListener, and ChatListenerAdapter provides empty defaults.
 */
package com.brarorel.core.chat.listener;

import com.brarorel.core.chat.model.HashtableHolder;

public interface ChatListener {
  public void onAccessLimited(HashtableHolder data);
  public void onAuthorized(HashtableHolder data);
  public void onDisconnected(HashtableHolder data);
  public void onForbidden(HashtableHolder data);
  public void onGroupsListUpdated(HashtableHolder data);
  public void onKarmaAction(HashtableHolder data);

  public void onChatMessage(HashtableHolder data);
  public void onPresence(HashtableHolder data);
  
  public void onRosterUpdated(HashtableHolder data);
  
  public void onRosterUserAdded(HashtableHolder data);
  public void onRosterUserRemoved(HashtableHolder data);
  public void onReconnected(HashtableHolder data);

}
