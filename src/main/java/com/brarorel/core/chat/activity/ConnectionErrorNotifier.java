/*
 * Shows the connection-error alert over the activity of the given AuthTask. The message text is
 * read from the application context rather than from the activity, which only serves as the
 * dialog's owner.
 */
package com.brarorel.core.chat.activity;

import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.util.DialogUtils;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.MessageType;

//
// Connection error notifier
//

class ConnectionErrorNotifier implements Runnable {

    final AuthTask host;

    ConnectionErrorNotifier(AuthTask host) {
        this.host = host;
    }

    @Override
    public void run() {
        DialogUtils.showAlert (host.activity,
                BraroRelApp.getInstance ().getApplicationContext ()
                .getString(StringResources.connection_error),
                MessageType.eError, null);
    }
}
