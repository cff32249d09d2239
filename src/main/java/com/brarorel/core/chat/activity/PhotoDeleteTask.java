/*
 * Deletes a photo by requesting its url on a background thread. The owner's activity shows loading
 * before the request. Afterwards, on the UI thread, it hides loading and shows an info alert with
 * either the success or the error text.
 */
package com.brarorel.core.chat.activity;

import android.os.AsyncTask;

import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.util.DialogUtils;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.MessageType;

class PhotoDeleteTask extends AsyncTask<Void, Void, Boolean> {

    String url;
    final PhotoHolder owner;

    public PhotoDeleteTask(PhotoHolder ownerRef, String urlRef) {

        super();

        owner = ownerRef;
        url = urlRef;
    }

    /**
     * PhotoDeleteRequest reads the url field from this task when it sends, not when it is created.
     */
    protected Boolean deletePhoto(Void... params) {

        PhotoDeleteRequest deleteRequest = new PhotoDeleteRequest(this);

        return deleteRequest.send();
    }

    protected void onDeleteFinished(Boolean success) {

        owner.activity.hideLoading();

        if (!success)
            DialogUtils.showAlert(owner.activity, BraroRelApp
                    .getInstance().getString(StringResources.photo_delete_error),
                    MessageType.eInfo, null);
        else
            DialogUtils.showAlert(owner.activity, BraroRelApp
                    .getInstance().getString(StringResources.photo_delete_success),
                    MessageType.eInfo, null);
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        return deletePhoto();
    }

    @Override
    protected void onPostExecute(Boolean success) {

        onDeleteFinished(success);
    }

    @Override
    protected void onPreExecute() {

        owner.activity.showLoading();
    }
}
