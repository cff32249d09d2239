package com.brarorel.core.chat.incoming;

import android.os.Handler;
import android.os.Looper;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;

import com.brarorel.core.chat.connection.ChatConnectionManager;
import com.brarorel.core.chat.connection.ChatEventBus;
import com.brarorel.core.chat.model.ChatStorage;
import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.chat.model.RoomList;

/**
 * Hands presence stanzas to the main thread. The dispatcher, room list, connection and local
 * profile are captured once, when the listener is built.
 */
public class PresenceListener implements StanzaListener {

    protected Handler handler = new Handler(Looper.getMainLooper());

    ChatEventBus dispatcher = ChatConnectionManager.getInstance().getDispatcher();
    RoomList rooms = ChatConnectionManager.getInstance().getRoomList();
    private AbstractXMPPConnection connection = ChatConnectionManager.getInstance().getConnection();
    Contact localContact = new ChatStorage().loadProfile();
    /**
     * The stored profile's nick. PresenceHandler compares it with contact nicks.
     */
    String localNick = localContact.getNick();

    @Override
    public void processPacket(Stanza packet) {
        // Presence handling runs on the main thread
        if (packet != null && (packet instanceof Presence)) {
            // Each presence becomes its own task, queued in arrival order. Other stanza types are
            // dropped.
            handler.post(new PresenceTask(this, packet));
        }
    }

}
