/*
 * Runnable, posted by RegistrationManager.notifySuccess, that calls onSuccess on each of the
 * manager's listeners in list order.
 */
package com.brarorel.core.main.items;

class CompleteNotifier implements Runnable {
    final RegistrationManager manager;

    CompleteNotifier(RegistrationManager manager) {
        this.manager = manager;
    }

    public void run() {
        for (RegistrationListener listener : manager.listeners)
            listener.onSuccess();

    }

}
