/*
 * A Runnable that PresenceListener posts to the main thread. Each run builds a new PresenceHandler
 * for its stanza, so no handler state carries over between stanzas.
 */
package com.brarorel.core.chat.incoming;

import org.jivesoftware.smack.packet.Stanza;

class PresenceTask implements Runnable {

    final PresenceListener owner;
    final Stanza stanza;

    PresenceTask(PresenceListener owner, Stanza stanza) {
        this.owner = owner;
        this.stanza = stanza;
    }

    @Override
    public void run() {
        PresenceHandler handler = new PresenceHandler(owner, stanza);
        handler.process();
    }

}
