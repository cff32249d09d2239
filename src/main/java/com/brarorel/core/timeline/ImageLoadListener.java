/*
 * Ties one image load to a cell's ProgressView. The spinner shows when loading starts and hides
 * when the load completes, fails or is cancelled.
 */
package com.brarorel.core.timeline;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.brarorel.core.main.view.ProgressView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageLoadListener implements ImageLoadingListener
{
	final PostViewBuilder builder;
	final ProgressView progress;
	
	ImageLoadListener(PostViewBuilder builder, final ProgressView progress)
	{
		this.builder = builder;
		this.progress = progress;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) 
	{
		progress.show();
	}
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
	{
		
		// On success the bitmap is shown fit-centred, replacing the CENTER_INSIDE scale type that
		// fillPostCell sets while the image loads.
		ImageView image = (ImageView) view; 
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		

		image.setImageBitmap(loadedImage);
		
		view.setTag("");
		progress.hide();
	}
	
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) 
	{
		ImageView image = (ImageView) view; 
		// A cleared drawable is what ItemClickListener.showImageError tests for, so a tap on a
		// failed photo shows an alert instead of opening the photo.
		image.setImageDrawable(null);
		progress.hide();
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) 
	{
		progress.hide();
	}
}
