/*
 * Reposts itself before each connect attempt, so connectIfNeeded runs every retryDelayMs until the
 * task is removed from retryHandler.
 */
package com.brarorel.core.chat.connection;

class RetryTask implements Runnable {
    final ChatConnectionSupervisor owner;

    RetryTask(ChatConnectionSupervisor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.retryHandler.postDelayed(this, owner.retryDelayMs);
        owner.connectIfNeeded();
    }
}
