package com.brarorel.core.main.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.brarorel.core.main.items.ServerAlert;
import com.brarorel.core.main.util.AppUtils;

/**
 * Opens the alert's URL when its dialog button is pressed. The button index is ignored.
 */
class StoreLinkClickListener implements android.content.DialogInterface.OnClickListener {
    
    final BaseMenuActivity activity;
    final ServerAlert session;
    
    StoreLinkClickListener(BaseMenuActivity _activity, ServerAlert _session){
        activity = _activity;
        session = _session;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent i = AppUtils.createViewIntent(session.url);
        activity.startActivity(i);
    }
}
