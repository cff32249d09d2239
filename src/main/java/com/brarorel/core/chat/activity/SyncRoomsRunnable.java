/*
 * Loads the privacy list through a new MessageSender when run. RoomsFragment starts it on a new
 * thread after each rooms event.
 */
package com.brarorel.core.chat.activity;

import com.brarorel.core.chat.incoming.MessageSender;

//
// Sync rooms task
//

class SyncRoomsRunnable implements Runnable {

    final RoomsFragment fragment;

    SyncRoomsRunnable(RoomsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        new MessageSender().loadPrivacyList();
    }
}
