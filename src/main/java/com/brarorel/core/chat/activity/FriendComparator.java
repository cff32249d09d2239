/*
 * Orders roster contacts with online ones first. Two online contacts compare equal and are not
 * ordered by nick. Two offline ones sort by nick ignoring case, so "anna" comes before "Bob".
 */
package com.brarorel.core.chat.activity;

import java.util.Comparator;

import com.brarorel.core.chat.model.RosterContact;

class FriendComparator implements Comparator<RosterContact> {

    final FriendsActivity activity;

    FriendComparator(FriendsActivity friendsActivity) {
        activity = friendsActivity;
    }

    @Override
    public int compare(RosterContact friend1, RosterContact friend2) {
        if (friend1.isOnline() && friend2.isOnline()) {
            return 0;
        }
        if (friend1.isOnline()) {
            return -1;
        }
        if (friend2.isOnline()) {
            return 1;
        }
        return friend1.getNick().compareToIgnoreCase(
                friend2.getNick());
    }
}
