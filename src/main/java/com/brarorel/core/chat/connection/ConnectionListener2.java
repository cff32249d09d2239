package com.brarorel.core.chat.connection;

/**
 * Connection state callbacks, invoked by ConnectedNotifier and DisconnectedNotifier.
 */
public interface ConnectionListener2 {
  public void onConnected();
  public void onDisconnected();
}
