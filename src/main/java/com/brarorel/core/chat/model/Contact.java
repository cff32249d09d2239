/*
 * Base contact model shared by roster contacts and room occupants, with static helpers that split
 * XMPP addresses of the form local@domain/resource. getBareJid cuts at the first slash,
 * getResource takes what follows it, and getLocalPart cuts at the first @. Each helper turns null
 * into an empty string. Fields are protected so subclasses and same-package code such as
 * ChatMessage and ChatStorage set them directly. Reading JSON is delegated to ContactJsonParser,
 * while toJson writes the stored subset back.
 */
package com.brarorel.core.chat.model;

import com.brarorel.core.chat.incoming.ContactJsonParser;
import com.brarorel.core.main.items.ServerConfig;
import com.brarorel.core.main.util.Logger;

import java.util.Date;

import org.json.JSONObject;

public class Contact {

    protected boolean online;
    protected String nick;
    protected String jid;
    protected String title;
    protected String pattern;
    protected String imageLink;
    protected String about;
    protected Sex sex;
    protected Date birthday;
    protected ContactStatus status;
    protected int karma;

    public static boolean isConference(String contact) {
        return contact.contains("@conference");
    }

    public static String getBareJid(String jid) {
        // Example: a@b/c gives a@b; an address with no slash, or one starting with a slash (index
        // 0), is returned unchanged.
        if (jid == null) {
            jid = "";
        } else {
            int index = jid.indexOf("/");
            if (index > 0) {
                jid = jid.substring(0, index);
            }
        }
        return jid;
    }

    /**
     * Returns null for a null or empty guid; otherwise the guid goes into the query of the profile
     * server's item URL.
     */
    public static String buildAvatarUrl(String guid) {
        String url = null;
        if (guid != null && guid.length() != 0) {
            url = String.format("%s/getitem/?guid=%s&profile",
                    ServerConfig.getInstance().getProfileUrl(), guid);
        }
        return url;
    }

    private static String nickKey = "contact_nick";
    private static String jidKey = "contact_jid";
    private static String sexKey = "contact_sex";
    private static String birthdayKey = "contact_birthday";
    private static String imageLinkKey = "contact_image_link";
    private static String aboutKey = "contact_about";

    /**
     * Starting sex at eUnknownSex keeps a fresh contact writable by toJson.
     */
    public Contact() {
        this.sex = Sex.eUnknownSex;
        this.online = false;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(ContactStatus status) {
        this.status = status;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * True only when ContactJsonParser.fillContact finishes without throwing; a null object or any
     * exception, which is logged, gives false.
     */
    public boolean loadFromJson(JSONObject obj) {
        boolean result = false;
        if (obj != null) {
            try {
                new ContactJsonParser(obj).fillContact(this);
                result = true;
            } catch (Exception e) {
                Logger.logVerbose(e.getMessage());
            }

        }
        return result;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * Strips any resource, so a stored a@b/c reads back as a@b while the field keeps the full
     * value; a null field reads back as an empty string.
     */
    public String getJid() {
        return getBareJid(this.jid);
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String link) {
        this.imageLink = link;
    }

    public Sex getSex() {
        return sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public Date getBirthday() {
        return birthday;
    }

    public ContactStatus getStatus() { return status; }

    public boolean isOnline() { return online; }

    public int getKarma() { return karma; }

    public void setKarma(int karma) { this.karma = karma; }

    /**
     * Example: a@b/c gives c and a@b gives an empty string; only the first slash splits, so
     * a@b/c/d gives c/d.
     */
    public static String getResource(String jid) {
        String resource;
        if (jid == null) {
            resource = "";
        }
        else {
            int index = jid.indexOf("/");
            if (index > 0) {
                resource = jid.substring(index + 1);
            }
            else {
                resource = "";
            }
        }
        return resource;
    }

    /**
     * Null strings are written as empty strings and a null birthday as 0. Title, pattern, status,
     * online and karma are not written. A null sex makes getCode throw, and the method then
     * returns null.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put(jidKey, jid == null ? "" : jid);
            json.put(nickKey, nick == null ? "" : nick);
            json.put(sexKey, sex.getCode());
            json.put(birthdayKey, birthday == null ? 0 : birthday.getTime());
            json.put(imageLinkKey, imageLink == null ? "" : imageLink);
            json.put(aboutKey, about == null ? "" : about);
        } catch (Exception e) {
            Logger.logVerbose(e.getMessage());
            json = null;
        }

        return json;
    }

    /**
     * Example: user@host/res gives user; a string without @, or starting with it, is returned
     * unchanged.
     */
    public static String getLocalPart(String jid) {
        if (jid == null) {
            jid = "";
        }
        else {
            int index = jid.indexOf("@");
            if (index > 0) {
                jid = jid.substring(0, index);
            }
        }
        return jid;
    }
}
