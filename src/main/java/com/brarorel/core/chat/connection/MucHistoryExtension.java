/*
 * The MUC "x" extension added to room-join presence, limiting the history the room sends back.
 */
package com.brarorel.core.chat.connection;

import org.jivesoftware.smack.packet.ExtensionElement;

class MucHistoryExtension implements ExtensionElement {
    final ChatConnectionManager owner;

    MucHistoryExtension(ChatConnectionManager owner) {
        this.owner = owner;
    }

    @Override
    public String getElementName() {
        return "x";
    }

    @Override
    public String getNamespace() {
        return "http://jabber.org/protocol/muc";
    }

    @Override
    public CharSequence toXML() {
        // maxstanzas="50" caps the replayed history at 50 stanzas when joining a room.
        return "<x xmlns=\"http://jabber.org/protocol/muc\"><history maxstanzas=\"50\"></history></x>";
    }
}
