/*
 * Lists the events the chat event bus posts, which both notifier classes map to listener
 * callbacks.
 */
package com.brarorel.core.chat.connection;

public enum ChatEvent {
    eAccessLimitedReceived,
    eAuthorized,
    eDisconnected,
    eForbiddenReceived,
    eGroupsListUpdated,
    eKarmaActionReceived,
    eNewMessageReceived,
    ePresenceReceived,
    eRosterUpdated,
    eRosterUserAdded,
    eRosterUserRemoved,
    ePing,
    eReconnected
}
