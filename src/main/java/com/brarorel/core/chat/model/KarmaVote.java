package com.brarorel.core.chat.model;

import java.util.Locale;

/**
 * Vote sent to the server as one action element, built by toXml.
 */
public class KarmaVote {

    private String authorJid;
    private String itemGuid;
    private int vote;
    private String voterJid;

    public KarmaVote() {
    }

    public String getAuthorJid() {
        return authorJid;
    }

    public void setAuthorJid(String authorJid) {
        this.authorJid = authorJid;
    }

    public int getVote() {
        return vote;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

    public void setVoterJid(String voterJid) {
        this.voterJid = voterJid;
    }

    public void setItemGuid(String itemGuid) {
        this.itemGuid = itemGuid;
    }

    /**
     * String.format writes any unset string field as the text null. The vote is printed as a plain
     * decimal integer in ASCII digits, whatever the device's locale.
     */
    public String toXml() {
        String action = "<action type=\"karma\" itemguid=\"%s\" authorjid=\"%s\" voterjid=\"%s\" vote=\"%d\" />";

        return String.format(Locale.US, action, this.itemGuid, this.authorJid, this.voterJid, this.vote);
    }
}
