package com.brarorel.core.chat.connection;

import com.brarorel.core.chat.listener.ChatListener;
import com.brarorel.core.chat.model.HashtableHolder;

/**
 * No-op implementation of every ChatListener callback, so subclasses such as ChatEventHandler
 * override only the events they handle and ignore the rest.
 */
public class ChatListenerAdapter implements ChatListener {

@Override
public void onJoin(HashtableHolder data) { }
@Override
public void onLeave(HashtableHolder data) { }
@Override
public void onKick(HashtableHolder data) { }
@Override
public void onBan(HashtableHolder data) { }
@Override
public void onMute(HashtableHolder data) { }
@Override
public void onUnmute(HashtableHolder data) { }

@Override
public void onChatMessage(HashtableHolder data) { }
@Override
public void onNotice(HashtableHolder data) { }

@Override
public void onTyping(HashtableHolder data) { }

@Override
public void onPost(HashtableHolder data) { }
@Override
public void onFileShare(HashtableHolder data) { }
@Override
public void onClear(HashtableHolder data) {}
}
