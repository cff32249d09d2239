/*
 * Shows the photo-loading error as an info alert over the own-profile screen, with the text read
 * from the application context. As a Runnable, it can be posted to the activity's handler like the
 * other notifiers.
 */
package com.brarorel.core.chat.activity;

import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.util.DialogUtils;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.MessageType;

//
// Photo loading error notifier
//

class PhotoLoadErrorRunnable implements Runnable {

    final MyProfileActivity activity;

    PhotoLoadErrorRunnable(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DialogUtils.showAlert(activity, BraroRelApp.getInstance().getApplicationContext()
                .getString(StringResources.photo_loading_error), MessageType.eInfo, null);
    }
}
