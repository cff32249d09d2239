/*
 * Holds an image and starts a background upload thread for it. It keeps the error callback and the
 * main-thread handler that the thread uses for its results.
 */
package com.brarorel.core.chat.connection;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.brarorel.core.main.items.ServerConfig;
import com.brarorel.core.main.model.PrefStore;

public class PhotoUploader {
    private Bitmap image;
    com.brarorel.core.social.ErrorCallback callback;
    /**
     * Tied to the main looper, so results posted to it run on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    public PhotoUploader(com.brarorel.core.social.ErrorCallback callback) {
        this.callback = callback;
    }

    private void startUpload(Bitmap image, String url, Bundle params) {
        new PhotoUploadThread(this, params, image, url).start();
    }

    /**
     * Must be called before upload: upload passes whatever image is stored at that moment, which
     * may be null.
     */
    public void setImage(Bitmap image) {
        this.image = image;
    }

    /**
     * Adds the stored user guid to the caller's Bundle under "guid" before uploading.
     */
    public void uploadWithGuid(Bundle params) {
        PrefStore store = new PrefStore();
        String uid = store.getUserGuid();
        params.putString("guid", uid);
        this.upload(params);
    }

    public void upload(Bundle params) {
        // Appends "/upload/" to the upload server address, so base B becomes "B/upload/".
        String url = String.format("%s/upload/", ServerConfig.getInstance().getUdbUrl());
        this.startUpload(image, url, params);
    }
}
