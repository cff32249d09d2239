/*
 * Copies contact profile fields from a JSONObject into a Contact, using one of four key sets: the
 * contact_-prefixed keys, the chat-prefixed keys, the plain user keys, and the plain keys plus
 * title, pattern and karma. Each field is read the same way: a missing key throws JSONException,
 * which is logged at verbose level, and that field is skipped, as is an empty string. toContact
 * and toChatContact build a fresh Contact and fill it from the chat-prefixed and plain key sets
 * respectively. Numeric fields are parsed with no catch, so a non-numeric value throws
 * NumberFormatException out of the method after the earlier fields are already set.
 */
package com.brarorel.core.chat.incoming;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.chat.model.Sex;
import com.brarorel.core.main.util.Logger;

public class ContactJsonParser {

    /**
     * These keys are read only by fillContact; the other fill methods use literal key strings.
     */
    private static String jidKey = "contact_jid";
    private static String nickKey = "contact_nick";
    private static String sexKey = "contact_sex";
    private static String birthdayKey = "contact_birthday";
    private static String aboutKey = "contact_about";
    private static String imageLinkKey = "contact_image_link";
    private JSONObject json;

    public ContactJsonParser(JSONObject json) {
        this.json = json;
    }

    // Value is given in seconds
    private Date parseDate(String arg) {

        Date date = null;

        // Null or empty input returns null, and callers pass the result straight to setBirthday,
        // so a missing key clears the birthday.
        if (arg != null && arg.length() > 0) {
            long millisValue = 0;
            millisValue = Long.valueOf(arg);
            // Seconds are scaled to milliseconds for Date, e.g. "86400" gives a Date one day after
            // the epoch.
            date = new Date(millisValue * 1000);
        }

        return date;

    }

    /**
     * Fills the new Contact from the chat-prefixed keys by way of fillChatContact.
     */
    public Contact toContact() {

        Contact result = new Contact();
        fillChatContact(result);
        return result;

    }

    /**
     * Reads the contact_-prefixed keys. Unlike the other fill methods, an absent or empty birthday
     * leaves the existing birthday untouched, and the image link is stored as given rather than
     * passed through Contact.buildAvatarUrl.
     */
    public void fillContact(Contact contact) {

        String text = null;

        try {
            text = json.getString(nickKey);
        } catch (JSONException ex) {
            Logger.logVerbose(ex.getMessage());
        }
        if (text != null && text.length() > 0) {
            contact.setNick(text);
        }

        String value = null;
        try {
            value = json.getString(jidKey);
        } catch (JSONException ex) {
            Logger.logVerbose(ex.getMessage());
        }

        if (value != null && value.length() > 0) {
            contact.setJid(value);
        }

        value = null;
        try {
            value = json.getString(birthdayKey);
        } catch (JSONException ex) {
            Logger.logVerbose(ex.getMessage());
        }

        if (value != null && value.length() > 0) {
            long millisValue = 0;
            // Here the birthday string is taken as milliseconds, not seconds as in parseDate:
            // "86400000" gives one day after the epoch.
            millisValue = Long.valueOf(value);
            Date date = new Date(millisValue);
            contact.setBirthday(date);
        }

        value = null;
        try {
            value = json.getString(sexKey);
        } catch (JSONException ex) {
            Logger.logVerbose(ex.getMessage());
        }
        if (value != null && value.length() > 0) {
            int intValue = 0;
            intValue = Integer.valueOf(value);
            // The value is an index into Sex.values(): "1" selects Sex.values()[1], while a
            // negative index or one past the last constant leaves the sex unchanged.
            if (intValue >= 0 && intValue < Sex.values().length) {
                Sex sex = Sex.values()[intValue];
                contact.setSex(sex);
            }
        }

        text = null;
        try {
            text = json.getString(imageLinkKey);
        } catch (JSONException ex) {
            Logger.logVerbose(ex.getMessage());
        }

        if (text != null && text.length() > 0) {
            contact.setImageLink(text);
        }

        text = null;
        try {
            text = json.getString(aboutKey);
        } catch (JSONException ex) {
            Logger.logVerbose(ex.getMessage());
        }

        if (text != null && text.length() > 0) {
            contact.setAbout(text);
        }

    }

    /**
     * Fills the new Contact from the plain user keys by way of fillUserContact.
     */
    public Contact toChatContact() {

        Contact result = new Contact();
        fillUserContact(result);
        return result;

    }

