/*
 * A Runnable that delivers one event with its payload to every ChatListener registered on the hub.
 * It calls each listener's method for that event in order. It reads hub.chatListeners when it
 * runs, not when it is created, so listeners added in between also receive the event.
 */
package com.brarorel.core.chat.connection;

class ChatListenerNotifier implements Runnable {
    final ChatEventBus hub;
    final ChatEvent event;
    /**
     * Passed unchanged to every listener, so all of them see the same HashtableHolder object.
     */
    final com.brarorel.core.chat.model.HashtableHolder payload;

    ChatListenerNotifier(ChatEventBus hub, ChatEvent event, com.brarorel.core.chat.model.HashtableHolder payload) {
        this.hub = hub;
        this.event = event;
        this.payload = payload;
    }

    @Override
    public void run() {
        // Each listener gets exactly one call per run. The switch picks the method, and its result
        // is the same for all listeners.
        for (com.brarorel.core.chat.listener.ChatListener l : hub.chatListeners) {
            switch (event) {
                case eAccessLimitedReceived:
                    l.onAccessLimited(payload);
                    break;
                case eAuthorized:
                    l.onAuthorized(payload);
                    break;
                case eDisconnected:
                    l.onDisconnected(payload);
                    break;
                case eForbiddenReceived:
                    l.onForbidden(payload);
                    break;
                case eGroupsListUpdated:
                    l.onGroupsListUpdated(payload);
                    break;
                case eKarmaActionReceived:
                    l.onKarmaAction(payload);
                    break;
                case eNewMessageReceived:
                    l.onChatMessage(payload);
                    break;
                case ePresenceReceived:
                    l.onPresence(payload);
                    break;
                case eRosterUpdated:
                    l.onRosterUpdated(payload);
                    break;
                case eRosterUserAdded:
                    l.onRosterUserAdded(payload);
                    break;
                case eRosterUserRemoved:
                    l.onRosterUserRemoved(payload);
                    break;
                case eReconnected:
                    l.onReconnected(payload);
                    break;
                // ePing has no case here, so chat listeners receive nothing for it. Only
                // ChatStateNotifier forwards pings.
                default:
                    break;
            }
        }
    }
}
