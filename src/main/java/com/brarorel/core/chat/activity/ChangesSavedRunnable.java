/*
 * Shows the "changes saved" info alert over the given save task's profile screen. SaveProfileTask
 * posts it to the activity's handler after a save that succeeded.
 */
package com.brarorel.core.chat.activity;

import com.brarorel.core.main.util.DialogUtils;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.MessageType;

// Changes saved notifier

class ChangesSavedRunnable implements Runnable {

    final SaveProfileTask task;

    ChangesSavedRunnable(SaveProfileTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        DialogUtils.showAlert(task.activity, task.activity.getResources().getString(StringResources.changes_saved), MessageType.eInfo, null);
    }
}
