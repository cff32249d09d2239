/*
 * Joins or leaves the room given to setRoom by sending available or unavailable presence to its
 * JID through the connection manager. Nothing is sent before setRoom is called, or when membership
 * already matches the request.
 */
package com.brarorel.core.chat.incoming;

import com.brarorel.core.chat.connection.ChatConnectionManager;
import com.brarorel.core.chat.model.Room;

public class RoomBookmarkUpdater {

    private Room room;

    /**
     * Membership means the manager's username is found among the room's occupant JIDs.
     */
    private boolean isJoined() {
        ChatConnectionManager manager = ChatConnectionManager.getInstance();
        String value = manager.getUsername();
        boolean result = room.findOccupantByJid(value) != null;
        return result;
    }

    public void removeRoom() {
        if (room != null && isJoined()) {
            ChatConnectionManager manager = ChatConnectionManager.getInstance();
            manager.sendUnavailablePresence(room.getJid());
        }
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public void addRoom() {
        if (room != null && !isJoined()) {
            ChatConnectionManager manager = ChatConnectionManager.getInstance();
            manager.sendAvailablePresence(room.getJid());
        }
    }

}
