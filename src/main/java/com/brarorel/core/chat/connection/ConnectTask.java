/*
 * Runs one login attempt with the stored chat account and reports to its supervisor when
 * authenticate returns false.
 */
package com.brarorel.core.chat.connection;

import com.brarorel.core.main.util.Logger;

class ConnectTask implements Runnable {
    final ChatConnectionSupervisor owner;

    ConnectTask(ChatConnectionSupervisor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Logger.logVerbose("start connection thread");
        ChatRegistration reg = new ChatRegistration();
        if (!reg.authenticate()) {
            owner.handleConnectFailure();
        }
    }
}
