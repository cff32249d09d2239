/*
 * Callbacks for the chat connection going up or down, called by ConnectedNotifier and
 * DisconnectedNotifier.
 */
package com.brarorel.core.chat.connection;

public interface ConnectionStateListener {
  public void onConnected();
  public void onDisconnected();
}
