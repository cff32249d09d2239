package com.brarorel.core.chat.activity;

import com.brarorel.core.main.items.ServerConfig;

/**
 * Vote state of one image row in the room chat, read by the like and dislike listeners.
 */
class MessageRow {

    final MessageItem item;

    MessageRow(MessageItem item) {
        this.item = item;
    }

    /**
     * The karma limit from the server config ("karmathreshold", for example "-10").
     */
    int getKarmaThreshold() {
        return Integer.parseInt(ServerConfig.getInstance().getKarmaThreshold());
    }
}
