/*
 * Applies one presence stanza to the chat model and posts the matching events; PresenceTask builds
 * a new handler for each stanza on the main thread. process first runs readPresence, which handles
 * errors and resolves the sender into a RoomOccupant or RosterContact. For occupants it also finds
 * the room and the room's existing occupant. process then runs handleOwnPresence and
 * updatePresence, which read the fields readPresence sets, so this order is required. Unavailable
 * presences report bans, kicks and departures, while available ones mark contacts online and add
 * new occupants to their room.
 */
package com.brarorel.core.chat.incoming;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.muc.MUCAffiliation;
import org.jivesoftware.smackx.muc.packet.MUCItem;
import org.jivesoftware.smackx.muc.packet.MUCUser;

import com.brarorel.core.chat.connection.ChatEvent;
import com.brarorel.core.chat.extension.UserInfoElement;
import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.chat.model.ContactStatus;
import com.brarorel.core.chat.model.HashtableHolder;
import com.brarorel.core.chat.model.Room;
import com.brarorel.core.chat.model.RosterContact;
import com.brarorel.core.chat.model.RoomOccupant;
import com.brarorel.core.chat.model.Sex;

class PresenceHandler {

    private HashtableHolder payload;
    private Presence presence;
    private Stanza stanza;
    private String mucNamespace;
    private Contact contact;
    private Contact roomContact;
    private Room room;

    final PresenceListener owner;

    public PresenceHandler(PresenceListener owner, Stanza stanza) {

        this.owner = owner;

        // This is the namespace of the MUC user extension, which supplies the item JID,
        // affiliation, reason and status codes.
        mucNamespace = "http://jabber.org/protocol/muc#user";
        payload = new HashtableHolder();
        this.stanza = stanza;

    }

    /**
     * A conference address becomes a RoomOccupant whose JID is the real JID from the MUC item, so
     * the stanza must carry that extension. Any other address becomes a RosterContact with the
     * address as its JID.
     */
    private Contact resolveContact(String value) {

        Contact contact = null;

        if (Contact.isConference(value)) {
            contact = new RoomOccupant(value);
            MUCUser mucUser = (MUCUser) stanza.getExtension("x", mucNamespace);
            MUCItem mucItem = mucUser.getItem();
            contact.setJid(mucItem.getJid());
        } else {
            contact = new RosterContact();
            contact.setJid(value);
        }

        return contact;

    }

    private void applyAffiliation(MUCAffiliation affiliation) {

        // Any affiliation other than outcast, including null, marks the occupant offline.
        if (affiliation == MUCAffiliation.outcast) {
            roomContact.setStatus(ContactStatus.eBannedStatus);
        } else {
            roomContact.setStatus(ContactStatus.eOfflineStatus);
        }

    }

    private void handleForbidden(MUCUser mucUser) {

        MUCAffiliation affiliation = mucUser.getItem().getAffiliation();
        String reason = mucUser.getItem().getReason();

        // The reason is stored first so that it travels with either forbidden event below.
        if (reason != null)
            payload.getTable().put("reason", reason);

        // An outcast affiliation is posted as a ban. A kick (status 307; servers give the victim
        // the actor's nick, not the JID that Smack reads) is posted with only the optional reason.
        // Anything else posts nothing.
        if (affiliation == MUCAffiliation.outcast) {
            payload.getTable().put("outcast", "ban");
            owner.dispatcher.postEventWithData(ChatEvent.eForbiddenReceived, payload);
        } else if (mucUser.getStatus().contains(MUCUser.Status.KICKED_307)) {
            owner.dispatcher.postEventWithData(ChatEvent.eForbiddenReceived, payload);
        }

    }

    private void handleAdmin(MUCUser mucUser) {
        MUCAffiliation affiliation = mucUser.getItem().getAffiliation();

        // Only an admin affiliation marks the room joined; other affiliations leave the joined
        // flag as it was.
        if (affiliation == MUCAffiliation.admin) {
            room.setJoined(true);
        }

    }

    private boolean readPresence() {

        boolean result = false;

        presence = (Presence) stanza;

        // An error presence returns false, so process does nothing more after handleError.
        if (presence.getType() == Presence.Type.error) {
            handleError();
            return result;
        }

        String value = presence.getFrom();

        if (value == null) {
            return result;
        }

        result = true;

        contact = resolveContact(value);

        if (contact instanceof RoomOccupant) {
            // The occupant's room is expected to be in the room list.
            room = owner.rooms.findRoomByJid(((RoomOccupant) contact).getBareJid());
            // roomContact stays null for a roster contact or for an occupant the room does not
            // list yet, and the later steps treat null as a new arrival.
            roomContact = room.findOccupantByJid(contact.getJid());
        }

        return result;

    }

