package com.brarorel.core.chat.listener;

/**
 * Receiver of chat state changes. The callbacks carry no payload; each one stands for one
 * state event posted on the bus.
 */
public interface ChatStateListener {
  public void onBeforeStop();
  public void onChatConnected();
  public void onChatDisconnected();
  public void onChatStarted();
  public void onChatReady();
  public void onChatStopped();
  public void onDataLoaded();
  public void onDataLoadStarted();
  public void onRefresh();
  public void onItemsChanged();
  public void onNetworkChanged();
  public void onEmptyState();
  public void onAfterStart();

}
