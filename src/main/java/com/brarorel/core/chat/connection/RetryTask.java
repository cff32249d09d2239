package com.brarorel.core.chat.connection;

class RetryTask implements Runnable {
    final ChatConnectionManager2 owner;

    RetryTask(ChatConnectionManager2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.retryHandler.postDelayed(this, 2000);
        owner.connectIfNeeded();
    }
}
