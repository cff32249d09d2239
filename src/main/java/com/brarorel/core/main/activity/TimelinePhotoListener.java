/*
 * Image loader callback bound to the photo activity and the image view to fill: a finished load
 * sets the bitmap on that view, and a failure shows an info alert.
 */
package com.brarorel.core.main.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.brarorel.core.main.util.DialogUtils;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.MessageType;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Puts a downloaded timeline photo into the editor as its main image, or tells that it failed.
 */
class TimelinePhotoListener extends SimpleImageLoadingListener {
	private final PhotoActivity activity;
	private final ImageView photo;

	TimelinePhotoListener(PhotoActivity _activity, ImageView _photo) {
		activity = _activity;
		photo = _photo;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Sets the view given to the constructor, not the view passed in by the loader.
		photo.setImageBitmap(loadedImage);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// No alert on a finishing activity, whose window can no longer show a dialog.
		if (!activity.isFinishing()) {
			DialogUtils.showAlert(activity, activity.getString(StringResources.timeline_photo_error),
					MessageType.eInfo, null);
		}
	}
}
