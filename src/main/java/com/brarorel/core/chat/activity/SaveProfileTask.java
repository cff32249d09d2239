/*
 * Sends the profile held by MyProfileActivity to the server off the main thread, then hides the
 * loading indicator. On failure, an error alert is posted through the activity's handler from the
 * background thread. On success, the "changes saved" alert is posted once the task has finished.
 */
package com.brarorel.core.chat.activity;

import android.os.AsyncTask;

import com.brarorel.core.chat.connection.ChatRegistration;
import com.brarorel.core.main.util.Logger;
import com.brarorel.core.social.ApiException;

//
// Profile save task
//

class SaveProfileTask extends AsyncTask<Void, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Void... params) {
        return saveProfileInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onSaveFinished(result);
    }

    final MyProfileActivity activity;

    SaveProfileTask(MyProfileActivity activity) {
        this.activity = activity;
    }

    protected Boolean saveProfileInBackground(Void... params) {
        Boolean result = true;

        try {
            // An Exception shows the generic connection error, while an ApiException shows its own
            // message.
            new ChatRegistration().sendRegistration(activity.profile);
        } catch (Exception e) {
            result = false;
            Logger.logVerbose(e.getMessage());

            // Show error message
            activity.handler.post(new ConnectionErrorRunnable(this));
        } catch (ApiException api) {
            result = false;
            activity.handler.post(new ExceptionMessageRunnable(this, api));
            Logger.logVerbose(api.getMessage());
        }

        return result;
    }

    protected void onSaveFinished(Boolean result) {
        activity.hideLoading();

        // On failure, only the error alert already posted from the background thread is shown.
        if (result) {
            activity.handler.post(new ChangesSavedRunnable(this));
        }
    }
}
