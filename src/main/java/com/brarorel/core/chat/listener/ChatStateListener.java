package com.brarorel.core.chat.listener;

/**
 * Receiver of chat state changes. The callbacks carry no payload; each one stands for one
 * state event posted on the bus.
 */
public interface ChatStateListener {
  public void onAccessLimited();
  public void onAuthorized();
  public void onDisconnected();
  public void onForbidden();
  public void onGroupsListUpdated();
  public void onKarmaAction();
  public void onNewMessage();
  public void onPresence();
  public void onRosterUpdated();
  public void onRosterUserAdded();
  public void onRosterUserRemoved();
  public void onReconnected();
  public void onPing();

}
