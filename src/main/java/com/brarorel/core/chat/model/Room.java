/*
 * A chat room with its JID, name, joined flag and occupant list, plus lookups by JID or nick.
 * Occupants sit in a CopyOnWriteArrayList, so each finder iterates over a snapshot that concurrent
 * adds or removes don't disturb. getOccupants returns that live list itself, so callers' changes
 * affect the room.
 */
package com.brarorel.core.chat.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Room {
    private String jid;
    private String name;
    private List<RoomOccupant> occupants = new CopyOnWriteArrayList<>();
    private boolean joined;

    public Room() {

    }

    /**
     * Matches exactly against each occupant's getJid, which strips any resource, and returns the
     * first match or null.
     */
    public static RoomOccupant findOccupantInList(String jid, List<RoomOccupant> occupants) {
        RoomOccupant occupant = null;
        for (RoomOccupant other : occupants) {
            if (other.getJid().equals(jid)) {
                occupant = other;
                break;
            }
        }
        return occupant;
    }

    public static Contact findContactInList(String jid, List<? extends Contact> contacts) {
        Contact contact = null;
        for (Contact other : contacts) {
            if (other.getJid().equals(jid)) {
                contact = other;
                break;
            }
        }
        return contact;
    }

    public RoomOccupant findOccupantByJid(String fullJid) {
        return findOccupantInList(fullJid, occupants);
    }

    /**
     * Exact, case-sensitive match; for a RoomOccupant the nick is the resource of its full room
     * address.
     */
    public RoomOccupant findOccupantByNick(String nick) {
        RoomOccupant result = null;
        for (RoomOccupant occupant : occupants) {
            if (occupant.getNick().equals(nick)) {
                result = occupant;
                break;
            }
        }
        return result;
    }

    public void clearOccupants() {
        if (occupants != null && occupants.size() > 0) {
            occupants.clear();
        }
    }

    public List<RoomOccupant> getOccupants() {
        return occupants;
    }

    public String getName() {
        return name;
    }

    public String getJid() {
        return jid;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean state) {
        joined = state;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }
}