    /**
     * Reads the chat-prefixed keys. The birthday is always written, so a missing or empty
     * chatbirth sets it to null.
     */
    public void fillChatContact(Contact contact) {

        String text = null;

        try {
            text = json.getString("chatname");
        } catch (JSONException ex) {
            Logger.logVerbose(ex.getMessage());
        }
        if (text != null && text.length() > 0) {
            contact.setNick(text);
        }

        String value = null;
        try {
            value = json.getString("chatbirth");
        } catch (JSONException ex) {
            Logger.logVerbose(ex.getMessage());
        }

        Date date = parseDate(value);

        contact.setBirthday(date);

        value = null;
        try {
            value = json.getString("chatsex");
        } catch (JSONException ex) {
            Logger.logVerbose(ex.getMessage());
        }
        if (value != null && value.length() > 0) {
            int intValue = 0;
            intValue = Integer.valueOf(value);
            if (intValue >= 0 && intValue < Sex.values().length) {
                Sex sex = Sex.values()[intValue];
                contact.setSex(sex);
            }
        }

        text = null;
        try {
            text = json.getString("chatavatar");
        } catch (JSONException ex) {
            Logger.logVerbose(ex.getMessage());
        }

        if (text != null && text.length() > 0) {
            // The stored link is the URL built from the raw avatar value, not the value itself.
            text = Contact.buildAvatarUrl(text);
            contact.setImageLink(text);
        }

        text = null;
        try {
            text = json.getString("chatabout");
        } catch (JSONException ex) {
            Logger.logVerbose(ex.getMessage());
        }

        if (text != null && text.length() > 0) {
            contact.setAbout(text);
        }

    }

    /**
     * Reads the plain user keys under the same rules as fillChatContact: a seconds-based birthday
     * written even when null, and avatar values turned into URLs.
     */
    public void fillUserContact(Contact contact) {

        String text = null;

        try {
            text = json.getString("name");
        } catch (JSONException ex) {
            Logger.logVerbose(ex.getMessage());
        }
        if (text != null && text.length() > 0) {
            contact.setNick(text);
        }

        String value = null;
        try {
            value = json.getString("birth");
        } catch (JSONException ex) {
            Logger.logVerbose(ex.getMessage());
        }

        Date date = parseDate(value);

        contact.setBirthday(date);

        value = null;
        try {
            value = json.getString("sex");
        } catch (JSONException ex) {
            Logger.logVerbose(ex.getMessage());
        }
        if (value != null && value.length() > 0) {
            int intValue = 0;
            intValue = Integer.valueOf(value);
            if (intValue >= 0 && intValue < Sex.values().length) {
                Sex sex = Sex.values()[intValue];
                contact.setSex(sex);
            }
        }

        text = null;
        try {
            text = json.getString("avatar");
        } catch (JSONException ex) {
            Logger.logVerbose(ex.getMessage());
        }

        if (text != null && text.length() > 0) {
            text = Contact.buildAvatarUrl(text);
            contact.setImageLink(text);
        }

        text = null;
        try {
            text = json.getString("about");
        } catch (JSONException ex) {
            Logger.logVerbose(ex.getMessage());
        }

        if (text != null && text.length() > 0) {
            contact.setAbout(text);
        }

    }

    /**
     * Does everything fillUserContact does, and also reads title, pattern and karma.
     */
    public void fillExtendedContact(Contact contact) {

        String text = null;

        try {
            text = json.getString("name");
        } catch (JSONException ex) {
            Logger.logVerbose(ex.getMessage());
        }
        if (text != null && text.length() > 0) {
            contact.setNick(text);
        }

        String value = null;
        try {
            value = json.getString("birth");
        } catch (JSONException ex) {
            Logger.logVerbose(ex.getMessage());
        }

        Date date = parseDate(value);

        contact.setBirthday(date);

        value = null;
        try {
            value = json.getString("sex");
        } catch (JSONException ex) {
            Logger.logVerbose(ex.getMessage());
        }
        if (value != null && value.length() > 0) {
            int intValue = 0;
            intValue = Integer.valueOf(value);
            if (intValue >= 0 && intValue < Sex.values().length) {
                Sex sex = Sex.values()[intValue];
                contact.setSex(sex);
            }
        }

        text = null;
        try {
            text = json.getString("avatar");
        } catch (JSONException ex) {
            Logger.logVerbose(ex.getMessage());
        }

        if (text != null && text.length() > 0) {
            text = Contact.buildAvatarUrl(text);
            contact.setImageLink(text);
        }

        text = null;
        try {
            text = json.getString("about");
        } catch (JSONException ex) {
            Logger.logVerbose(ex.getMessage());
        }

        if (text != null && text.length() > 0) {
            contact.setAbout(text);
        }

        text = null;
        try {
            text = json.getString("title");
        } catch (JSONException ex) {
            Logger.logVerbose(ex.getMessage());
        }

        // Title and pattern, like the other text fields, are set only when present and non-empty.
        if (text != null && text.length() > 0) {
            contact.setTitle(text);
        }

        text = null;
        try {
            text = json.getString("pattern");
        } catch (JSONException ex) {
            Logger.logVerbose(ex.getMessage());
        }

        if (text != null && text.length() > 0) {
            contact.setPattern(text);
        }

        text = null;
        try {
            text = json.getString("karma");
        } catch (JSONException ex) {
            Logger.logVerbose(ex.getMessage());
        }

        if (text != null && text.length() > 0) {
            // Karma is parsed as a signed int. It is the last field read, so a non-numeric or
            // out-of-range value throws NumberFormatException after every other field here has
            // been set.
            int intValue = Integer.valueOf(text);
            contact.setKarma(intValue);
        }


    }
}
