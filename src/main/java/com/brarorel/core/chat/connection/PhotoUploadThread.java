/*
 * Runs one photo upload on its own thread. It compresses the bitmap to JPEG, posts it with the
 * given parameters, and parses the reply. On success it hands the raw response to the main-thread
 * handler. Errors go straight to the uploader's callback on this background thread.
 */
package com.brarorel.core.chat.connection;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.brarorel.core.main.util.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

class PhotoUploadThread extends Thread {
    final Bundle params;
    final Bitmap image;
    final String url;
    final PhotoUploader owner;

    PhotoUploadThread(PhotoUploader owner, Bundle params, Bitmap image, String url) {
        this.owner = owner;
        this.params = params;
        this.image = image;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            PhotoUploadRequest uploadRequest = new PhotoUploadRequest();
            byte[] imageData = com.brarorel.core.main.util.AppUtils.compressBitmap(image, com.brarorel.core.main.util.ImageFormat.eJpg);
            // Stores the bytes in the caller's Bundle under "image", so that Bundle is changed
            // after the call.
            params.putByteArray("image", imageData);
            final String response = uploadRequest.request(url, "POST", params, null);
            uploadRequest.parseResponse(com.brarorel.core.main.AppSettings.getInstance().getContext(), response);
            // Only the success path goes through the handler, so onResponse runs on the main
            // thread.
            owner.handler.post(new UploadResultNotifier(this, response));
        } catch (FileNotFoundException e) {
            // FileNotFoundException and MalformedURLException are subclasses of IOException. They
            // must be caught before it, or they would reach onIoError.
            owner.callback.onFileNotFound(e);
        } catch (MalformedURLException e) {
            owner.callback.onMalformedUrl(e);
        } catch (IOException e) {
            owner.callback.onIoError(e);
        } catch (JSONException e) {
            owner.callback.onJsonError(e);
        } catch (com.brarorel.core.social.ApiException e) {
            owner.callback.onApiError(e);
        } catch (Exception e) {
            Logger.logVerbose(e.getMessage());
            owner.callback.onIoError(new IOException(e));
        }
    }
}
