package com.brarorel.core.main.items;

import java.util.Iterator;

class ErrorNotifier implements Runnable {
    final RegistrationManager manager;
    final String message;

    ErrorNotifier(RegistrationManager manager, String message) {
        this.manager = manager;
        this.message = message;

    }

    public void run() {
        RegistrationListener listener;
        for(Iterator iterator = manager.listeners.iterator(); iterator.hasNext(); listener.onError(message))
            listener = (RegistrationListener)iterator.next();
    }
}
