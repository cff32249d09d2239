/*
 * Shows an ApiException's own message as an error alert over a SaveProfileTask's activity. The
 * save task posts it when the registration call raises that exception.
 */
package com.brarorel.core.chat.activity;

import com.brarorel.core.main.util.DialogUtils;
import com.brarorel.core.social.ApiException;
import com.brarorel.core.social.MessageType;

class ExceptionMessageRunnable implements Runnable {

    final SaveProfileTask task;
    final ApiException exception;

    ExceptionMessageRunnable(SaveProfileTask task, ApiException exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        DialogUtils.showAlert(task.activity, exception.getMessage(), MessageType.eError, null);
    }
}