    private void updatePresence() {
        // An available presence from an occupant who is already online or banned posts nothing. A
        // roster contact has no roomContact, so it is always marked online.
        if (presence.getType() == Presence.Type.unavailable) {
            handleUnavailable();
        } else if (roomContact == null || roomContact.getStatus() == ContactStatus.eOfflineStatus) {
            markOnline();
        }
    }

    private void markOnline() {

        updateProfile();

        // An offline occupant is kept and refreshed with the new contact's nick and sex. An
        // occupant the room does not list is added to its room's occupant list.
        if (roomContact != null && roomContact.getStatus() == ContactStatus.eOfflineStatus) {
            roomContact.setStatus(ContactStatus.eOnlineStatus);
            roomContact.setNick(contact.getNick());
            roomContact.setSex(contact.getSex());
        } else if (roomContact == null && contact instanceof RoomOccupant) {
            room.getOccupants().add((RoomOccupant) contact);
        }

        // The event carries the newly built contact, not the room's occupant.
        payload.getTable().put("friend", contact);
        owner.dispatcher.postEventWithData(ChatEvent.ePresenceReceived, payload);

    }

    /**
     * Karma is copied to the contact. A sex index selects from Sex.values(), e.g. 1 gives
     * Sex.values()[1]. An index out of range, or no extension at all, gives eUnknownSex.
     */
    private void updateProfile() {
        int sex = 0;
        int karma = 0;
        contact.setStatus(ContactStatus.eOnlineStatus);
        ExtensionElement extension = presence.getExtension("ci", "jabber:client");
        if (extension != null && extension instanceof UserInfoElement) {
            karma = ((UserInfoElement) extension).getKarma();
            sex = ((UserInfoElement) extension).getSex();
            contact.setKarma(karma);
            if (sex >= 0 && sex < Sex.values().length) {
                contact.setSex(Sex.values()[sex]);
            } else {
                contact.setSex(Sex.eUnknownSex);
            }
        } else {
            contact.setSex(Sex.eUnknownSex);
            contact.setKarma(0);
        }
    }

    /**
     * Our own departure is checked for a ban or kick, and a known occupant's departure updates its
     * status. Otherwise there is no roomContact, and nothing is posted.
     */
    private void handleUnavailable() {

        String nickname = contact.getNick();
        if (nickname != null && nickname.equals(owner.localNick)) {
            handleSelfPresence();
        } else if (roomContact != null) {
            handleKnownContact();
        }

    }

    private void handleKnownContact() {
        ExtensionElement extension = stanza.getExtension("x", mucNamespace);
        if (extension != null && extension instanceof MUCUser) {
            MUCUser mucUser = (MUCUser) extension;
            applyAffiliation(mucUser.getItem().getAffiliation());
        }
        // Unlike markOnline, this posts the room's own occupant object. It posts even when there
        // is no MUC extension, and the status is then left unchanged.
        payload.getTable().put("friend", roomContact);
        owner.dispatcher.postEventWithData(ChatEvent.ePresenceReceived, payload);
    }

    private void handleSelfPresence() {
        ExtensionElement extension = stanza.getExtension("x", mucNamespace);
        if (extension != null && extension instanceof MUCUser) {
            MUCUser mucUser = (MUCUser) extension;
            handleForbidden(mucUser);
        }
    }


    private void handleOwnPresence() {

        // This runs for every presence that passes readPresence, available or not, and always
        // before updatePresence.
        String nickname = contact.getNick();
        if (nickname != null && nickname.equals(owner.localNick)) {
            handleOwnAffiliation();
        }

    }

    private void handleOwnAffiliation() {

        ExtensionElement extension = stanza.getExtension("x", mucNamespace);
        if (extension != null && extension instanceof MUCUser) {
            MUCUser mucUser = (MUCUser) extension;
            handleAdmin(mucUser);
        }

    }

    private void handleError() {
        XMPPError error = presence.getError();
        if (error != null) {
            XMPPError.Condition condition = error.getCondition();
            // Conditions are matched by their string form: forbidden posts a ban,
            // registration-required posts a limited-access event, and any other condition posts
            // nothing.
            if (condition != null && condition.toString().equals("forbidden")) {
                payload.getTable().put("outcast", "ban");
                owner.dispatcher.postEventWithData(ChatEvent.eForbiddenReceived, payload);
            } else if (condition != null && condition.toString().equals("registration-required")) {
                owner.dispatcher.postEventWithData(ChatEvent.eAccessLimitedReceived, payload);
            }
        }
    }

    public void process() {

        if (readPresence()) {
            handleOwnPresence();
            updatePresence();
        }

    }

}
