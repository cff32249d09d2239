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
        for (com.brarorel.core.chat.listener.ChatStateListener l : hub.pageListeners) {
            switch (event) {
                case eAccessLimitedReceived:
                    l.onBeforeStop();
                    break;
                case eAuthorized:
                    l.onChatConnected();
                    break;
                case eDisconnected:
                    l.onChatDisconnected();
                    break;
                case eForbiddenReceived:
                    l.onChatStarted();
                    break;
                case eGroupsListUpdated:
                    l.onChatReady();
                    break;
                case eKarmaActionReceived:
                    l.onChatStopped();
                    break;
                case eNewMessageReceived:
                    l.onDataLoaded();
                    break;
                case ePresenceReceived:
                    l.onDataLoadStarted();
                    break;
                case eRosterUpdated:
                    l.onRefresh();
                    break;
                case eRosterUserAdded:
                    l.onItemsChanged();
                    break;
                case eRosterUserRemoved:
                    l.onNetworkChanged();
                    break;
                case eReconnected:
                    l.onEmptyState();
                    break;
                case ePing:
                    l.onAfterStart();
                    break;
                default:
                    break;
            }
        }
    }
}
