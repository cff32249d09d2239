/*
 * Runnable, posted by RegistrationManager.notifyError, that passes its stored message to onError
 * of each listener in list order.
 */
package com.brarorel.core.main.items;

class ErrorNotifier implements Runnable {
    final RegistrationManager manager;
    final String message;

    ErrorNotifier(RegistrationManager manager, String message) {
        this.manager = manager;
        this.message = message;

    }

    public void run() {
        for (RegistrationListener listener : manager.listeners)
            listener.onError(message);
    }
}
