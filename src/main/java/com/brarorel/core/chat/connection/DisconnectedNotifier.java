/*
 * Runnable that calls onDisconnected on each listener in the owning supervisor's listeners list
 * when it runs.
 */
package com.brarorel.core.chat.connection;

class DisconnectedNotifier implements Runnable {
  final ChatConnectionSupervisor owner;

  DisconnectedNotifier(ChatConnectionSupervisor owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    for (ConnectionStateListener listener : owner.listeners) {
      listener.onDisconnected();
    }    
  }
}
