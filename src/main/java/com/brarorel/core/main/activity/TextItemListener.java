/*
 * Forwards a dialog click to the photo activity's text editor through a weak reference and ignores
 * which item was clicked.
 */
package com.brarorel.core.main.activity;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

/**
 * The category grid's text button: opens the text dialog.
 */
class TextItemListener implements DialogInterface.OnClickListener {
	private WeakReference<PhotoActivity> activityRef;

	TextItemListener(PhotoActivity activity) {
		activityRef = new WeakReference<PhotoActivity>(activity);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PhotoActivity activity = activityRef.get();
		// Null once the activity has been collected, and the click is then dropped.
		if (activity != null) {
			activity.openTextEditor();
		}
	}
}
