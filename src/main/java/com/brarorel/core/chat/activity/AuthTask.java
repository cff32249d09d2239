/*
 * Registers the activity's nickname as a chat contact on a background thread, framed by the
 * activity's loading indicator. onPreExecute shows loading, doInBackground calls authenticate, and
 * onPostExecute hides loading and opens RoomsActivity only on success. Failures are not shown from
 * the worker thread; they are posted to the activity's handler instead.
 */
package com.brarorel.core.chat.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.brarorel.core.chat.connection.ChatRegistration;
import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.main.util.Logger;
import com.brarorel.core.resources.AnimRes;
import com.brarorel.core.social.ApiException;

class AuthTask extends AsyncTask<Void, Void, Boolean> {

    final AuthActivity activity;

    AuthTask(AuthActivity authActivity) {
        super();
        activity = authActivity;
    }

    /**
     * Returns true only if sendRegistration completes without throwing. An ApiException posts a
     * ShowMessageTask with the error, and any other exception posts a ConnectionErrorNotifier.
     */
    protected Boolean authenticate(Void... unused) {
        boolean isSuccess = false;
        try {
            Contact contact = new Contact();
            contact.setNick(activity.nickname);
            ChatRegistration regTask = new ChatRegistration();
            regTask.sendRegistration(contact);
            isSuccess = true;
        } catch (ApiException e) {
            activity.handler.post(new ShowMessageTask(this, e));
            Logger.logVerbose(e.getMessage());
        } catch (Exception e) {
            Logger.logVerbose(e.getMessage());
            activity.handler.post(new ConnectionErrorNotifier(this));
        }
        return isSuccess;
    }

    /**
     * Runs on the UI thread through onPostExecute, after the worker has returned.
     */
    protected void onAuthFinished(Boolean success) {
        activity.hideLoading();

        if (success) {
            final Intent intent = new Intent(activity, RoomsActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(AnimRes.slide_in_left,
                    AnimRes.slide_out_left);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return authenticate();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onAuthFinished(result);
    }

    @Override
    protected void onPreExecute() {
        activity.showLoading();
    }
}
