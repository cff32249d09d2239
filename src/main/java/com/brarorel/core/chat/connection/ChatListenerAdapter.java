/*
 * Implements every ChatListener callback with an empty body, so a subclass such as
 * ChatEventHandler overrides only the events it handles and all other events are silently ignored.
 */
package com.brarorel.core.chat.connection;

import com.brarorel.core.chat.listener.ChatListener;
import com.brarorel.core.chat.model.HashtableHolder;

public class ChatListenerAdapter implements ChatListener {

@Override
public void onAccessLimited(HashtableHolder data) { }
@Override
public void onAuthorized(HashtableHolder data) { }
@Override
public void onDisconnected(HashtableHolder data) { }
@Override
public void onForbidden(HashtableHolder data) { }
@Override
public void onGroupsListUpdated(HashtableHolder data) { }
@Override
public void onKarmaAction(HashtableHolder data) { }

@Override
public void onChatMessage(HashtableHolder data) { }
@Override
public void onPresence(HashtableHolder data) { }

@Override
public void onRosterUpdated(HashtableHolder data) { }

@Override
public void onRosterUserAdded(HashtableHolder data) { }
@Override
public void onRosterUserRemoved(HashtableHolder data) { }
@Override
public void onReconnected(HashtableHolder data) {}
}
