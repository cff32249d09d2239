package com.brarorel.core.timeline;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.brarorel.core.main.view.ProgressView;

/**
 * Shows the ProgressView in the first override and hides it in all others.
 */
class ImageLoadListener implements com.a.a.b.a.f
{
	final PostViewBuilder builder;
	final ProgressView progress;
	
	ImageLoadListener(PostViewBuilder builder, final ProgressView progress)
	{
		this.builder = builder;
		this.progress = progress;
	}

	@Override
	public void a(String imageUri, View view) 
	{
		progress.show();
	}
	
	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) 
	{
		
		// The view passed in must be an ImageView, or this cast throws.
		ImageView image = (ImageView) view; 
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		

		image.setImageBitmap(loadedImage);
		
		view.setTag("");
		progress.hide();
	}
	
	@Override
	public void a(String photo, View view, com.a.a.b.a.c failReason) 
	{
		ImageView image = (ImageView) view; 
		// Leaving the drawable null makes ItemClickListener show the photo error instead of
		// opening the photo.
		image.setImageBitmap(null);
		progress.hide();
	}

	@Override
	public void b(String imageUri, View view) 
	{
		progress.hide();
	}
}
