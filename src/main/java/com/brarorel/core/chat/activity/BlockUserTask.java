/*
 * Blocks or unblocks the profile's user off the main thread, choosing the action from the
 * activity's blockState. The loading indicator is shown before the work starts. When the work
 * ends, the block button is redrawn and then the indicator is hidden.
 */
package com.brarorel.core.chat.activity;

import android.os.AsyncTask;

import com.brarorel.core.chat.incoming.MessageSender;

// ------------------------------------------------------------------------------
// BlockUserTask
// ------------------------------------------------------------------------------

class BlockUserTask extends AsyncTask<Void, Void, Boolean> {

    final private UserProfileActivity activity;

    BlockUserTask (UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoading();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return applyBlockChange (params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onBlockChanged (result);
    }

    protected Boolean applyBlockChange (Void... params) {
        Boolean result = true;
        MessageSender service = new MessageSender();

        // eBlockUnknown falls to default and sends nothing. In every case result stays true, so
        // this method never reports a failure.
        switch (activity.blockState) {
            case eFriendBlock:
                service.addToPrivacyList (activity.profileJid);
                break;
            case eFriendUnblock:
                service.removeFromPrivacyList(activity.profileJid);
                break;
            default:
                break;
        }
        return result;
    }

    protected void onBlockChanged (Boolean result) {
        // The button is redrawn from the activity's state, whatever the result.
        activity.updateBlockButton();
        activity.hideLoading();
    }
}
