/*
 * Loads a contact's profile off the main thread through ProfileLoadTask, while the profile screen
 * shows its loading indicator. The indicator is hidden on every outcome, and the screen is filled
 * only when loading succeeded.
 */
package com.brarorel.core.chat.activity;

import android.os.AsyncTask;

import com.brarorel.core.chat.connection.ProfileLoadTask;
import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.main.util.Logger;
import com.brarorel.core.social.ApiException;

// ------------------------------------------------------------------------------
// UserRequestTask
// ------------------------------------------------------------------------------

class UserRequestTask extends AsyncTask<Void, Void, Boolean> {

    final private UserProfileActivity activity;
    /**
     * The contact whose profile is loaded, set once by the constructor.
     */
    private Contact user = null;

    public UserRequestTask(UserProfileActivity activity, Contact user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoading();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return sendRequest (params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onRequestFinished (result);
    }

    protected Boolean sendRequest(Void... params) {
        Boolean result = true;

        try {
            // An Exception has its message logged, while an ApiException only prints its stack
            // trace. Both make the result false.
            new ProfileLoadTask(user).loadProfile();

        } catch (Exception e) {
            result = false;
            Logger.logVerbose(e.getMessage());
        } catch (ApiException api) {
            result = false;
            api.printStackTrace();
        }

        return result;
    }

    protected void onRequestFinished(Boolean result) {
        activity.hideLoading();

        if (result) {
            // On failure, the screen keeps whatever it showed before.
            activity.fillProfile();
        }
    }
}
