/*
 * Runnable that calls onConnected on each listener in the owning supervisor's listeners list when
 * it runs.
 */
package com.brarorel.core.chat.connection;

class ConnectedNotifier implements Runnable {
  final ChatConnectionSupervisor owner;

  ConnectedNotifier(ChatConnectionSupervisor owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    for (ConnectionStateListener listener : owner.listeners) {
      listener.onConnected();
    }    
  }
  
}
