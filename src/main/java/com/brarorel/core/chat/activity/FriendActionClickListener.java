/*
 * Click handler for the profile screen's friend button. Each click starts a new
 * FriendAddRemoveTask, which adds or removes the user according to the activity's friendState.
 */
package com.brarorel.core.chat.activity;

import android.view.View;

// ------------------------------------------------------------------------------
// FriendActionClickListener
// ------------------------------------------------------------------------------

class FriendActionClickListener implements View.OnClickListener {

    final private UserProfileActivity activity;

    FriendActionClickListener (UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new FriendAddRemoveTask(activity).execute();
    }
}
