/*
 * A room participant keyed by its full room address. getNick always returns that address's
 * resource and ignores the nick field, while the inherited jid is set separately, as ChatMessage
 * does.
 */
package com.brarorel.core.chat.model;

public class RoomOccupant extends Contact {
    private String fullJid;

    public RoomOccupant(String fullJid) {
        this.status = ContactStatus.eUnknownStatus;
        this.fullJid = fullJid;
        this.online = false;
    }

    @Override
    public String getNick() {
        return getResource();
    }

    public String getResource() {
        return Contact.getResource(this.fullJid);
    }

    public String getFullJid() {
        return this.fullJid;
    }

    public String getBareJid() {
        return Contact.getBareJid(this.fullJid);
    }
}
