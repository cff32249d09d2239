/*
 * Orders room members with online ones first. Two online members compare equal, and two offline
 * ones are ordered by nick without regard to case.
 */
package com.brarorel.core.chat.activity;

import java.util.Comparator;

import com.brarorel.core.chat.model.Contact;

class MemberComparator implements Comparator<Contact> {

    final MembersActivity activity;

    MemberComparator(MembersActivity membersActivity) {
        activity = membersActivity;
    }

    @Override
    public int compare(Contact member1, Contact member2) {
        if (member1.isOnline() && member2.isOnline()) {
            return 0;
        }
        if (member1.isOnline()) {
            return -1;
        }
        if (member2.isOnline()) {
            return 1;
        }
        return member1.getNick().compareToIgnoreCase(
                member2.getNick());
    }
}
