/*
 * Button handler for a server alert dialog. Whichever button is clicked, it opens the alert's URL
 * through a view intent started from the menu activity.
 */
package com.brarorel.core.main.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.brarorel.core.main.items.ServerAlert;
import com.brarorel.core.main.util.AppUtils;

class StoreLinkClickListener implements android.content.DialogInterface.OnClickListener {
    
    final BaseMenuActivity activity;
    final ServerAlert alert;
    
    StoreLinkClickListener(BaseMenuActivity _activity, ServerAlert _alert){
        activity = _activity;
        alert = _alert;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent i = AppUtils.createViewIntent(alert.url);
        activity.startActivity(i);
    }
}
