package com.brarorel.core.main.items;

import java.util.Iterator;

class CompleteNotifier implements Runnable {
    final RegistrationManager manager;

    CompleteNotifier(RegistrationManager manager) {
        this.manager = manager;
    }

    public void run() {
        RegistrationListener listener;
        for(Iterator iterator = manager.listeners.iterator(); iterator.hasNext(); listener.onSuccess())
            listener = (RegistrationListener)iterator.next();

    }

}
