/*
 * Runs on the main-thread handler after a successful upload. It logs the server response and
 * passes it to the uploader's callback.
 */
package com.brarorel.core.chat.connection;

import com.brarorel.core.main.util.Logger;

class UploadResultNotifier implements Runnable {
    final PhotoUploadThread owner;
    final String response;

    UploadResultNotifier(PhotoUploadThread owner, String response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        Logger.logVerbose(String.format("Photo was uploaded with respose: %s", response));
        // Reaches the callback through the thread's owner, the PhotoUploader that started it.
        owner.owner.callback.onResponse(response);
    }
}
