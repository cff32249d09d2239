/*
 * Image-loader callbacks for another user's profile photo. The default user picture is shown when
 * loading starts, and the loaded bitmap replaces it when loading completes. Failure and
 * cancellation leave the default picture in place.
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

// ------------------------------------------------------------------------------
// UserPhotoListener
// ------------------------------------------------------------------------------

class UserPhotoListener implements ImageLoadingListener {

    final private UserProfileActivity activity;

    UserPhotoListener (UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason reason) {

    }

    // Show the default user picture
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // The loader must target an ImageView, since any other view fails this cast.
        ImageView imageView = (ImageView) view;
        // The drawable is resolved through the context that AppSettings holds, not through the
        // profile activity.
        Drawable drawable = ContextCompat.getDrawable
                (AppSettings.getInstance ().getContext (),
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
        // Fit-center is applied only to the loaded bitmap, so the placeholder keeps the view's own
        // scale type.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(loadedImage);
    }
}
