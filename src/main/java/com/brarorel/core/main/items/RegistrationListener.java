/*
 * Callback pair for registration: onError receives a message, onSuccess nothing.
 */
package com.brarorel.core.main.items;

public interface RegistrationListener {
    void onError(String message);

    void onSuccess();
}
