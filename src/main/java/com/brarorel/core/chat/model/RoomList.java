/*
 * Holds the rooms, which stay null until setRooms, and finds one by JID ignoring case; ChatMessage
 * uses this to resolve room senders.
 */
package com.brarorel.core.chat.model;

import java.util.List;

public class RoomList {

    private List<Room> rooms;

    public Room findRoomByJid(String roomJid) {

        Room result = null;

        if (rooms != null) {
            for (Room room : rooms) {
                if (room.getJid().equalsIgnoreCase(roomJid)) {
                    result = room;
                    break;
                }
            }
        }

        return result;
    }

    public List<Room> getRooms() {
        return rooms;
    }

    public void setRooms(List<Room> list) {
        this.rooms = list;
    }
}
