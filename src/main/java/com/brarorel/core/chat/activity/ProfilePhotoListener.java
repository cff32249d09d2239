/*
 * Image-loader callbacks for the own-profile photo. The default user picture is shown when loading
 * starts, and the loaded bitmap replaces it when loading completes. Failure and cancellation do
 * nothing, so the default picture stays.
 */
package com.brarorel.core.chat.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brarorel.core.main.AppSettings;
import com.brarorel.core.resources.DrawableRes;

class ProfilePhotoListener implements ImageLoadingListener {

    final MyProfileActivity activity;

    ProfilePhotoListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason reason) {

    }

    // Show the default user picture
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // The loader must be pointed at an ImageView, since any other view fails this cast.
        ImageView imageView = (ImageView) view;
        Drawable drawable = ContextCompat.getDrawable(AppSettings.getInstance().getContext(),
                DrawableRes.puser);

        imageView.setImageDrawable(drawable);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    // Show the loaded picture
    @Override
    public void onLoadingComplete(String imageUri, View view,
                                  Bitmap loadedImage) {
        ImageView imageView = (ImageView) view;
        // Fit-center is set only together with the loaded bitmap, so the placeholder keeps the
        // view's own scale type.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(loadedImage);
    }
}
