package com.brarorel.core.chat.connection;

class IdleTimeoutTask implements Runnable {
    final ChatConnectionManager2 owner;

    IdleTimeoutTask(ChatConnectionManager2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ChatConnectionManager.getInstance().disconnect();
        owner.cancelRetry();
    }
}
