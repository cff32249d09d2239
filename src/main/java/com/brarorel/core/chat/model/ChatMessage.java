/*
 * Models one chat message, built either from an incoming Smack XMPP Message by populateFrom or
 * from stored JSON by loadFromJson, which hands the work to MessageJsonParser, and written back
 * out by toJson. populateFrom reads the body, subject, delay stamp and the nick and user-info
 * extensions. It resolves the sender's bare JID through the room list held by
 * ChatConnectionManager, then attaches a RoomOccupant for room senders or a RosterContact
 * otherwise. toJson writes the nick, text, image links, date, type code and three flags, but no
 * JID, subject or message ID, so those are lost when ChatStorage saves and reloads a message.
 */
package com.brarorel.core.chat.model;

import com.brarorel.core.chat.connection.ChatConnectionManager;
import com.brarorel.core.chat.extension.NickElement;
import com.brarorel.core.chat.extension.UserInfoElement;
import com.brarorel.core.chat.incoming.MessageJsonParser;
import com.brarorel.core.main.items.ServerConfig;
import com.brarorel.core.main.util.Logger;

import java.util.Date;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.json.JSONObject;

public class ChatMessage {

    private Contact contact;
    private String text;
    private String messageId;
    private String linkImage;
    private String linkImageIcon;
    private String subject;
    private Date date;
    private ChatType chatType;
    /**
     * Written into the JSON form; false after either constructor unless set.
     */
    private boolean newFlag;
    private boolean likedFlag;
    private boolean dislikedFlag;

    public static String userJidKey = "m_user_jid";
    public static String userNickKey = "m_user_nick";
    public static String textKey = "m_text_message";
    public static String linkImageKey = "m_link_image";
    public static String linkImageIconKey = "m_link_image_icon";
    public static String dateKey = "m_date";
    public static String typeKey = "m_type";
    public static String isNewKey = "m_is_new";
    public static String isLikedKey = "m_is_liked";
    public static String isDislikedKey = "m_is_disliked";
    public static String newMessageKey = "new_message";

    /**
     * Only chat and groupchat are mapped; any other Smack message type, and null, gives
     * eUnknownChat.
     */
    public static ChatType toChatType(Message.Type type) {
        ChatType chatType = ChatType.eUnknownChat;
        if (type == Message.Type.chat) {
            chatType = ChatType.eChat;
        } else if (type == Message.Type.groupchat) {
            chatType = ChatType.eGroupChat;
        }
        return chatType;
    }

    /**
     * For a room address, looks up the occupant by the resource (the room nick) and returns that
     * occupant's bare JID, or an empty string if none matches or the room is not in the manager's
     * room list. Otherwise returns the bare sender JID. A null from throws in isConference.
     */
    private static String resolveSenderJid(String from) {
        String jid = "";
        ChatConnectionManager chatConnectionManager = ChatConnectionManager.getInstance();
        if (Contact.isConference(from)) {
            String roomJid = Contact.getBareJid(from);
            // findRoomByJid ignores case, so a room address that differs only in letter case still
            // finds its room.
            Room room = chatConnectionManager.getRoomList().findRoomByJid(roomJid);
            RoomOccupant occupant = room == null ? null : room.findOccupantByNick(Contact.getResource(from));
            if (occupant != null) {
                jid = Contact.getBareJid(occupant.getJid());
            }
        } else {
            jid = Contact.getBareJid(from);
        }
        return jid;
    }

    /**
     * Leaves every field unset; ChatStorage.loadMessages creates messages this way and then fills
     * them with loadFromJson.
     */
    public ChatMessage() {}

    /**
     * The liked and disliked flags default to false, and the ID, subject and image links stay
     * null.
     */
    public ChatMessage(Contact contact, String text, Date date, ChatType chatType) {
        this.contact = contact;
        this.text = text;
        this.date = date;
        this.chatType = chatType;
        newFlag = false;
    }

    private String extractNick(Message message) {
        String nick = "";
        // Yields an empty string when the nick extension is missing or was parsed into some other
        // class.
        ExtensionElement nickExt = message.getExtension("nick", NickElement.NAMESPACE);
        if (nickExt != null && nickExt instanceof NickElement) {
            nick = ((NickElement) nickExt).getNick();
        }
        return nick;
    }

    private int extractSex(Message message) {
        int sex = 0;
        // Reads the user-info element named ci in the jabber:client namespace; without it sex
        // stays 0, which populateFrom maps to eUnknownSex.
        ExtensionElement ciExt = message.getExtension("ci", "jabber:client");
        if (ciExt != null && ciExt instanceof UserInfoElement) {
            sex = ((UserInfoElement) ciExt).getSex();
        }
        return sex;
    }

    private String extractUid(Message message) {
        String uid = "";
        ExtensionElement ciExt = message.getExtension("ci", "jabber:client");
        if (ciExt != null && ciExt instanceof UserInfoElement) {
            uid = ((UserInfoElement) ciExt).getUid();
        }
        return uid;
    }

