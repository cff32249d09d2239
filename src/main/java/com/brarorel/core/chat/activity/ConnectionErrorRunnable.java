/*
 * Shows the connection-error alert over a SaveProfileTask's activity. The save task posts it
 * through the activity's handler when sending the registration throws an Exception.
 */
package com.brarorel.core.chat.activity;

import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.util.DialogUtils;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.MessageType;

class ConnectionErrorRunnable implements Runnable {

    final SaveProfileTask task;

    ConnectionErrorRunnable(SaveProfileTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        DialogUtils.showAlert(task.activity, BraroRelApp.getInstance().getApplicationContext()
                .getString(StringResources.connection_error), MessageType.eError, null);
    }
}
