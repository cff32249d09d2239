/*
 * A contact with a friend flag, false by default; the flag is not part of Contact's JSON output.
 */
package com.brarorel.core.chat.model;

public class RosterContact extends Contact {
    private boolean friend;

    public RosterContact() {
        super();
        this.friend = false;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public boolean getFriend() {
        return this.friend;
    }
}