    private Date extractDate(Message message) {
        DelayInformation delay = null;
        try {
            delay = (DelayInformation) message.getExtension("delay", "urn:xmpp:delay");
        } catch (Exception e) {
            Logger.logVerbose(e.getMessage());
        }
        // Without a delay stamp the message is dated with the current time, so live messages get
        // their receipt time while delayed ones keep the stamp they carry.
        Date date = new Date();
        if (delay != null) {
            date = delay.getStamp();
        }
        return date;
    }

    /**
     * Returns true only when fillMessage completes without throwing; a null object or any
     * exception, which is logged, gives false.
     */
    public boolean loadFromJson(JSONObject obj) {
        boolean result = false;
        if (obj != null) {
            try {
                new MessageJsonParser(obj).fillMessage(this);
                result = true;
            } catch (Exception e) {
                Logger.logVerbose(e.getMessage());
            }

        }
        return result;
    }


    /**
     * Overwrites text, date, contact and chat type on every call, but subject only when the new
     * one is non-empty, so a reused object keeps an earlier subject; message ID, image links and
     * flags are left untouched.
     */
    public void populateFrom(Message message) {
        this.text = message.getBody();

        String from = message.getFrom();

        String nick = extractNick(message);
        String uid = extractUid(message);
        int sex = extractSex(message);

        Message.Type messageType = message.getType();

        Date date = extractDate(message);
        setDate(date);

        String subject = message.getSubject();
        if (subject != null && subject.length() != 0) {
            this.subject = subject;
        }

        String jid = resolveSenderJid(from);
        // When the sender can't be resolved but the user-info extension carries a uid, a JID is
        // built from it: uid u1 and chat host h give u1@h.
        if (jid.length() == 0 && uid.length() > 0) {
            jid = String.format("%s@%s", uid, ServerConfig.getInstance().getChatUrl());
        }

        Contact contact;
        ChatType chatType = toChatType(messageType);

        // Room senders become a RoomOccupant keyed by the full from address, whose nick is its
        // resource and whose jid is the resolved value, possibly empty; direct senders become a
        // RosterContact with the nick extension and the bare from address.
        if (Contact.isConference(from)) {
            contact = new RoomOccupant(from);
            contact.jid = jid;
        } else {
            RosterContact rosterContact = new RosterContact();
            rosterContact.nick = nick;
            rosterContact.jid = Contact.getBareJid(from);
            contact = rosterContact;
        }

        // Sex codes index Sex.values(), whose order matches the codes, so 1 gives eMaleSex and 2
        // eFemaleSex; negative or too large codes fall back to eUnknownSex instead of throwing.
        Sex[] sexes = Sex.values();
        contact.sex = (sex >= 0 && sex < sexes.length)
                ? sexes[sex] : Sex.eUnknownSex;

        this.setContact(contact);
        this.chatType = chatType;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setNewFlag(boolean newFlag) {
        this.newFlag = newFlag;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Contact getContact() { return contact; }

    public void setText(String text) {
        this.text = text;
    }

    public void setLikedFlag(boolean likedFlag) { this.likedFlag = likedFlag; }

    public String getText() {
        return text;
    }

    public void setLinkImage(String linkImage) {
        this.linkImage = linkImage;
    }

    public void setDislikedFlag(boolean dislikedFlag) { this.dislikedFlag = dislikedFlag; }

    public String getLinkImage() { return linkImage; }

    public void setLinkImageIcon(String linkImageIcon) {
        this.linkImageIcon = linkImageIcon;
    }

    public String getLinkImageIcon() { return linkImageIcon; }

    public String getSubject() {
        return subject;
    }

    public Date getDate() {
        return date;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public boolean getNewFlag() {
        return newFlag;
    }

    public boolean getLikedFlag() {
        return likedFlag;
    }

    public boolean getDislikedFlag() {
        return dislikedFlag;
    }

    /**
     * Null strings become empty strings and a null date becomes 0. A null contact or chat type
     * throws inside the try, so the method logs the error and returns null, and
     * ChatStorage.saveMessages then leaves that message out.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put(userNickKey, contact.getNick() == null ? "" : contact.getNick());
            json.put(textKey, text == null ? "" : text);
            json.put(linkImageKey, linkImage == null ? "" : linkImage );
            json.put(linkImageIconKey, linkImageIcon == null ? "" : linkImageIcon );
            json.put(dateKey, date == null ? 0 : date.getTime());
            json.put(typeKey, chatType.getCode());
            json.put(isNewKey, newFlag);
            json.put(isLikedKey, likedFlag);
            json.put(isDislikedKey, dislikedFlag);
        } catch (Exception e) {
            Logger.logVerbose(e.getMessage());
            json = null;
        }

        return json;
    }
}
