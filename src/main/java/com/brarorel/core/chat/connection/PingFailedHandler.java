package com.brarorel.core.chat.connection;

import android.util.Log;

import org.jivesoftware.smackx.ping.PingFailedListener;

class PingFailedHandler implements PingFailedListener {
    final ChatConnectionManager owner;

    PingFailedHandler(ChatConnectionManager owner) {
        this.owner = owner;
    }

    @Override
    public void pingFailed() {
        Log.e("PING MANAGER", "pingFailed");
        // Closes the dead connection: its eDisconnected greys the UI and starts the retry.
        owner.disconnect();
        owner.dispatcher.postEvent(ChatEvent.ePing);
    }
}
