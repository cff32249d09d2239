/*
 * Click handler for the profile screen's block button. Each click starts a new BlockUserTask for
 * the activity, so repeated taps each launch their own task.
 */
package com.brarorel.core.chat.activity;

import android.view.View;

// ------------------------------------------------------------------------------
// BlockActionClickListener
// ------------------------------------------------------------------------------

class BlockActionClickListener implements View.OnClickListener {

    final private UserProfileActivity activity;

    BlockActionClickListener (UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new BlockUserTask (activity).execute();
    }
}
