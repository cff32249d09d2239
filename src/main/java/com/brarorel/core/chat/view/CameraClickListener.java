package com.brarorel.core.chat.view;

import android.view.View;

/**
 * Forwards a Camera tap to the AttachView delegate; throws NullPointerException if no delegate is
 * set.
 */
class CameraClickListener implements View.OnClickListener  {
	final AttachView attachView;

	CameraClickListener(AttachView attachView) {
		this.attachView = attachView;
	}
	@Override
	public void onClick(View v) {
		attachView.delegate.onCameraClicked(v);
	}
}
