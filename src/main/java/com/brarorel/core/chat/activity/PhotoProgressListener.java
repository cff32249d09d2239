/*
 * The image loader calls one of these methods as each display request starts and ends. Start shows
 * the progress view, and the three outcomes that end a request (failed, complete, cancelled) all
 * hide it with GONE, so it takes no room in the row.
 */
package com.brarorel.core.chat.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Shows a chat row's progress view while its photo loads and hides it afterwards.
 */
class PhotoProgressListener implements ImageLoadingListener {

    final View progress;

    PhotoProgressListener(View progress) {
        this.progress = progress;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // On failure the photo keeps the null bitmap that bindImage set.
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        progress.setVisibility(View.GONE);
    }
}
