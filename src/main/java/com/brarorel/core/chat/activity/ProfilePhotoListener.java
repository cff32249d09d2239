package com.brarorel.core.chat.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.a.a_2;
import android.view.View;
import android.widget.ImageView;

import com.a.a.b.a.c;
import com.a.a.b.a.f;
import com.brarorel.core.main.AppSettings;
import com.brarorel.core.resources.DrawableRes;

/**
 * Image-load callbacks for the own-profile picture. Only the overloads with a body change the
 * view.
 */
class ProfilePhotoListener implements f {

    final MyProfileActivity activity;

    ProfilePhotoListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String imageUri, View view, c reason) {

    }

    // Show the default user picture
    @Override
    public void a(String imageUri, View view) {
        // The loader must be given an ImageView. Any other view type makes this cast throw
        // ClassCastException.
        ImageView imageView = (ImageView) view;
        Drawable drawable = a_2.a(AppSettings.getInstance().getContext(),
                DrawableRes.puser);

        imageView.setImageDrawable(drawable);
    }

    @Override
    public void b(String imageUri, View view) {

    }

    // Show the loaded picture
    @Override
    public void a(String imageUri, View view,
                                  Bitmap loadedImage) {
        ImageView imageView = (ImageView) view;
        // FIT_CENTER is set only for a loaded bitmap, so the default picture keeps the scale type
        // from the layout.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(loadedImage);
    }
}
