/*
 * Keeps the chat and state listeners and hands events to them on the Android main thread by
 * posting runnables to a Handler bound to the main looper. postEvent queues a ChatStateNotifier
 * and postEventWithData a ChatListenerNotifier, so the caller returns at once on any thread and
 * delivery happens later.
 */
package com.brarorel.core.chat.connection;

import android.os.Handler;
import android.os.Looper;

import com.brarorel.core.chat.listener.ChatListener;
import com.brarorel.core.chat.listener.ChatStateListener;
import com.brarorel.core.chat.model.HashtableHolder;

import java.util.ArrayList;
import java.util.List;

public class ChatEventBus {
  /**
   * Static, so every bus instance posts to the same main-thread handler.
   */
  private static Handler mainHandler = new Handler(Looper.getMainLooper());
  
  List<ChatListener> chatListeners = new ArrayList<ChatListener>();
  List<ChatStateListener> stateListeners = new ArrayList<ChatStateListener>();
  
  /**
   * A listener already present, by equals, is not added again, so each one is stored only once.
   */
  public void addStateListener(ChatStateListener listener) {
    if (!stateListeners.contains(listener)) {
      stateListeners.add(listener);
    }
  }

  public void addChatListener(ChatListener listener) {
    if (!chatListeners.contains(listener)) {
      chatListeners.add(listener);
    }
  }

  public void postEvent(ChatEvent event) {
    mainHandler.post(new ChatStateNotifier(this, event));
  }

  public void postEventWithData(ChatEvent event, HashtableHolder data) {
    mainHandler.post(new ChatListenerNotifier(this, event, data));
  }

  public void removeStateListener(ChatStateListener listener) {
    stateListeners.remove(listener);
  }

  public void removeChatListener(ChatListener listener) {
    chatListeners.remove(listener);
  }

}
