/*
 * Worker that RegistrationManager runs on its own thread. It calls ServerConfig.register and
 * judges the outcome by the message left in the ApiException, not by the returned boolean. It then
 * updates the manager's registered flag and posts the result. Location is refreshed afterwards
 * whatever happened.
 */
package com.brarorel.core.main.items;

import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.util.Logger;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.ApiException;

class RegistrationTask implements Runnable {
    final RegistrationManager manager;


    RegistrationTask(RegistrationManager manager) {
        this.manager = manager;
    }

    public void run() {
        ApiException exception = new ApiException();
        try {
            ServerConfig.getInstance().register(exception);
            String message = exception.getMessage();
            if (message != null && !message.isEmpty()) {
                this.manager.registered = false;
                manager.notifyError(message);
            } else {
                this.manager.registered= true;
                manager.notifySuccess();
            }
        } catch (Exception e) {
            // Unexpected failures report a generic error, and registered is left as it was.
            exception.setMessage(BraroRelApp.getInstance().getString(StringResources.unknown_error));
            manager.notifyError(exception.getMessage());
            Logger.logVerbose(e.getMessage());
        }
        try {
            LocationSettings.getInstance().refreshLocation();
        } catch (Exception e) {
            Logger.logVerbose(e.getMessage());
        }
    }
}
