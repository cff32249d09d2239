package com.brarorel.core.chat.activity;

class RefreshTask implements Runnable {
    final BaseChatActivity owner;

    RefreshTask(BaseChatActivity parent) {
        this.owner = parent;
    }

    // Reschedules itself and syncs unless a sync is already running
    @Override
    public void run() {
        // The 500 ms period matches refreshDelayMs in the activity, so change both together.
        owner.handler.postDelayed(this, 500);
        // A tick is skipped while a sync is still marked as running.
        if (!owner.syncing) {
            owner.syncing = true;
            this.owner.syncMessages();
            owner.syncing = false;
        }
    }
}
