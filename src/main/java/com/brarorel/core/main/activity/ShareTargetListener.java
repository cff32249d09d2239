/*
 * Forwards a dialog click to the photo activity through a weak reference, so a click after the
 * activity is collected does nothing.
 */
package com.brarorel.core.main.activity;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

/**
 * Chooser of the social network the snapshot is shared to.
 */
class ShareTargetListener implements DialogInterface.OnClickListener {
	private WeakReference<PhotoActivity> activityRef;

	ShareTargetListener(PhotoActivity activity) {
		activityRef = new WeakReference<PhotoActivity>(activity);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PhotoActivity activity = activityRef.get();
		if (activity != null) {
			// The index goes on unchanged to openShareTarget.
			activity.openShareTarget(which);
		}
	}
}
