/*
 * Fills one ChatMessage from the JSONObject held by a MessageJsonParser, with one reader per
 * field, run in a fixed order by readAll. Each reader catches the JSONException from a missing
 * key, logs it, and then either skips the field or writes a default. Text fields are set only when
 * present and non-empty, while the contact, chat type and three flags are always written.
 */
package com.brarorel.core.chat.incoming;

import java.util.Date;

import org.json.JSONException;

import com.brarorel.core.chat.model.ChatMessage;
import com.brarorel.core.chat.model.ChatType;
import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.main.util.Logger;

class MessageFieldReader {

    /**
     * The parser is read through its package-private json field.
     */
    final MessageJsonParser parser;
    private ChatMessage message;

    public MessageFieldReader(MessageJsonParser parser, ChatMessage message) {
        this.parser = parser;
        this.message = message;
    }

    private void readNick() {

        String text = null;
        // This Contact is set on the message even when the nick is missing or empty, so each read
        // replaces any earlier contact.
        Contact contact = new Contact();

        try {
            text = parser.json.getString(ChatMessage.userNickKey);
        } catch (JSONException ex) {
            Logger.logVerbose( ex.getMessage());
        }
        if (text != null && text.length() > 0) {
            contact.setNick(text);
        }

        message.setContact(contact);

    }

    private void readDate() {

        String value = null;
        try {
            value = parser.json.getString(ChatMessage.dateKey);
        } catch (JSONException ex) {
            Logger.logVerbose(ex.getMessage());
        }
        if (value != null && value.length() > 0) {
            long millisValue = 0;
            // The date string is taken as milliseconds since the epoch, e.g. "1000" gives one
            // second after it. A non-numeric value throws NumberFormatException, which is not
            // caught here.
            millisValue = Long.valueOf(value);
            Date date = new Date(millisValue);
            message.setDate(date);
        }

    }

    private void readText() {

        String text = null;
        try {
            text = parser.json.getString(ChatMessage.textKey);
        } catch (JSONException ex) {
            Logger.logVerbose( ex.getMessage());
        }
        if (text != null && text.length() > 0) {
            message.setText(text);
        }

    }

    private void readLinkImage() {

        String text = null;
        try {
            text = parser.json.getString(ChatMessage.linkImageKey);
        } catch (JSONException ex) {
            Logger.logVerbose( ex.getMessage());
        }
        if (text != null && text.length() > 0) {
            message.setLinkImage(text);
        }

    }

    private void readLinkImageIcon() {

        String text = null;
        try {
            text = parser.json.getString(ChatMessage.linkImageIconKey);
        } catch (JSONException ex) {
            Logger.logVerbose( ex.getMessage());
        }
        if (text != null && text.length() > 0) {
            message.setLinkImageIcon(text);
        }

    }

    private void readChatType() {

        ChatType type = null;
        try {
            // The value must be stored as an Integer. A missing key leaves type null, which is
            // still set on the message, while a value of another type throws ClassCastException.
            int code = (Integer)parser.json.get(ChatMessage.typeKey);
            type = ChatType.fromCode(code);
        } catch (JSONException ex) {
            Logger.logVerbose( ex.getMessage());
        }

        message.setChatType(type);

    }

    private void readNewFlag() {

        // Each flag defaults to false when its key is missing, and is written to the message
        // either way.
        boolean value = false;
        try {
            value = parser.json.getBoolean(ChatMessage.isNewKey);
        } catch (JSONException ex) {
            Logger.logVerbose( ex.getMessage());
        }

        message.setNewFlag(value);

    }

    private void readLikedFlag() {

        boolean value = false;
        try {
            value = parser.json.getBoolean(ChatMessage.isLikedKey);
        } catch (JSONException ex) {
            Logger.logVerbose( ex.getMessage());
        }

        message.setLikedFlag(value);

    }

    private void readDislikedFlag() {

        boolean value = false;
        try {
            value = parser.json.getBoolean(ChatMessage.isDislikedKey);
        } catch (JSONException ex) {
            Logger.logVerbose( ex.getMessage());
        }

        message.setDislikedFlag(value);
    }

    /**
     * Each reader is independent. An unchecked exception from readDate or readChatType stops the
     * readers after it.
     */
    public void readAll() {

        readNick();
        readDate();
        readText();
        readLinkImage();
        readLinkImageIcon();
        readChatType();
        readNewFlag();
        readLikedFlag();
        readDislikedFlag();

    }

}
