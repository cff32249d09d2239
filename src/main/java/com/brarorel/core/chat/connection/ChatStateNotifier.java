/*
 * A Runnable that tells every ChatStateListener on the hub that an event happened, without any
 * payload. Unlike ChatListenerNotifier, it also maps ePing to onPing. It reads hub.stateListeners
 * when it runs.
 */
package com.brarorel.core.chat.connection;

class ChatStateNotifier implements Runnable {
    final ChatEventBus hub;
    final ChatEvent event;

    ChatStateNotifier(ChatEventBus hub, ChatEvent event) {
        this.hub = hub;
        this.event = event;
    }

    @Override
    public void run() {
        // Calls one method per listener. All thirteen ChatEvent constants have a case.
        for (com.brarorel.core.chat.listener.ChatStateListener l : hub.stateListeners) {
            switch (event) {
                case eAccessLimitedReceived:
                    l.onAccessLimited();
                    break;
                case eAuthorized:
                    l.onAuthorized();
                    break;
                case eDisconnected:
                    l.onDisconnected();
                    break;
                case eForbiddenReceived:
                    l.onForbidden();
                    break;
                case eGroupsListUpdated:
                    l.onGroupsListUpdated();
                    break;
                case eKarmaActionReceived:
                    l.onKarmaAction();
                    break;
                case eNewMessageReceived:
                    l.onNewMessage();
                    break;
                case ePresenceReceived:
                    l.onPresence();
                    break;
                case eRosterUpdated:
                    l.onRosterUpdated();
                    break;
                case eRosterUserAdded:
                    l.onRosterUserAdded();
                    break;
                case eRosterUserRemoved:
                    l.onRosterUserRemoved();
                    break;
                case eReconnected:
                    l.onReconnected();
                    break;
                case ePing:
                    l.onPing();
                    break;
                // No current ChatEvent constant reaches this default. Only a constant added later
                // would fall through and notify no one.
                default:
                    break;
            }
        }
    }
}
