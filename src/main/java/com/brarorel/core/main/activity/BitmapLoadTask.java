package com.brarorel.core.main.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.brarorel.core.main.ImageSize;
import com.brarorel.core.main.items.ItemsManager;
import com.brarorel.core.main.model.Item;

import java.lang.ref.WeakReference;

/**
 * Loads the small thumbnail for one path and sets it on the view if it is still alive and still
 * bound to this task.
 */
public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {

	private final WeakReference<ImageView> imageRef;

	public String path;

	public BitmapLoadTask(ImageView _imageView, String _path) {
		// Use a WeakReference to ensure the ImageView can be garbage collected
		imageRef = new WeakReference<ImageView>(_imageView);
		path = _path;
	}

	protected Bitmap loadBitmap(Void... params) {
		Bitmap result = null;
		Item item = ItemsManager.getInstance().getItem(path,
				ImageSize.eSmall);
		// A missing item yields null, and the placeholder stays.
		if (item != null) {
			result = item.getThumbnail();
		}
		return result;
	}

	@Override
	protected void onPreExecute() {
	}

	protected void showBitmap(Bitmap result) {
		// Once complete, see if ImageView is still around and set bitmap.
		if (isCancelled()) {
			result = null;
		}
		if (imageRef != null && result != null) {
			ImageView imageView = imageRef.get();
			BitmapLoadTask bitmapLoadTask = ImageGridAdapter
					.getLoader(imageView);
			// Change bitmap only if this process is still associated with
			// it
			if (this == bitmapLoadTask) {
				if (imageView != null) {
					imageView.setImageBitmap(result);
				}
			}
		}
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return loadBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		showBitmap(result);
	}

}
