/*
 * Forwards a tap on the photo button to the owning AttachView's current delegate through
 * onPhotosClicked.
 */
package com.brarorel.core.chat.view;

import android.view.View;

class PhotosClickListener implements View.OnClickListener  {
	final AttachView attachView;

	PhotosClickListener(AttachView attachView) {
		this.attachView = attachView;
	}
	@Override
	public void onClick(View v) {
		attachView.delegate.onPhotosClicked(v);
	}
}
