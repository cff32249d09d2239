package com.brarorel.core.chat.connection;

class IdleTimeoutTask implements Runnable {
    final ChatConnectionSupervisor owner;

    IdleTimeoutTask(ChatConnectionSupervisor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ChatConnectionManager.getInstance().disconnect();
        // The disconnect has queued eDisconnected, whose handler (onDisconnected) schedules a retry:
        // cancel it after that handler, so the connection stays closed until the app is in the
        // foreground.
        owner.retryHandler.post(owner::cancelRetry);
    }
}
