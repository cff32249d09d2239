/*
 * Shows an ApiException's message as an alert on the activity held by the given AuthTask, with
 * MessageType.eNothing and no callback, each time run is called.
 */
package com.brarorel.core.chat.activity;

import com.brarorel.core.main.util.DialogUtils;
import com.brarorel.core.social.ApiException;
import com.brarorel.core.social.MessageType;

class ShowMessageTask implements Runnable {
    final AuthTask owner;
    final ApiException message;

    ShowMessageTask(AuthTask task, ApiException message) {
        this.owner = task;
        this.message = message;
    }

    @Override
    public void run() {
        DialogUtils.showAlert(this.owner.activity, this.message.getMessage(), MessageType.eNothing, null);
    }
}
