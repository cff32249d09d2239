/*
 * Decodes a picked picture off the UI thread and sets it on an ImageView. doInBackground turns the
 * Uri into a file path, reads only the picture's size, picks a power-of-two sample size, then
 * decodes. onPostExecute reports a null result as an ApiException with an empty message. It holds
 * the view only weakly, so a closed screen is not kept alive.
 */
package com.brarorel.core.social;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.brarorel.core.main.util.DialogUtils;
import com.brarorel.core.main.util.Logger;

import java.lang.ref.WeakReference;

/**
 * Loads a picked picture (a content Uri), scaled down to about maxSize pixels a side, into an
 * ImageView. If it cannot be read, the callback's onApiError is called.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

	private static final int maxSize = 1024;

	private final WeakReference<ImageView> imageRef;

	private final Uri uri;

	private final ErrorCallback callback;

	public ImageLoadTask(ImageView imageView, Uri uri, ErrorCallback callback) {
		this.imageRef = new WeakReference<ImageView>(imageView);
		this.uri = uri;
		this.callback = callback;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		try {
			String path = DialogUtils.getImagePath(uri);
			if (path == null || path.length() == 0)
				return null;
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, only outWidth and outHeight are filled, and no pixels
			// are decoded.
			BitmapFactory.decodeFile(path, bounds);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// The sample doubles while the next halving would keep the longest side at or above
			// maxSize. For 4000×3000: 4000/2 = 2000 ≥ 1024 gives 2, then 4000/4 = 1000 stops, and
			// the result is 2000×1500. An unreadable file leaves the sizes at -1, so the sample
			// stays 1.
			while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSize)
				options.inSampleSize *= 2;
			return BitmapFactory.decodeFile(path, options);
		} catch (Exception e) {
			Logger.logVerbose(e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// The view is null if it was collected while decoding.
		ImageView imageView = imageRef.get();
		if (result == null) {
			// A failure is reported even when the view is gone.
			callback.onApiError(new ApiException());
		} else if (imageView != null) {
			imageView.setImageBitmap(result);
		}
	}
}
