/*
 * Builds and shows an info alert when the user is removed from a chat, reading the removal details
 * from the HashtableHolder table.
 */
package com.brarorel.core.chat.connection;

import android.app.Activity;

import com.brarorel.core.chat.model.HashtableHolder;
import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.util.DialogUtils;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.MessageType;

public class KickNotifier {

  public void showKickMessage(HashtableHolder data, Activity activity) {
    String reason = (String) data.getTable().get("reason");
    
    String message;
    // Any non-null value under outcast selects the banned text; the value itself is not read.
    if (data.getTable().get("outcast") != null) {
      message = BraroRelApp.getInstance().getApplicationContext().getString(StringResources.banned);
    }
    else
    {
      message = BraroRelApp.getInstance().getApplicationContext().getString(StringResources.kicked);
    }

    
    // A non-empty reason goes on a new line after the reason label, so reason "spam" gives the
    // kicked text, a line break, the label, then spam.
    if (reason != null && reason.length() > 0) {
      message = String.format("%s\n%s%s", message, 
        BraroRelApp.getInstance().getApplicationContext().getString(StringResources.reason), reason);
    }
    
    DialogUtils.showAlert(activity, message, MessageType.eInfo, null);    
  }

 
}
