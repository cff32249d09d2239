/*
 * Receives Smack stanzas and turns each message into an event on the connection's ChatEventBus.
 * processPacket resets the results table, payload holder and message for every stanza. It then
 * sends vote extensions to handleKarmaAction and everything else to dispatchMessage. Both helpers
 * read those fields, so they only work after that reset. Non-message stanzas and error messages
 * post nothing, and each event carries a HashtableHolder wrapping a fresh Hashtable with one
 * entry.
 */
package com.brarorel.core.chat.incoming;

import android.util.Log;

import java.util.Hashtable;
import java.util.Set;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

import com.brarorel.core.chat.connection.ChatConnectionManager;
import com.brarorel.core.chat.connection.ChatEvent;
import com.brarorel.core.chat.connection.ChatEventBus;
import com.brarorel.core.chat.extension.VoteElement;
import com.brarorel.core.chat.model.ChatMessage;
import com.brarorel.core.chat.model.ChatType;
import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.chat.model.HashtableHolder;
import com.brarorel.core.chat.model.KarmaVote;
import com.brarorel.core.chat.model.Room;
import com.brarorel.core.chat.model.RoomList;
import com.brarorel.core.chat.model.RoomOccupant;
import com.brarorel.core.main.util.Logger;

public class IncomingMessageListener implements StanzaListener {

    /**
     * The dispatcher is taken from the connection manager once, when the listener is built.
     */
    private ChatEventBus dispatcher = ChatConnectionManager.getInstance().getDispatcher();
    private Hashtable results;
    private HashtableHolder payload;
    private Message message;

    /**
     * A sender is ignored when its JID appears in the JID set held by the connection manager,
     * which is fetched again on each call.
     */
    private boolean isIgnored(Contact contact) {
        boolean ignored;
        Set<String> jids = ChatConnectionManager.getInstance().getJidSet();
        String jid = contact.getJid();
        ignored = jids.contains(jid);
        return ignored;
    }

    void dispatchMessage() {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.populateFrom(message);
        Contact contact = chatMessage.getContact();
        // Only eChat messages from a room occupant are checked. Ignored senders are dropped with
        // no event. Otherwise the contact is replaced by the room's own occupant object, marked
        // online, so listeners get that instance; a sender the room list does not hold (an
        // unknown room, or an occupant not yet or no longer listed) keeps the message's contact.
        if (chatMessage.getChatType() == ChatType.eChat && contact instanceof RoomOccupant) {
            if (isIgnored(contact)) return;

            RoomList roomList = ChatConnectionManager.getInstance().getRoomList();
            Room room = roomList.findRoomByJid(((RoomOccupant) contact).getBareJid());
            RoomOccupant updatedOccupant = room == null ? null : room.findOccupantByJid(contact.getJid());
            if (updatedOccupant != null) {
                updatedOccupant.setOnline(true);

                chatMessage.setContact(updatedOccupant);
            }
        }
        // The message goes into the table under ChatMessage.newMessageKey, and the table goes into
        // the holder before posting, so listeners read it from the holder's table.
        results.put(ChatMessage.newMessageKey, chatMessage);
        payload.setTable(results);
        dispatcher.postEventWithData(ChatEvent.eNewMessageReceived, payload);
    }

    boolean isKarmaExtension(ExtensionElement extensionElement) {
        // The instanceof test by itself already rejects null.
        return extensionElement != null && extensionElement instanceof VoteElement;
    }

    /**
     * Copies the vote element's fields into a KarmaVote and posts it under the key karma_action.
     * Any exception is caught and logged, so a vote element that fails to convert posts nothing.
     */
    void handleKarmaAction(ExtensionElement extensionElement) {
        try {
            VoteElement voteAction = (VoteElement) extensionElement;
            KarmaVote vote = new KarmaVote();
            vote.setItemGuid(voteAction.getItemGuid());
            vote.setAuthorJid(voteAction.getAuthorJid());
            vote.setVoterJid(voteAction.getVoterJid());
            vote.setVote(Integer.valueOf(voteAction.getVote()).intValue());

            results.put("karma_action", vote);
            payload.setTable(results);
            dispatcher.postEventWithData(ChatEvent.eKarmaActionReceived, payload);
        } catch (Exception e) {
            Logger.logVerbose(e.getMessage());
        }
    }

    @Override
    public void processPacket(Stanza packet) {
        // Fresh state for each stanza keeps entries from an earlier message out of this one's
        // event.
        results = new Hashtable();
        payload = new HashtableHolder();
        message = null;
        try {
            // A stanza that is not a Message fails the cast; the exception is logged and message
            // stays null, so nothing is dispatched.
            message = (Message) packet;
        } catch (Exception ex) {
            Logger.logVerbose(ex.getMessage());
        }

        if (message != null) {
            if (message.getType() == Message.Type.error) {
                Log.e("MESSAGE RECEIVED ERROR", "ERROR!");
            } else {
                // Only an extension named action in the jabber:client namespace is checked for a
                // vote.
                ExtensionElement action = message.getExtension("action", "jabber:client");
                if (isKarmaExtension(action)) {
                    handleKarmaAction(action);
                } else {
                    dispatchMessage();
                }
            }
        }
    }

}
