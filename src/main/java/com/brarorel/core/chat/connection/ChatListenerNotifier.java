package com.brarorel.core.chat.connection;

class ChatListenerNotifier implements Runnable {
    final ChatEventBus hub;
    final ChatEvent event;
    final com.brarorel.core.chat.model.HashtableHolder payload;

    ChatListenerNotifier(ChatEventBus hub, ChatEvent event, com.brarorel.core.chat.model.HashtableHolder payload) {
        this.hub = hub;
        this.event = event;
        this.payload = payload;
    }

    @Override
    public void run() {
        for (com.brarorel.core.chat.listener.ChatListener l : hub.chatListeners) {
            switch (event) {
                case eAccessLimitedReceived:
                    l.onJoin(payload);
                    break;
                case eAuthorized:
                    l.onLeave(payload);
                    break;
                case eDisconnected:
                    l.onKick(payload);
                    break;
                case eForbiddenReceived:
                    l.onBan(payload);
                    break;
                case eGroupsListUpdated:
                    l.onMute(payload);
                    break;
                case eKarmaActionReceived:
                    l.onUnmute(payload);
                    break;
                case eNewMessageReceived:
                    l.onChatMessage(payload);
                    break;
                case ePresenceReceived:
                    l.onNotice(payload);
                    break;
                case eRosterUpdated:
                    l.onTyping(payload);
                    break;
                case eRosterUserAdded:
                    l.onPost(payload);
                    break;
                case eRosterUserRemoved:
                    l.onFileShare(payload);
                    break;
                case eReconnected:
                    l.onClear(payload);
                    break;
                default:
                    break;
            }
        }
    }
}
